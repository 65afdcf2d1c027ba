package com.mileza.ui;

import com.mileza.utils.IWebCallback;

class DisableClickCallback implements IWebCallback {
	final GoodIntroductionActivity activity;
	
	DisableClickCallback(GoodIntroductionActivity goodDetailActivity) {
		this.activity = goodDetailActivity;
	}

	@Override
	public void webCallback(String jsonString) {
		GoodIntroductionActivity.getFavoriteView(activity).setClickable(false);
	}
}
