package com.mileza.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mileza.utils.SharePerferenceHelper;

/**
 * 立即结算事件
 * 
 */
class GouwucheActivity$1 implements View.OnClickListener {
	final GouwucheActivity activity;

	GouwucheActivity$1(GouwucheActivity gouwucheActivity) {
		this.activity = gouwucheActivity;
	}

	public void onClick(View v) {
		String token = SharePerferenceHelper.getToken();
		Intent intent = new Intent();
		if (TextUtils.isEmpty(token)) {
			intent.setClass(activity, LoginActivity.class);
		} else {
			intent.setClass(activity, ConfirmPayActivity.class);
		}
		activity.startActivity(intent);
	}
}
