/*
 * Hosts the web page given by the url extra in a WebView with JavaScript enabled, and exposes
 * WXPayInterface to the page as the object named android. Link handling goes to
 * ConfirmPayWebViewClient and the back button to ConfirmPayBackClickListener, and both are given
 * the same url. A broadcast receiver is registered in onCreate and unregistered in onDestroy; it
 * reacts to the pay result by reloading the page or going back to MainActivity.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.NewTitleBar;
import com.mileza.webviewinterface.WXPayInterface;

/** 确认订单: the checkout page (buy_step1) of the chosen cart lines, paid through the page's WeChat pay call. */
public class ConfirmPayActivity extends Activity {
    WebView webView;
    private WXPayResultBroadcastReceiver wxPayResultBroadcastReceiver = new WXPayResultBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opinion);
        String url = getIntent().getStringExtra("url");
        final NewTitleBar titleBar = (NewTitleBar) findViewById(R.id.new_titlebar_center_tv);
        titleBar.setLeftImage(R.drawable.arrow_left_icon, View.VISIBLE);
        titleBar.setRightImage(R.drawable.arrow_left_icon, View.GONE);
        titleBar.bindLeftOnClickListener(new ConfirmPayBackClickListener(this, url));

        webView = (WebView) findViewById(R.id.new_titlebar_center_iv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ConfirmPayWebViewClient(this, url));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Copies each page's title into the title bar's centre text as pages load.
                titleBar.setCenterText(title, View.VISIBLE);
            }
        });
        webView.addJavascriptInterface(new WXPayInterface(this), "android");
        webView.loadUrl(url);
        registerReceiver(wxPayResultBroadcastReceiver, new IntentFilter(CustomApplication.BROADCAST_ACTION_REFRESH_VIEW_FOR_WEIXIN_PAY_RESULT));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver registered in onCreate does not
        // outlive the activity.
        unregisterReceiver(wxPayResultBroadcastReceiver);
        super.onDestroy();
    }

    class WXPayResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // YES reloads the same page so it can show the new state; NO closes this screen and
            // opens MainActivity; any other value is ignored.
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
