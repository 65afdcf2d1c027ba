/*
 * Receives the favourite-status reply. It re-enables the favourite view, then stores the "faved"
 * boolean and redraws the view to match.
 */
package com.mileza.ui;

import com.mileza.utils.IWebCallback;

import org.json.JSONObject;

class FavedStatusCallback implements IWebCallback {
	final GoodIntroductionActivity activity;

	FavedStatusCallback(GoodIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void webCallback(String jsonString) {
		// Clickability is restored before parsing, so the view becomes usable again even when the
		// reply fails to parse.
		GoodIntroductionActivity.getFavoriteView(activity).setClickable(true);
		try {
			JSONObject favedObj = new JSONObject(jsonString);
			GoodIntroductionActivity.setFaved(activity, favedObj.getBoolean("faved"));
			GoodIntroductionActivity.updateFavoriteState(activity, GoodIntroductionActivity.isFaved(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
