/*
 * Edits the shop name. The current name from the shopname extra fills a filtered edit box limited
 * to 20, and a counter label shows the listener's type plus the reported length. Done parses that
 * label, rejects over-length or empty input, and posts op 0 to updateshopsettings only when the
 * trimmed text differs. On success the name is saved through SharePerferenceHelper and returned
 * under shop_name with RESULT_OK.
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
 * 店铺名称设置Activity
 * 
 */
public class ShopNameSetupActivity extends Activity {

	private MyFilterEditText et_myfilteret;
	private TextView tv_count;
	
	//titlebar
	private NewTitleBar titleBar;
	
	private String shopName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bankcard_page);
		// Null when no extra is given. The box then starts empty, and any nonempty input on Done
		// differs from null and is sent.
		shopName = getIntent().getStringExtra("shopname");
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

		et_myfilteret = (MyFilterEditText) findViewById(R.id.addbankcardDialogSubmit);

		// 输入过滤设置
		et_myfilteret.setChineseStations(true, 2);
		// The 20 must agree with the /20 in the counter text, since isReachMax reads both numbers
		// from that label.
		et_myfilteret.setMaxLength(20);
		tv_count = (TextView) findViewById(R.id.yingdao_addgoodsId);
		tv_count.setText("0/20");
		et_myfilteret
				.setOnChineseListener(new MyFilterEditText.OnChineseListener() {
					@Override
					public void hasChinese(String s, int type, int lengthOfString) {
						// The count adds type to the reported length, so type 2 with length 9
						// shows 11/20. What type carries is set by MyFilterEditText.
						tv_count.setText( (type+lengthOfString)  + "/20");
						tv_count.setTextColor(getResources().getColor(R.color.color_gray2));
					}

					@Override
					public void reachMaxLength(String s, int type, int lengthOfString) {
						// Only recolors the counter; its text keeps the value from the last
						// hasChinese call.
						tv_count.setTextColor(getResources().getColor(R.color.translucent_background));
					}
				});
		
		if (!TextUtils.isEmpty(shopName)) {
			et_myfilteret.setText(shopName);
			Selection.setSelection(et_myfilteret.getText(), shopName.length());
		}

		titleBar = (NewTitleBar) findViewById(R.id.addbankcardReturnUpdateId);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE); // 显示左侧的返回按钮
		titleBar.setLeftText("",View.GONE);
		titleBar.setCenterText("店铺名称",View.VISIBLE);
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
				// Length is checked before emptiness, so an over-limit counter stops the save with
				// the too-long toast first.
				if (isReachMax(tv_count_str)){
					return;
				}
				String text = et_myfilteret.getText().toString().trim();
				// The input was trimmed, so a name made only of spaces is rejected here.
				if(TextUtils.isEmpty(text)){
					Tools.toastShow("请输入店铺名称！");
					return ;
				}
				
				// 内容有变化则网络请求，否则 finish关闭页面；
				if(!text.equals(shopName)){
					requestModifyShopSetting("0", text);
				}else{
					finish();
				}
			}
		});
	}

	/**
	 * Parses the count/max label: 20/20 passes, while 21/20 shows the too-long toast and returns
	 * true. A label in any other form makes parseInt or the array index throw.
	 */
	private boolean isReachMax(String str) {
		boolean isMax = true;
		String[] strs = str.split("/");
		int count = Integer.parseInt(strs[0]);
		int maxLength = Integer.parseInt(strs[1]); 
		if (count > maxLength) {
			Tools.toastShow("您输入的店铺名称过长");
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
		String url = WebUtil.toUrl("updateshopsettings",
				WebUtil.SHELVE_MANAGE_MODULE, null);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		params.put("op", op);
		params.put("value", value);

		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				// Hidden before parsing, so the dialog closes whether the server reports success
				// or failure. The error callback below hides it when the request fails.
				LoadingDialog.hideLoadingDialog();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean isSsuccess = jsonObject.optBoolean("success");
					if (isSsuccess) {
						if(!TextUtils.isEmpty(value)){
							// Stores the new name locally before it is returned to the caller.
							SharePerferenceHelper.saveShopName(value);
						}
						Intent intent = new Intent();
						intent.putExtra("shop_name", value);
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
