package com.mileza.ui;

/**
 * 执行购物车的编辑按钮
 * 
 */
class GouwucheActivity$7 extends Thread {
	final GouwucheActivity activity;
	final String cartId;
	final int type;

	GouwucheActivity$7(GouwucheActivity gouwucheActivity,
			String cartId, int type) {
		this.activity = gouwucheActivity;
		this.cartId = cartId;
		this.type = type;
	}

	public void run() {
		GouwucheActivity.getHandler(activity).post(new GouwucheActivity$7$1(this));
	}
}
