/*
 * Requests one trade by its number and builds the screen from the reply's words array. requestData
 * appends the token and tradingno to the tradingdetail URL. On a success reply it hands the array
 * to showWords, which adds one padded TextView per entry to the trading_detail_words layout. A
 * reply missing an expected field throws inside showWords, and the exception is only logged.
 */
package com.mileza.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易详情
 * Shows one trade of the ledger (a withdrawal), looked up on the server by the "trading_no"
 * extra; the server sends the lines to show as key/value words.
 */
public class TradingDetailActivity extends BaseActivity {

    private NewTitleBar titleBar;
    private String tradingNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_trading_detail);
        // No default is set; the string concatenation in requestData turns a missing extra into
        // the text "null".
        tradingNo = getIntent().getStringExtra("trading_no");
        initView();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        titleBar = (NewTitleBar) findViewById(R.id.trading_detail_titlebar);
        titleBar.setCenterText("交易详情", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setRightText("", View.GONE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestData() {
        LoadingDialog.showLoadingDialog(this);
        String url = WebUtil.toUrl("tradingdetail", WebUtil.PRO_ASSET, null);
        url += "&token=" + SharePerferenceHelper.getToken() + "&tradingno=" + tradingNo;
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                try {
                    // Other replies are ignored, and the words layout keeps whatever it already
                    // held.
                    if (WebUtil.isSuccessCallback(jsonString)) {
                        showWords(new JSONObject(jsonString).getJSONArray("words"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
            }
        });
    }

    /**
     * One line per entry, key then value; an entry with a color shows its value in that color.
     */
    private void showWords(JSONArray words) throws JSONException {
        LinearLayout ll_words = (LinearLayout) findViewById(R.id.trading_detail_words);
        // The layout is cleared first, so a second call replaces the lines instead of adding a
        // second set.
        ll_words.removeAllViews();
        for (int i = 0; i < words.length(); i++) {
            JSONObject word = words.getJSONObject(i);
            // getString throws JSONException when key or value is missing. The loop stops there,
            // the lines already added stay, and requestData's catch logs the exception.
            String key = word.getString("key");
            String text = key + word.getString("value");
            // optString gives "" for a missing color, which leads to the plain-text branch.
            String color = word.optString("color");
            TextView tv = new TextView(this);
            // The padding is in pixels, 20 on every side.
            tv.setPadding(20, 20, 20, 20);
            if (TextUtils.isEmpty(color)) {
                tv.setText(text);
            } else {
                // The range passed starts at key.length() and ends at text.length(), which covers
                // only the value part. Example: key "金额：" (3 chars) and value "-50.00" give a
                // 9-char text with the range 3 to 9.
                tv.setText(Tools.setStringColor(text, key.length(), text.length(), color));
            }
            ll_words.addView(tv);
        }
    }
}
