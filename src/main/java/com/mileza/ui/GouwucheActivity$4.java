package com.mileza.ui;

import android.view.View;

/**
 * 本地全部删除
 * 
 */
class GouwucheActivity$4 implements View.OnClickListener {
	final GouwucheActivity activity;

	GouwucheActivity$4(GouwucheActivity gouwucheActivity) {
		this.activity = gouwucheActivity;
	}

	public void onClick(View v) {
		GouwucheActivity.getWebView(activity).loadUrl(
				"javascript:getCartId('android',0)");
	}
}
