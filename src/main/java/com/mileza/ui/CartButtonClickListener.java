/*
 * Opens the cart screen, passing the cart URL taken from GoodDetailActivity as the "url" extra.
 */
package com.mileza.ui;

import android.content.Intent;
import android.view.View;

class CartButtonClickListener implements View.OnClickListener {
	final GoodIntroductionActivity activity;

	CartButtonClickListener(GoodIntroductionActivity activity) {
		this.activity = activity;
	}

	// 浏览购物车
	@Override
	public void onClick(View v) {
		final Intent goIntent = new Intent(activity, GouwucheActivity.class);
		goIntent.putExtra("url", GoodDetailActivity.getCartUrl());
		activity.startActivity(goIntent);
	}
}
