package com.mileza.ui;

import android.view.View;

/**
 * 本地立即结算
 * 
 */
class GouwucheActivity$5 implements View.OnClickListener {
	final GouwucheActivity activity;

	GouwucheActivity$5(GouwucheActivity gouwucheActivity) {
		this.activity = gouwucheActivity;
	}

	public void onClick(View v) {
		GouwucheActivity.getWebView(activity).loadUrl(
				"javascript:getCartId('android',1)");
	}
}
