/*
 * Parses the reply to an add-favourite request. When "success" is true it sets the faved flag and
 * shows the followed drawable; otherwise it toasts the "message" field. Parse errors, including a
 * missing key, are printed and leave the state unchanged.
 */
package com.mileza.ui;

import com.mileza.R;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.Tools;

import org.json.JSONObject;

class FavoriteResultCallback implements IWebCallback {
	
	final GoodIntroductionActivity activity;

	FavoriteResultCallback(GoodIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void webCallback(String jsonString) {
		try {
			final JSONObject favoriteResult = new JSONObject(jsonString);
			final boolean success = favoriteResult.getBoolean("success");
			if (success) {
				GoodIntroductionActivity.setFaved(activity, true);
				Tools.toastShow("关注成功");
				GoodIntroductionActivity.getFavoriteView(activity).setBackgroundDrawable(activity
						.getResources().getDrawable(
								R.drawable.shangcheng_wodeguanzhu_2));
			} else {
				final String message = favoriteResult
						.getString("message");
				Tools.toastShow(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
