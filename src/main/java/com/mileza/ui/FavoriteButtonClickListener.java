/*
 * Toggles the favourite for the current good. With no token it opens login; otherwise it cancels
 * or adds depending on the activity's faved flag.
 */
package com.mileza.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

// 关注/取消按钮动作监听
class FavoriteButtonClickListener implements View.OnClickListener {

	final GoodIntroductionActivity activity;

	FavoriteButtonClickListener(GoodIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 判断登录与否
		if (TextUtils.isEmpty(GoodIntroductionActivity.getUserToken(activity))) {
			final Intent likeIntent = new Intent(activity, LoginActivity.class);
			activity.startActivity(likeIntent);
		} else {
			// The flag changes only in the result callbacks, so a second tap before the reply
			// arrives repeats the same request.
			if (GoodIntroductionActivity.isFaved(activity))
				GoodIntroductionActivity.cancelFavorite(activity);
			else
				GoodIntroductionActivity.addFavorite(activity);
		}
	}
}
