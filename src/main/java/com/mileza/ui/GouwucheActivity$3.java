package com.mileza.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 链接拦截事件
 * 
 */
class GouwucheActivity$3 extends WebViewClient {
	final GouwucheActivity activity;

	GouwucheActivity$3(GouwucheActivity gouwucheActivity) {
		this.activity = gouwucheActivity;
	}

	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		boolean result = true;
		if (url.contains(GoodDetailActivity.cartUrlTemp))
			result = super.shouldOverrideUrlLoading(webView, url);
		else if (url.contains(GoodDetailActivity.goodDetailTemp)) {
			String[] sp = url.split("goods_id=");
			String goods_id = sp[1].split("&")[0];
			Intent goodDetailIntent = new Intent(activity,
					GoodDetailActivity.class);
			goodDetailIntent.putExtra(GoodDetailActivity.param_good_id,
					goods_id);
			activity.startActivity(goodDetailIntent);
		} else if (url.contains("http://wapapp.shop.example/wap")) {
			Intent mallIntent = new Intent(activity, MainActivity.class);
			activity.startActivity(mallIntent);
		}
		return result;
	}
}
