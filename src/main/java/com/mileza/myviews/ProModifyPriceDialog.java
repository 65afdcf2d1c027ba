/*
 * Shows a centered pop-up where the user enters a new selling price for one goods item, then
 * submits it to the server. The constructor inflates the layout, fills the title from the passed
 * JSON and attaches a watcher that keeps the price field in a money-like form. Confirm reads the
 * field, checks it against minPrice, and only then sends the request. The response's "values"
 * array goes to the caller's ProModifyPriceDialogCallBack so it can refresh its own data. Cancel
 * only hides the dialog, while a finished request dismisses it.
 */
package com.mileza.myviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProModifyPriceDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private ProModifyPriceDialogCallBack refreshCallBack;
	
	private EditText priceEdit;
	private Button cancelButton, confirmButton;
	private TextView titleText;
	private String jsonString,goodsid;
	/**
	 * Lower bound for an accepted price, compared inclusively in ifRight; it stays 0 unless the
	 * constructor gets another value.
	 */
	private double minPrice = 0;

	public ProModifyPriceDialog(Context context, double minPrice,String jsonString,String goodsid,ProModifyPriceDialogCallBack refreshCallBack) {
		super(context);
		this.mContext = context;
		this.jsonString = jsonString;
		this.goodsid = goodsid;
		this.refreshCallBack = refreshCallBack;
		this.minPrice = minPrice;
		initView(context);
	}

	private void initView(Context context) {
		// Must run before setContentView below, since Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.drawcash_detail, null, true);
		titleText = (TextView) view.findViewById(R.id.findgood_comment_list_titlebar);
		priceEdit = (EditText) view.findViewById(R.id.findgood_comment_lv);
		cancelButton = (Button) view.findViewById(R.id.findgood_comment_ll_empty);
		confirmButton = (Button) view.findViewById(R.id.findgood_comment_tv_empty);
		
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		// Fills titleText from the constructor's JSON; this works before setContentView because
		// the views come from the inflated view, not from the window.
		dealWithJson(jsonString);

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
		
		priceEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// 删除“.”后面超过2位后的数据
				if (s.toString().contains(".")) {
					// Counts the characters after the point: for "12.345" the point is at index 2,
					// so 6 - 1 - 2 = 3 > 2, and the text is cut to "12.34" with the cursor moved
					// to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						priceEdit.setText(s);
						priceEdit.setSelection(s.length());
					}
				}
				
				// A lone "." becomes "0.", and the cursor is put after the point at index 2.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					priceEdit.setText(s);
					priceEdit.setSelection(2);
				}
				
				// A leading zero may only be followed by a point: "07" is cut back to "0", while
				// "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						priceEdit.setText(s.subSequence(0, 1));
						priceEdit.setSelection(1);
						return;
					}
				}

			}

			public void afterTextChanged(Editable s) {
			}
			
		});
	}
	
	
	/**
	 * Builds the title as key followed by value. With key "Price:" and value "12.50" the message
	 * is "Price:12.50", and the span passed to Tools.setStringColor runs from 6 to 11, covering
	 * just the value. getString throws when any of the three fields is missing, and the catch then
	 * leaves the title as inflated.
	 */
	private void dealWithJson(String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String key = jsonObject.getString("key");
			String value = jsonObject.getString("value");
			String color = jsonObject.getString("color");
			String message = key + value ;
			if (TextUtils.isEmpty(color)) {
				titleText.setText(message);
			} else {
				titleText.setText(Tools.setStringColor(message, key.length(), message.length(), color));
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

	/**
	 * Confirm rejects an empty field with a toast. Otherwise it parses the text as a double, and
	 * once ifRight accepts it, sends the original text rather than the parsed number.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.findgood_comment_ll_empty:
			hide();
			break;
		case R.id.findgood_comment_tv_empty:
			String priceString = priceEdit.getText().toString();
			if (TextUtils.isEmpty(priceString)) {
				Tools.toastShow("请填写价格");
			} else {
				double price = Double.parseDouble(priceString);
				if (ifRight(price)) {
					sendPostRequest(priceString);
				}
			}
			break;
		}
	}

	/**
	 * Passes when price is at least minPrice, so equal values are accepted. With minPrice 10, a
	 * price of 9.99 shows a toast and empties the field so the user must retype.
	 */
	private boolean ifRight(double price) {
		boolean isPass = false;
		if (price >= minPrice) {
			isPass = true;
		} else {
			Tools.toastShow("售价不能低于进货价");
			priceEdit.setText("");
			isPass = false;
		}
		return isPass;
	}
	
	private void sendPostRequest(String price){
		LoadingDialog.showLoadingDialog(mContext);
		// The token, goodsid and raw price text are appended as query parameters to the URL built
		// for the changemallgoodprice action.
		String url = WebUtil.toUrl("changemallgoodprice", WebUtil.PRO_WANTSELL, null);
		String token = SharePerferenceHelper.getToken();
		url = url + "&token=" + token + "&goodsid=" + goodsid + "&price=" + price;
		// the token is masked so it does not end up in the log
		Log.i("modifyUrl", url.replace("&token=" + token, "&token=***"));
		WebUtil.sendRequest(url, null, new IWebCallback() {

			// Both callbacks close the loading indicator and this dialog first. When the success
			// flag is true, the message is toasted and the "values" array is passed on as a JSON
			// string; otherwise only the message is shown. Parse errors are only printed.
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dismiss();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean success = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");
					if (success) {
						Tools.toastShow(message);
						JSONArray jsonArray = jsonObject.getJSONArray("values");
						refreshCallBack.refreshData(jsonArray.toString());
					}else {
						Tools.toastShow(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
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
	
	/**
	 * Implemented by the caller to receive the "values" array from a successful price change as a
	 * JSON string.
	 */
	public interface ProModifyPriceDialogCallBack{
		void refreshData(String jsonString);
	}
}
