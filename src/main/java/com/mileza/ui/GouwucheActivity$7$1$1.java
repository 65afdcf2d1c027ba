package com.mileza.ui;

import com.mileza.utils.IWebCallback;

/**
 * 删除购物车商品请求的回调
 * 
 */
class GouwucheActivity$7$1$1 implements IWebCallback {
	final GouwucheActivity$7$1 runnable;

	GouwucheActivity$7$1$1(GouwucheActivity$7$1 runnable) {
		this.runnable = runnable;
	}

	public void webCallback(String jsonString) {
		GouwucheActivity.getHandler(runnable.thread.activity).post(
				new GouwucheActivity$7$1$1$1(this));
	}
}
