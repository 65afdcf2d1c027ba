/*
 * Recharge screen that loads amount options ("btn") and payment types ("paytypes"), then posts
 * number, goodsid and paytype. The user picks one of five preset amount buttons or types a custom
 * amount, and picks one of three payment rows. On success the returned payment URL opens in
 * ProWebActivity and this screen closes. Clicks and edit-field focus changes update the shared
 * submitgoodsid, submitnumber, submitpaytype and edtActivable. ifRight and sendForm read those
 * fields at submit time. Buttons and payment rows map by index onto moneyModules and
 * payTypeModules. The last money module backs the custom-amount field.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ChangeIntoMoneyModule;
import com.mileza.module.ChangeIntoPayModule;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 转入页面
 */
public class ProChangeIntoActivity extends BaseActivity implements View.OnClickListener {

	private NewTitleBar titleBar;
	/**
	 * money1 to money5 pair with moneyModules indexes 0 to 4 in onClick.
	 */
	private Button money1, money2, money3, money4, money5,submitBtn;
	
	private LinearLayout pay1, pay2, pay3;
	private TextView pay1tv, pay2tv, pay3tv;
	private ImageView pay1img, pay2img, pay3img;
	private EditText change_into_edt;
	/**
	 * Order matters: changeColor and dealWithJson address buttons by the same index as
	 * moneyModules.
	 */
	private ArrayList<Button> btnArr = new ArrayList<Button>();
	private ArrayList<LinearLayout> typeArr = new ArrayList<LinearLayout>();
	private ArrayList<ImageView> typeimgArr = new ArrayList<ImageView>();
	private ArrayList<TextView> typetvArr = new ArrayList<TextView>();
	private ArrayList<ChangeIntoMoneyModule> moneyModules = new ArrayList<ChangeIntoMoneyModule>();
	private ArrayList<ChangeIntoPayModule> payTypeModules = new ArrayList<ChangeIntoPayModule>();
	/**
	 * True only while the amount field has focus; ifRight then requires non-empty text in it.
	 */
	private boolean edtActivable = false;
	
	private String submitgoodsid = "";
	private String submitnumber = "";
	/**
	 * Default payment type kept when the server sends no payment types.
	 */
	private String submitpaytype = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contractpage);

		initView();
		requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking is paired with onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initView(){
		titleBar = (NewTitleBar) findViewById(R.id.dingDanNumId);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.bindLeftOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleBar.setCenterText("转入", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		money1 = (Button) findViewById(R.id.dingDanTimeId);
		money2 = (Button) findViewById(R.id.dingdan_item_title2);
		money3 = (Button) findViewById(R.id.intoOrderInfoId);
		money4 = (Button) findViewById(R.id.dingDanImgId);
		money5 = (Button) findViewById(R.id.dingDanPriceId);
		submitBtn = (Button) findViewById(R.id.drapdown_view_item_tv);
		
		change_into_edt = (EditText) findViewById(R.id.dingDanFangshiId);
		change_into_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtActivable = true;
					// The last money module stands for the custom amount and has no button of its
					// own. Before the options arrive the list is empty and no goodsid is set.
					if (!moneyModules.isEmpty()) {
						submitgoodsid = moneyModules.get(moneyModules.size() - 1).getGoodsid(); // 最后一项对应自定义金额
					}
					change_into_edt.setBackgroundResource(R.drawable.caidan_icon_2);
					// Passing -1 unhighlights all preset buttons but leaves the field text alone.
					changeColor(-1);
				} else {
					edtActivable = false;
				}
			}
		});

		btnArr.add(money1);
		btnArr.add(money2);
		btnArr.add(money3);
		btnArr.add(money4);
		btnArr.add(money5);
		money1.setOnClickListener(this);
		money2.setOnClickListener(this);
		money3.setOnClickListener(this);
		money4.setOnClickListener(this);
		money5.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		pay1 = (LinearLayout) findViewById(R.id.dingDanTypeId);
		pay2 = (LinearLayout) findViewById(R.id.notification_txt_cancel);
		pay3 = (LinearLayout) findViewById(R.id.drapdown_view);
		typeArr.add(pay1);
		typeArr.add(pay2);
		typeArr.add(pay3);
		pay1.setOnClickListener(this);
		pay2.setOnClickListener(this);
		pay3.setOnClickListener(this);
		pay1tv = (TextView) findViewById(R.id.notification_txt_name);
		pay2tv = (TextView) findViewById(R.id.notification_txt_ratio);
		pay3tv = (TextView) findViewById(R.id.drapdown_view_item_rl);
		typetvArr.add(pay1tv);
		typetvArr.add(pay2tv);
		typetvArr.add(pay3tv);
		pay1img = (ImageView) findViewById(R.id.notification_txt_hint);
		pay2img = (ImageView) findViewById(R.id.notification_pb_download);
		pay3img = (ImageView) findViewById(R.id.drapdown_view_item_imgvIcon);
		typeimgArr.add(pay1img);
		typeimgArr.add(pay2img);
		typeimgArr.add(pay3img);
	}

	/**
	 * For an index, highlights that button and dims the rest. It also clears the field's focus,
	 * background and text, so a preset choice drops any typed amount. Example: changeColor(2)
	 * highlights the third button.
	 */
	private void changeColor(int num) {// 根据点击替换不同的图片
		if (num == -1) { // 重置按钮状态
			for (int j = 0; j < btnArr.size(); j++) {
				btnArr.get(j).setBackgroundResource(R.drawable.caidan_icon_1);
			}
		} else {
			// Dropping focus runs the focus listener, which resets edtActivable to false.
			change_into_edt.clearFocus();
			for (int i = 0; i < btnArr.size(); i++) {
				if (i == num) {
					btnArr.get(i).setBackgroundResource(R.drawable.caidan_icon_2);
				} else {
					btnArr.get(i).setBackgroundResource(R.drawable.caidan_icon_1);
				}
			}
			change_into_edt.setBackgroundResource(R.drawable.caidan_icon_1);
			change_into_edt.setText("");
		}
	}

	private void requestData() {
		LoadingDialog.showLoadingDialog(this);
		String url = WebUtil.toUrl("showrecharge", WebUtil.PRO_ASSET,null);
		// The token is added by string append, since no parameter map is passed to toUrl.
		url = url + "&token=" + SharePerferenceHelper.getToken();
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dealWithJson(jsonString);
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	private void dealWithJson(String jsonString) {
		if (WebUtil.isSuccessCallback(jsonString)) {
			try {
				JSONObject objmessage = new JSONObject(jsonString);
				JSONArray ja1 = objmessage.getJSONArray("btn");
				JSONArray ja2 = objmessage.getJSONArray("paytypes");
				List<ChangeIntoMoneyModule> li = FastjsonTools.toJsonArray(ja1.toString(), ChangeIntoMoneyModule.class);
				List<ChangeIntoPayModule> ap = FastjsonTools.toJsonArray(ja2.toString(), ChangeIntoPayModule.class);
				moneyModules.addAll(li);
				payTypeModules.addAll(ap);
				// The last module gets no button. Example: with six modules, buttons 0 to 4 show
				// the first five and the sixth backs the custom field.
				for (int i = 0; i < moneyModules.size(); i++) {
					if (i != moneyModules.size() - 1) {
						btnArr.get(i).setVisibility(View.VISIBLE);
						btnArr.get(i).setText(moneyModules.get(i).getText());
					}
				}
				for (int i = 0; i < payTypeModules.size(); i++) {
					// Only the first three payment types are shown; any others are ignored.
					if (i < 3) {
						typeArr.get(i).setVisibility(View.VISIBLE);
						typetvArr.get(i).setText(payTypeModules.get(i).getText());
					}
				}
				// Preselects the first amount as a preset with quantity "1".
				changeColor(0); // 充值面额第一个为默认充值金额
				submitgoodsid = moneyModules.get(0).getGoodsid();
				submitnumber = "1";
				// The first payment type becomes the default and its check image is shown.
				if (payTypeModules.size() != 0) {
					submitpaytype = payTypeModules.get(0).getType();
					changeTypeImg(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// On failure the server's message is shown instead.
			try {
				JSONObject obj = new JSONObject(jsonString);
				String message = obj.getString("message");
				Tools.toastShow(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the image at the given index and hides the other two, marking the chosen payment row.
	 */
	private void changeTypeImg(int index) {
		for (int i = 0; i < typeimgArr.size(); i++) {
			if (i == index) {
				typeimgArr.get(i).setVisibility(View.VISIBLE);
			} else {
				typeimgArr.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dingDanTimeId:
			// Each preset button sets its module's goodsid and resets the quantity to "1".
			submitgoodsid = moneyModules.get(0).getGoodsid();
			submitnumber = "1";
			changeColor(0);
			break;
		case R.id.dingdan_item_title2:
			submitgoodsid = moneyModules.get(1).getGoodsid();
			submitnumber = "1";
			changeColor(1);
			break;
		case R.id.intoOrderInfoId:
			submitgoodsid = moneyModules.get(2).getGoodsid();
			submitnumber = "1";
			changeColor(2);
			break;
		case R.id.dingDanImgId:
			submitgoodsid = moneyModules.get(3).getGoodsid();
			submitnumber = "1";
			changeColor(3);
			break;
		case R.id.dingDanPriceId:
			submitgoodsid = moneyModules.get(4).getGoodsid();
			submitnumber = "1";
			changeColor(4);
			break;
		// Each payment row shows its image and takes the type from the same index in
		// payTypeModules.
		case R.id.dingDanTypeId:
			changeTypeImg(0);
			submitpaytype = payTypeModules.get(0).getType();
			break;
		case R.id.notification_txt_cancel:
			changeTypeImg(1);
			submitpaytype = payTypeModules.get(1).getType();
			break;
		case R.id.drapdown_view:
			changeTypeImg(2);
			submitpaytype = payTypeModules.get(2).getType();
			break;
		case R.id.drapdown_view_item_tv:
			sendForm();
			break;
		}
	}

	private void sendForm() {
		if (ifRight()) {
			LoadingDialog.showLoadingDialog(this);
			Map<String, String> params = new HashMap<String, String>();
			// Typed text overrides the quantity. A preset choice clears the field, so presets send
			// "1". Example: focusing the field and typing "50" sends number "50" with the last
			// module's goodsid.
			if(!TextUtils.isEmpty(change_into_edt.getText().toString().trim())){
				submitnumber = change_into_edt.getText().toString().trim();
			}
			params.put("number", submitnumber);
			params.put("goodsid", submitgoodsid);
			params.put("paytype", submitpaytype);
			Log.i("rechargeparams", params.toString());
			String url = WebUtil.toUrl("submitrecharge", WebUtil.PRO_ASSET,null);
			url = url + "&token=" + SharePerferenceHelper.getToken();
			WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					LoadingDialog.hideLoadingDialog();
					dealWithSubmitJson(jsonString);
				}
			}, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					LoadingDialog.hideLoadingDialog();
				}
			});
		}
	}

	private void dealWithSubmitJson(String jsonString) {
		try {
			if (WebUtil.isSuccessCallback(jsonString)) {
				Log.i("changeinto", jsonString.toString());
				JSONObject obj = new JSONObject(jsonString);
				String url = obj.getString("url");
				// The token is appended to the returned URL. ispayurl marks it as a payment page,
				// and this screen closes so back does not return to it.
				url = url + "&token=" + SharePerferenceHelper.getToken();
				Intent intent = new Intent(this, ProWebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("ispayurl", true);
				startActivity(intent);
				this.finish();
			} else {
				JSONObject obj = new JSONObject(jsonString);
				String message = obj.getString("message");
				Tools.toastShow(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in order and only the first failure is shown: amount, then payment type, then a
	 * typed amount while the field has focus.
	 */
	private boolean ifRight() {
		boolean isRight = false;
		if (TextUtils.isEmpty(submitgoodsid)) {
			Tools.toastShow("请选择或输入金额");
		}else if(TextUtils.isEmpty(submitpaytype)){
			Tools.toastShow("请选择支付方式");
		}else if (edtActivable && TextUtils.isEmpty(change_into_edt.getText().toString().trim())) {
			Tools.toastShow("请输入合适的金额");
		} else {
			isRight = true;
		}
		return isRight;
	}
}
