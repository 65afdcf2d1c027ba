package com.mileza.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public class ConfirmPayActivity extends Activity {
    WebView webView;

    class WXPayResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String split_single = intent.getStringExtra("split_single");

            if (split_single.equals("YES")) {
                webView.reload();
            } else if (split_single.equals("NO")) {
                ConfirmPayActivity.this.finish();

                Intent mallIntent = new Intent(ConfirmPayActivity.this, MainActivity.class);
                ConfirmPayActivity.this.startActivity(mallIntent);
            }

        }

    }
}
