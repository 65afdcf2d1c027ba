package com.mileza.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

class GouwucheActivity$7$1 implements Runnable {
	final GouwucheActivity$7 thread;

	GouwucheActivity$7$1(GouwucheActivity$7 thread) {
		this.thread = thread;
	}

	public void run() {
		if ((thread.cartId == null)
				|| (thread.cartId.trim().length() == 0)) {
			Tools.toastShow("没有选择的商品");
			return;
		}
		String cartIdStr;
		String url;
		String token;
		if (thread.type == 0) {
			cartIdStr = "";
			String[] splits = thread.cartId.split(",");
			for (int i = 0; i < splits.length; i++) {
				String str = splits[i];
				String[] parts = str.split("\\|");
				cartIdStr = cartIdStr + "," + parts[0];
			}
			cartIdStr = cartIdStr.substring(1);

			token = SharePerferenceHelper.getToken();
			if (TextUtils.isEmpty(token)) {
				url = WebUtil
						.toUrl("http://apprestful.shop.example:8080/removefrommycart/android/");
				url = url + "null/" + SharePerferenceHelper.getAppId()
						+ "/" + cartIdStr;
			} else {
				url = WebUtil
						.toUrl("http://apprestful.shop.example:8080/removefrommycart/android/");
				url = url + token + "/"
						+ SharePerferenceHelper.getAppId() + "/"
						+ cartIdStr;
			}
			WebUtil.sendRequest(url,
					new GouwucheActivity$7$1$1(this));
		} else if (thread.type == 1) {
			token = SharePerferenceHelper.getToken();
			if (!TextUtils.isEmpty(token)) {
				Intent intent = new Intent(thread.activity,
						ConfirmPayActivity.class);
				String goodUrl = GoodDetailActivity
						.getOrderUrl(thread.cartId);
				intent.putExtra("url", goodUrl);
				thread.activity.startActivity(intent);
			} else {
				Intent intent = new Intent(thread.activity,
						LoginActivity.class);
				thread.activity.startActivity(intent);
			}
		}
	}
}
