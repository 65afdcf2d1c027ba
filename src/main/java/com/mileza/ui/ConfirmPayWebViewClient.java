/*
 * Decides where each link followed in the checkout WebView goes. Only the original checkout url is
 * loaded in place; every other url opens a native screen or a new ConfirmPayActivity, in most
 * branches finishing the current one. The branches are tested in order, so a url matching an
 * earlier pattern never reaches a later one.
 */
package com.mileza.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mileza.application.CustomApplication;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;

class ConfirmPayWebViewClient extends WebViewClient {

    final ConfirmPayActivity activity;
    final String confirmPayUrl;

    ConfirmPayWebViewClient(ConfirmPayActivity activity, String confirmPayUrl) {
        this.activity = activity;
        this.confirmPayUrl = confirmPayUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ifOver = true;
        if (url.equals(confirmPayUrl)) {
            // The default WebViewClient returns false here, which lets the WebView load the
            // checkout url itself; every other branch returns true so the WebView does not load
            // the url.
            ifOver = super.shouldOverrideUrlLoading(view, url);
        } else if (url.indexOf(GoodDetailActivity.goodDetailTemp) > -1) {
            Intent goodsIntent = new Intent(activity, GoodDetailActivity.class);
            int start = url.indexOf("goods_id=");
            // Keeps everything after the marker, e.g. ...?goods_id=42 yields 42, and
            // ...goods_id=42&x=1 yields 42&x=1.
            String goodsId = url.substring(start).replace("goods_id=", "");
            goodsIntent.putExtra(GoodDetailActivity.param_good_id, goodsId);
            activity.startActivity(goodsIntent);
        } else if (url.contains("/tmpl/member/order_list.html")) {
            Intent gwcIntent = new Intent(activity, GouwucheActivity.class);
            activity.startActivity(gwcIntent);
        } else if (url.contains("shop.example/wap/tmpl/order/")) {
            // 支持订单详情跳转内部
            Intent myUrl = new Intent(activity, ConfirmPayActivity.class);
            // The extra query parameters are joined with &, so the order url is taken to already
            // carry a query string.
            myUrl.putExtra("url", url + "&appversion=" + Tools.getVersionForWeb(CustomApplication.Instance) + "&apptype=android&appid=" + SharePerferenceHelper.getAppId());
            activity.startActivity(myUrl);
            activity.finish();
        } else if (url.endsWith("wap") ||
                url.endsWith("wap/") ||
                url.indexOf("return=mileza") > 0) {
            Intent mallIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(mallIntent);
            activity.finish();
        } else {
            Intent i = new Intent(activity, ConfirmPayActivity.class);
            i.putExtra("url", url);
            activity.startActivity(i);
            activity.finish();
        }
        return ifOver;
    }

}
