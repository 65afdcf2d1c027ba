package com.mileza.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面标题回调
 * 
 */
class GouwucheActivity$2 extends WebChromeClient {
	final GouwucheActivity activity;

	GouwucheActivity$2(GouwucheActivity gouwucheActivity) {
		this.activity = gouwucheActivity;
	}

	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}
}
