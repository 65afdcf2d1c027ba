/*
 * Parses the reply to an unfavourite request. On success it clears the activity's faved flag and
 * puts the unfollowed drawable back on the favourite view; otherwise it toasts the server text.
 */
package com.mileza.ui;

import com.mileza.R;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.Tools;

import org.json.JSONObject;

class CancelFavoriteResultCallback implements IWebCallback {
	final GoodIntroductionActivity activity;

	CancelFavoriteResultCallback(GoodIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void webCallback(final String jsonString) {
		try {
			final JSONObject removeObj = new JSONObject(jsonString);
			final boolean success = removeObj.getBoolean("success");
			if (success) {
				GoodIntroductionActivity.setFaved(activity, false);
				Tools.toastShow("取消关注成功");
				GoodIntroductionActivity.getFavoriteView(activity).setBackgroundDrawable(
						activity.getResources().getDrawable(
								R.drawable.shangcheng_wodeguanzhu));
			} else {
				// Failure text is read from the key "message", not "msg" as in the add-to-shop
				// reply.
				final String message = removeObj.getString("message");
				Tools.toastShow(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
