/*
 * Parses the JSON reply to a feedback POST. If "success" is true, it posts a thank-you toast on
 * the activity's handler and finishes the activity. Otherwise it toasts the server's "message".
 * Malformed JSON or a missing key is caught and only printed.
 */
package com.mileza.ui;

import com.mileza.utils.IWebCallback;
import com.mileza.utils.Tools;

import org.json.JSONObject;

class OpinionWebCallback implements IWebCallback {
	final OpinionActivity activity;
	OpinionWebCallback(OpinionActivity activity){
		this.activity = activity;
	}

	@Override
	public void webCallback(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			boolean success = jsonObject.getBoolean("success");
			if (success) {
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						Tools.toastShow("谢谢您的反馈，我们会尽快处理！<)^OO^(>");
						
					}
				});
				activity.finish();
			} else {
				final String message = jsonObject.getString("message");
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						Tools.toastShow(message);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
