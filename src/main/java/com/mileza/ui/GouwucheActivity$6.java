package com.mileza.ui;

import com.mileza.R;
import com.mileza.fragment.BelowBanner;

class GouwucheActivity$6 implements Runnable {
	final GouwucheActivity activity;
	final float price;

	GouwucheActivity$6(GouwucheActivity gouwucheActivity, float price) {
		this.activity = gouwucheActivity;
		this.price = price;
	}

	public void run() {
		if (price > 0.0F)
			GouwucheActivity.getPriceLayout(activity).setVisibility(0);
		else
			GouwucheActivity.getPriceLayout(activity).setVisibility(8);

		GouwucheActivity.getPriceText(activity).setText(price+"");
		try{
		BelowBanner banner = (BelowBanner) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fg_banner);
		banner.getCartNum();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
