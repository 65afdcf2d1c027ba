/*
 * Handles a cover upload response for ShopFitmentActivity. The string failed shows an upload error
 * toast, and a JSON reply with success true opens the activity's showSwitchDialog. Any other reply
 * shows the server message as a toast.
 */
package com.mileza.ui;

import android.util.Log;

import com.mileza.utils.IWebCallback;
import com.mileza.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传店铺封面的结果回调
 *
 */
class UploadResultCallback implements IWebCallback{
	
	final ShopFitmentActivity activity;
	
	UploadResultCallback(ShopFitmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void webCallback(String jsonString) {
		if (jsonString.equals("failed")) {
			Tools.toastShow("上传失败");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				boolean bool = jsonObject.optBoolean("success");
				if (bool) {
						activity.showSwitchDialog();
				} else {
					String message = jsonObject.optString("message");
					Tools.toastShow(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs for every response that is not failed, including replies that did not parse.
			Log.e("asssssssssssss", jsonString);
		}
	}
}
