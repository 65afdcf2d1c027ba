package com.mileza.ui;

import com.mileza.R;
import com.mileza.fragment.BelowBanner;

/**
 * 删除后刷新购物车
 * 
 */
class GouwucheActivity$7$1$1$1 implements Runnable {
	final GouwucheActivity$7$1$1 callback;

	GouwucheActivity$7$1$1$1(GouwucheActivity$7$1$1 callback) {
		this.callback = callback;
	}

	public void run() {
		GouwucheActivity.getWebView(callback.runnable.thread.activity).reload();
		
		BelowBanner banner=(BelowBanner)callback.runnable.thread.activity
				.getSupportFragmentManager().findFragmentById(R.id.fg_banner);
		banner.getCartNum();
	}
}
