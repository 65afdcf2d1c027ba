/*
 * Adds one unit of the current good to the cart. It reads the goods id and shop id from the
 * activity and the token from shared preferences, posts them as JSON, and passes the server reply
 * to the activity's result handler.
 */
package com.mileza.ui;

import android.text.TextUtils;
import android.view.View;

import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import org.json.JSONObject;

class AddToCartClickListener implements View.OnClickListener {
	final GoodIntroductionActivity activity;

	AddToCartClickListener(GoodIntroductionActivity activity) {
		this.activity = activity;
	}

	// 将商品放入购物车
	@Override
	public void onClick(View v) {
		try {
			// parseInt throws on a null or non-numeric goods id. The catch below then prints the
			// error, and no request is sent.
			final int goodId = Integer.parseInt(GoodIntroductionActivity.getGoodsId(activity));
			final String appid = SharePerferenceHelper.getAppId();
			// The shop id defaults to 0 when the activity has none, but a non-numeric shop id
			// stops the whole click through the catch.
			long shop_id = 0;
			if (!TextUtils.isEmpty(GoodIntroductionActivity.getShopId(activity))) {
				shop_id = Long.parseLong(GoodIntroductionActivity.getShopId(activity));
			}
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("usertoken", GoodIntroductionActivity.getUserToken(activity));
			jsonObject.put("appid", appid);
			jsonObject.put("goodid", goodId);
			jsonObject.put("shopid", shop_id);
			jsonObject.put("count", 1);
			String addCartUrl=WebUtil.toUrl("http://api.shop.example:8080/addtocart/android/");
			WebUtil.PostRequest(addCartUrl, jsonObject,
					new IWebCallback() {
						@Override
						public void webCallback(String jsonString) {
							GoodIntroductionActivity.handleAddToCartResult(activity, jsonString);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
