/*
 * Ignores the reply body and makes the activity's favourite view non-clickable as soon as any
 * response arrives.
 */
package com.mileza.ui;

import com.mileza.utils.IWebCallback;

class DisableClickCallback implements IWebCallback {
	final GoodIntroductionActivity activity;
	
	DisableClickCallback(GoodIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void webCallback(String jsonString) {
		GoodIntroductionActivity.getFavoriteView(activity).setClickable(false);
	}
}
