/*
 * Handles the buy button. Without a stored token it opens the login screen in a new task;
 * otherwise it asks the activity to show the add-to-cart confirmation.
 */
package com.mileza.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class BuyClickListener implements View.OnClickListener {
	final GoodIntroductionActivity activity;
	
	BuyClickListener(GoodIntroductionActivity activity) {
		this.activity = activity;
	}

	// 购买按钮动作监听
	@Override
	public void onClick(View v) {
		// 判断登录与否
		if(TextUtils.isEmpty(GoodIntroductionActivity.getUserToken(activity))){
			final Intent intent = new Intent(activity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}else{
			GoodIntroductionActivity.showAddToCartDialog(activity);	
		}		
	}
}
