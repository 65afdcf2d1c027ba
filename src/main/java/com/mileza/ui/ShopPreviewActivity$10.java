package com.mileza.ui;

import com.mileza.utils.WebUtil;

import org.json.JSONObject;

/**
 * Posts an add-to-cart request for goodId in shop sid, always with count 1.
 */
class ShopPreviewActivity$10 implements Runnable {
	final ShopPreviewActivity this$0;
	final String token;
	final String appid;
	final int goodId;
	final long sid;
	ShopPreviewActivity$10(ShopPreviewActivity shopPreviewActivity, String token, String appid, int goodId, long sid) {
		this.this$0 = shopPreviewActivity;
		this.token = token;
		this.appid = appid;
		this.goodId = goodId;
		this.sid = sid;
	}
	
	/**
	 * Any exception from building the JSON or sending is only printed, so nothing is added and no
	 * failure reaches the caller.
	 */
	public void run() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("usertoken", this.token);
			jsonObject.put("appid", this.appid);
			jsonObject.put("goodid", this.goodId);
			jsonObject.put("shopid", this.sid);
			jsonObject.put("count", 1);
			final String addCartUrl = WebUtil.toUrl("http://api.shop.example:8080/addtocart/android/");
			WebUtil.PostRequest(addCartUrl, jsonObject, new ShopPreviewActivity$10$1(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
