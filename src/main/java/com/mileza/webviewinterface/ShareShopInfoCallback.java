/*
 * Turns a shop-info reply into a share popup. It reads "shopname" and "shopimg" and passes them,
 * with the shopid given at construction, to WebInterface.showShareShopDialog. If either key is
 * missing, a JSONException is printed and no popup appears.
 */
package com.mileza.webviewinterface;

import com.mileza.utils.IWebCallback;

import org.json.JSONObject;

class ShareShopInfoCallback implements IWebCallback {
	private final WebInterface owner;
	final String shopid;

	ShareShopInfoCallback(WebInterface owner, String shopid) {
		this.owner = owner;
		this.shopid = shopid;
	}

	@Override
	public void webCallback(String jsonString) {
		try {
			JSONObject shopObj = new JSONObject(jsonString);
			String shopName = shopObj.getString("shopname");
			String shopImg = shopObj.getString("shopimg");
			owner.showShareShopDialog(shopName, shopid, shopImg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
