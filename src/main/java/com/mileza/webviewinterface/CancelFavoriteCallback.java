/*
 * Handles the server reply to removing a goods item from favorites. On success it calls the page's
 * favGoodsSuccessCallback with the goodsid and "false" and shows a toast; otherwise it toasts the
 * reply's "message".
 */
package com.mileza.webviewinterface;

import com.mileza.utils.IWebCallback;
import com.mileza.utils.Tools;

import org.json.JSONObject;

class CancelFavoriteCallback implements IWebCallback {
	private final WebInterface owner;
	final String goodsid;

	CancelFavoriteCallback(WebInterface owner, String goodsid) {
		this.owner = owner;
		this.goodsid = goodsid;
	}

	@Override
	public void webCallback(String jsonString) {
		try {
			JSONObject removeObj = new JSONObject(jsonString);
			// A reply without a boolean "success" throws and is only printed, so the user sees
			// nothing.
			boolean success = removeObj.getBoolean("success");
			if (success) {
				((WebPage) owner.webView).invokeJavascript("favGoodsSuccessCallback", new String[] { goodsid, "false" }, false);
				Tools.toastShow("取消关注成功");
			} else {
				String message = removeObj.getString("message");
				Tools.toastShow(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
