/*
 * Edits the shop introduction. The current text comes in the shopintroduction extra and fills a
 * filtered edit box limited to 50, and a counter label shows the length that the box's listener
 * reports. Done parses that label, blocks over-length input, and posts op 1 to updateshopsettings
 * only when the trimmed text differs from the original. On success the new text goes back under
 * shop_introduction with RESULT_OK. Unchanged text just finishes the screen.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.MyFilterEditText;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺介绍设置Activity
 * 
 */
public class ShopIntroductionActivity extends Activity {

	private MyFilterEditText et_myfilteret;
	private TextView tv_count;
	
	//titlebar
	private NewTitleBar titleBar;
	
	private String shopIntroduction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanxian);
		// Null when the caller passes no extra. initView then shows the hint, and any Done click
		// counts as a change, because equals against null is false.
		shopIntroduction = getIntent().getStringExtra("shopintroduction");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {

		et_myfilteret = (MyFilterEditText) findViewById(R.id.addBankMsgEdittext);

		// 输入过滤设置
		et_myfilteret.setChineseStations(false, 1);
		// The 50 here must match the /50 in the counter text, since isReachMax parses both numbers
		// from that label.
		et_myfilteret.setMaxLength(50);
		tv_count = (TextView) findViewById(R.id.addBankMsgSubmitBtn);
		tv_count.setText("0/50");
		et_myfilteret
				.setOnChineseListener(new MyFilterEditText.OnChineseListener() {
					@Override
					public void hasChinese(String s, int type, int lengthOfString) {
						// The counter shows the reported length as it is, so 12 becomes 12/50. The
						// name setup screen adds type to it instead.
						tv_count.setText( lengthOfString + "/50");
						tv_count.setTextColor(getResources().getColor(R.color.color_gray2));
					}

					@Override
					public void reachMaxLength(String s, int type, int lengthOfString) {
						// Only the color changes at the limit; the counter text keeps the last
						// value set by hasChinese.
						tv_count.setTextColor(getResources().getColor(R.color.translucent_background));
					}
				});
		
		if (!TextUtils.isEmpty(shopIntroduction)) {
			et_myfilteret.setText(shopIntroduction);
			Selection.setSelection(et_myfilteret.getText(), shopIntroduction.length());
		} else {
			et_myfilteret.setHint("介绍一下您的店铺吧");
		}

		titleBar = (NewTitleBar) findViewById(R.id.addBankMsgHead);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE); // 显示左侧的返回按钮
		titleBar.setLeftText("",View.GONE);
		titleBar.setCenterText("店铺介绍",View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setRightText("完成", View.VISIBLE);// 右侧的文字按钮
		titleBar.setRightImage(com.mileza.enjoylife.R.drawable.yulan_icon_2,View.GONE);  //右侧 预览按钮
		
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.bindRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tv_count_str = tv_count.getText().toString();
				// The counter label is the only length check on save: a label of 51/50 stops the
				// request with a toast.
				if (isReachMax(tv_count_str)){
					return;
				}
				// 内容有变化则网络请求，否则 finish关闭页面；
				String text = et_myfilteret.getText().toString().trim();
				if(!text.equals(shopIntroduction)){
					requestModifyShopSetting("1", text);
				}else{
					finish();
				}
			}
		});
	}

	/**
	 * Splits the counter label at the slash and compares its two numbers: 50/50 passes, while
	 * 51/50 shows the too-long toast and returns true. The label must keep the count/max form for
	 * parseInt and the index to work.
	 */
	private boolean isReachMax(String str) {
		boolean isMax = true;
		String[] strs = str.split("/");
		int count = Integer.parseInt(strs[0]);
		int maxLength = Integer.parseInt(strs[1]); 
		if (count > maxLength) {
			Tools.toastShow("您输入的店铺介绍过长");
		} else {
			isMax = false;
		}
		return isMax;
	}
	
	/**
	 * 网络请求，修改店铺设置
	 * @param op
	 * @param value
	 */
	private void requestModifyShopSetting(String op, final String value) {
		LoadingDialog.showLoadingDialog(this);
		// The URL carries no query parameters; the token, op and value travel in the POST body.
		String url = WebUtil.toUrl("updateshopsettings",
				WebUtil.SHELVE_MANAGE_MODULE, null);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		params.put("op", op);
		params.put("value", value);

		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				// The dialog is hidden before parsing, so it closes on both a success and a
				// server-reported failure. The second callback hides it when the request itself
				// fails.
				LoadingDialog.hideLoadingDialog();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean isSsuccess = jsonObject.optBoolean("success");
					if (isSsuccess) {
						Intent intent = new Intent();
						intent.putExtra("shop_introduction", value);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						String msg = jsonObject.optString("message");
						Tools.toastShow(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	
	
	
}
