/*
 * Shows a pop-up for restocking one goods item, with up to five info lines taken from a JSON array
 * and a field for the quantity. The constructor inflates the layout and fills the lines. Confirm
 * validates the count as a positive whole number and posts a replenishment request. A successful
 * response closes the dialog and opens ProConfirmPurchaseActivity with the returned order id; a
 * failure toasts the server message; a transport error just closes the dialog.
 */
package com.mileza.myviews;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.ui.ProConfirmPurchaseActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProStockGoodsDialog extends Dialog implements View.OnClickListener {
	
	private String goodsid;
	private EditText countEdit;
	private Button cancelButton, confirmButton;
	private ProStockDialogInterface proStockDialogInterface;
	private Context mContext;
	private String jsonString;
	/**
	 * Filled in array order from JSON entries 0 to 4.
	 */
	private TextView firstText,secondText,thirdText,fourthText,fifthText;

	public ProStockGoodsDialog(Context mContext,String jsonString,String goodsid,ProStockDialogInterface proStockDialogInterface) {
		super(mContext);
		this.mContext = mContext;
		this.jsonString = jsonString;
		this.goodsid = goodsid;
		this.proStockDialogInterface = proStockDialogInterface;
		initView(mContext);
	}

	private void initView(Context mContext) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mContext).inflate(R.layout.shopcar_yingdao, null, true);
		firstText = (TextView) view.findViewById(R.id.shareOrder_comment_tv_send);
		secondText = (TextView) view.findViewById(R.id.view_share_order_top_ll_head);
		thirdText = (TextView) view.findViewById(R.id.view_share_order_top_iv_photo);
		fourthText = (TextView) view.findViewById(R.id.view_share_order_top_tv_name);
		fifthText = (TextView) view.findViewById(R.id.view_share_order_top_tv_time);
		countEdit = (EditText) view.findViewById(R.id.view_share_order_top_fl_pic);
		cancelButton = (Button) view.findViewById(R.id.view_share_order_top_iv_big_pic);
		confirmButton = (Button) view.findViewById(R.id.view_share_order_top_iv_type);
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// Fills the five text views before setContentView; the views belong to the inflated view,
		// so this order works.
		dealWithJson();
		setContentView(view);
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 1.0f;
		lp.gravity = Gravity.CENTER;

		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		getWindow().setWindowAnimations(R.style.mystyleDialog);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Walks the JSON array and routes entry i to the i-th text view. Entries beyond index 4 fall
	 * to default and are ignored, and with fewer than five entries the remaining views keep their
	 * layout text. Each view shows key plus value, with the value part colored when a color is
	 * given. Because one try covers the whole loop, a bad entry stops the parsing of every entry
	 * after it.
	 */
	private void dealWithJson(){
		
		try {
			
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				switch (i) {
				case 0:
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String key = jsonObject.getString("key");
					String value = jsonObject.getString("value");
					// optString yields an empty string for a missing color, so the plain branch is
					// taken instead of failing; key and value are still required.
					String color = jsonObject.optString("color");
					Log.e("colorsss", color+"");
					if (TextUtils.isEmpty(color)) {
					    String message = key + value;
					    firstText.setText(message);
					}else {
						String message = key + value;
						// For key "Stock:" and value "8" the message is "Stock:8", and the colored
						// span runs from 6 to 7.
						firstText.setText(Tools.setStringColor(message, key.length(), message.length(), color));
					}
                    break;
                case 1:
                	JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					String key1 = jsonObject1.getString("key");
					String value1 = jsonObject1.getString("value");
					String color1 = jsonObject1.optString("color");
					Log.i("color11", color1+"");
					if (TextUtils.isEmpty(color1)) {
					    String message = key1 + value1;
					    secondText.setText(message);
					}else {
						String message = key1 + value1;
						secondText.setText(Tools.setStringColor(message, key1.length(), message.length(), color1));
					}
					
					break;
				case 2:
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String key2 = jsonObject2.getString("key");
					String value2 = jsonObject2.getString("value");
					String color2 = jsonObject2.optString("color");
					if (TextUtils.isEmpty(color2)) {
					    String message = key2 + value2;
					    thirdText.setText(message);
					}else {
						String message = key2 + value2;
						thirdText.setText(Tools.setStringColor(message, key2.length(), message.length(), color2));
					}
					
					break;
				case 3:
					JSONObject jsonObject3 = jsonArray.getJSONObject(i);
					String key3 = jsonObject3.getString("key");
					String value3 = jsonObject3.getString("value");
					String color3 = jsonObject3.optString("color");
					if (TextUtils.isEmpty(color3)) {
					    String message = key3 + value3;
					    fourthText.setText(message);
					}else {
						String message = key3 + value3;
						fourthText.setText(Tools.setStringColor(message, key3.length(), message.length(), color3));
					}
					break;
					
				case 4:
					JSONObject jsonObject4 = jsonArray.getJSONObject(i);
					String key4 = jsonObject4.getString("key");
					String value4 = jsonObject4.getString("value");
					String color4 = jsonObject4.optString("color");
					if (TextUtils.isEmpty(color4)) {
					    String message = key4 + value4;
					    fifthText.setText(message);
					}else {
						String message = key4 + value4;
						fifthText.setText(Tools.setStringColor(message, key4.length(), message.length(), color4));
					}
					break;

				default:
					break;
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
	}


	public void showDialog() {
		show();
	}

	public void hideLoadingDialog() {
		dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.view_share_order_top_iv_big_pic:
			// hide leaves the dialog instance and the typed count in place for a later show.
			hide();
			break;
		case R.id.view_share_order_top_iv_type:
			// The count is checked in steps: empty text, then a decimal point, then parseInt. A
			// parse failure on input such as "-" or "99999999999" shows the same toast and
			// returns.
			String numberString = countEdit.getText().toString();
			if (TextUtils.isEmpty(numberString)) {
				Tools.toastShow("请填写数量");
			} else {
				if (numberString.contains(".")) {
					Tools.toastShow("请输入正整数");
				}else {
					int count;
					try {
						count = Integer.parseInt(numberString);
					} catch (NumberFormatException e) {
						Tools.toastShow("请输入正整数");
						return;
					}
					if (ifRight(count)) {
						sendPostRequest(numberString);
					}
				}
			}
			break;
		}
	}

	/**
	 * Only counts above zero pass; "0" or "-3" gets a toast and the field is cleared.
	 */
	private boolean ifRight(int count) {
		boolean isPass = false;
		if (count > 0) {
			isPass = true;
		} else {
			Tools.toastShow("请填写正确的数量");
			countEdit.setText("");
			isPass = false;
		}
		return isPass;
	}

	/**
	 * 进货
	 */
	private void sendPostRequest(String number) {
		// token and goodsid are sent both in the query string and in the POST body map, while
		// count travels only in the body.
		LoadingDialog.showLoadingDialog(mContext);
		String url_post = WebUtil.toUrl("replenishment", WebUtil.PRO_SHOPGOOD, null);
		Map<String, String> map = new HashMap<>();
		String token = SharePerferenceHelper.getToken();
		map.put("token", token);
		map.put("goodsid", goodsid);
		map.put("count", number);
		String url = url_post + "&token=" + token + "&goodsid=" + goodsid;
		WebUtil.sendRequestForPost(url, null, map, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				if (WebUtil.isSuccessCallback(jsonString)) {
					dismiss();
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						String orderid = jsonObject.getString("orderid");
						String ordersn = jsonObject.getString("ordersn");
						Intent intent = new Intent(mContext,
								ProConfirmPurchaseActivity.class);
						intent.putExtra("orderid", orderid);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						String message = jsonObject.getString("message");
						Tools.toastShow(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dismiss();
			}
		});
	}

	public interface ProStockDialogInterface {
		void refresh(String goodid);
	}
}
