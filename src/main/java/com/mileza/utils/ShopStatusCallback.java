/*
 * Turns a shop-status JSON reply into navigation: status "1" opens NewUnOpenShopActivity with the
 * "intro" array and token, and status "0" opens NewOpenShopActivity with the "info" object.
 * Tools.isOpenShop creates it with the caller's context and token and hands it to
 * WebUtil.sendRequest.
 */
package com.mileza.utils;

import android.content.Context;
import android.content.Intent;

import com.mileza.application.CustomApplication;
import com.mileza.ui.NewOpenShopActivity;
import com.mileza.ui.NewUnOpenShopActivity;
import com.mileza.ui.NewXunXianActivity;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShopStatusCallback implements IWebCallback {
	final Context context;
	final String token;

	ShopStatusCallback(Context context, String token) {
		this.context = context;
		this.token = token;
	}

	@Override
	public void webCallback(String jsonString) {
		try {
			JSONObject object = new JSONObject(jsonString);
			String status = object.getString("status");
			Intent intent = new Intent();

			// Status "1" needs an "intro" array and status "0" needs an "info" object; a missing
			// key throws, the catch below takes it, and no screen opens.
			if (status.equals("1")) {
				JSONArray intro = object.getJSONArray("intro");
				intent.setClass(context, NewUnOpenShopActivity.class);
				// 设置底部导航栏的尾页
				if (context instanceof NewXunXianActivity) {
					intent.putExtra("below_banner_index", 3);
				}
				intent.putExtra("intro", intro.toString());
				intent.putExtra("token", token);
				CustomApplication.getData();
			} else if (status.equals("0")) {
				JSONObject info = object.getJSONObject("info");
				intent.setClass(context, NewOpenShopActivity.class);
				// 设置底部导航栏的尾页
				if (context instanceof NewXunXianActivity) {
					intent.putExtra("below_banner_index", 3);
				}
				intent.putExtra("info", info.toString());
				CustomApplication.getData();
			}

			// NEW_TASK lets startActivity run from a context that is not an Activity, such as the
			// application.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
