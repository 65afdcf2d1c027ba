/*
 * Handles the server reply to favoriting a goods item. On success it waits one second, then calls
 * the page's favGoodsSuccessCallback with the goodsid and "true" and shows a toast; on failure it
 * toasts the reply's "message".
 */
package com.mileza.webviewinterface;

import com.mileza.utils.IWebCallback;
import com.mileza.utils.Tools;

import org.json.JSONObject;

class FavoriteGoodsCallback implements IWebCallback {
	private final WebInterface owner;
	final String goodsid;

	FavoriteGoodsCallback(WebInterface owner, String goodsid) {
		this.owner = owner;
		this.goodsid = goodsid;
	}

	@Override
	public void webCallback(String jsonString) {
		try {
			JSONObject favoriteResult = new JSONObject(jsonString);
			boolean success = favoriteResult.getBoolean("success");
			if (success) {
				// owner.handler is bound to the main looper, so both Runnables run on the UI
				// thread whichever thread delivers the reply.
				this.owner.handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((WebPage) owner.webView).invokeJavascript("favGoodsSuccessCallback", new String[] { goodsid, "true" }, false);
						Tools.toastShow("关注成功");
					}
				}, 1000);
			} else {
				final String message = favoriteResult.getString("message");
				this.owner.handler.post(new Runnable() {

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
