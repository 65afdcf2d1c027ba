/*
 * Handles the confirm button of an add-to-my-shop dialog. It builds a GET URL from the token,
 * goods id and typed reason, and sends it. On success it records the goods id in shared
 * preferences, then turns the activity's stock button into a disabled "added" state and closes the
 * dialog. On failure it only toasts the server's "msg" text, and the dialog stays open.
 */
package com.mileza.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mileza.R;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class AddToShopListener implements View.OnClickListener {
	final GoodIntroductionActivity activity;
	
	final EditText reasonText;

	final Dialog dialog;

	AddToShopListener(GoodIntroductionActivity activity, EditText text, Dialog dialog) {
		this.activity = activity;
		this.reasonText = text;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String reason = reasonText.getText().toString().trim();
		// An empty reason is sent as the literal segment "null", so the URL always ends
		// token/goodsId/reason.
		if (TextUtils.isEmpty(reason))
			reason = "null";

			String sortChangeUrl=WebUtil.toUrl("http://api.shop.example:8080/addtomyshop/android/")
					+ GoodIntroductionActivity.getUserToken(activity)
					+ "/"
					+ GoodIntroductionActivity.getGoodsId(activity)
					+ "/" + reason;
			WebUtil.sendRequest(sortChangeUrl, new IWebCallback() {
				
				@Override
				public void webCallback(String jsonString) {
					JSONObject result;
					try {
						result = new JSONObject(jsonString);
						boolean success = result.getBoolean("success");
						if (!success) {
							String msg = result.getString("msg");
							Tools.toastShow(msg);
						} else {
							// 刷新预授权界面
							GoodIntroductionActivity.setRefreshPre(activity, true);
							Tools.toastShow("添加成功");
							// 添加成功后设为无效Button
							// 1.保存goodsId到sp
							String goodsids = SharePerferenceHelper.sp.getString("goodsids", "");
							try {
								JSONArray ids = TextUtils.isEmpty(goodsids) ? new JSONArray() : new JSONArray(goodsids);
								ids.put(GoodIntroductionActivity.getGoodsId(activity));
								SharedPreferences.Editor editor = SharePerferenceHelper.sp.edit();
								editor.putString("goodsids", ids.toString());
								editor.commit();
								GoodIntroductionActivity.getStockButton(activity).setEnabled(false);
								GoodIntroductionActivity.getStockButton(activity).setClickable(false);
								GoodIntroductionActivity.getStockButton(activity).setBackgroundColor(
										activity.getResources().getColor(R.color.bg));
								GoodIntroductionActivity.getStockButton(activity).setText("已添加");
								// The dialog closes only after the button update finishes. An
								// exception above it leaves the dialog open.
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}
}
