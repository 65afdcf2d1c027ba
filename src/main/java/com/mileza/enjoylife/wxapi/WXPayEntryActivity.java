/*
 * Shows the pay-result screen that WeChat opens after a payment and hands the result on for
 * checking. onCreate builds a title bar with only a back button and a centre title, then passes
 * the starting intent to the IWXAPI, which calls back onReq or onResp. onNewIntent does the same
 * for a result delivered to an activity already running. Only a pay response is checked, using the
 * order number and split flag held in WXPayUtil's static fields, so these must be set before the
 * payment starts. Every other request or response just closes the screen.
 */
package com.mileza.enjoylife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.wxpay.WXPayUtil;

/**
 * 微信支付结果
 * WeChat starts this activity with the pay result. The result is checked with the server through
 * WXPayUtil.getPayResult, which closes this screen on success and otherwise retitles it and shows
 * the failure dialog.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already being there.
     */
    private IWXAPI api;
    private NewTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_pay_result);
        titleBar = (NewTitleBar) findViewById(R.id.pay_result_titlebar);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.setRightText("", View.GONE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is set before handleIntent runs, because the result check may replace it
        // through updateTitle.
        updateTitle("支付结果");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest result rather than the one the activity started
        // with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Public so that code given this activity, such as the result check, can change the title.
     */
    public void updateTitle(String title) {
        titleBar.setCenterText(title, View.VISIBLE);
    }

    @Override
    public void onReq(BaseReq req) {
        // A request from WeChat carries no pay result, so there is nothing to show.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXPayEntryActivity", "errCode:" + resp.errCode);
        // Only a pay response carries an errCode worth checking with the server; other response
        // types close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The order number was kept by WXPayUtil when the pay request was sent.
            WXPayUtil.getPayResult(resp.errCode, this, WXPayUtil.orderNo, WXPayUtil.isSplitSingle);
        } else {
            finish();
        }
    }
}
