/*
 * Lets the user edit a shop notice of up to 50 characters, prefilled from the "shopnotice" intent
 * extra, and posts a changed notice to the server. A counter label tracks the length through the
 * edit text's listener. The title bar's right action reads that label back to decide whether to
 * submit. A successful response returns the new text to the caller as the "shop_notice" result
 * extra, and unchanged text just closes the screen.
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

public class ShopNoticeActivity extends Activity  {

	private TextView tv_count;
	private MyFilterEditText et_myfilteret;
	/**
	 * Original notice from the intent, which may be null; the trimmed input is compared against it
	 * to skip needless requests.
	 */
	private String shopNotice;
	private NewTitleBar titleBar;
	/**
	 * 创建并初始化成员变量
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_share_order);
		shopNotice = getIntent().getStringExtra("shopnotice");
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

	private void initView(){
		et_myfilteret = (MyFilterEditText)findViewById(R.id.webview_address);
		et_myfilteret.setChineseStations(false, 1);
		et_myfilteret.setMaxLength(50);
		tv_count = (TextView)findViewById(R.id.authorize_add_textId);
		tv_count.setText("0/50");
		et_myfilteret.setOnChineseListener(new MyFilterEditText.OnChineseListener() {
			
			@Override
			public void hasChinese(String str, int len, int total) {
				// The label must stay in "n/m" form because isReachMax parses it back; a total of
				// 12 shows "12/50".
				tv_count.setText(total+"/50");
				tv_count.setTextColor(getResources().getColor(R.color.color_gray2));
			}
			
			@Override
			public void reachMaxLength(String str, int len, int total) {
				tv_count.setTextColor(getResources().getColor(R.color.translucent_background));
				
			}
		});
		if(!TextUtils.isEmpty(shopNotice)){
			et_myfilteret.setText(shopNotice);
			// Places the cursor after the prefilled text.
			Selection.setSelection(et_myfilteret.getText(), shopNotice.length());
		}else{
			et_myfilteret.setHint("发布一条公告吧");
		}
		titleBar = (NewTitleBar)findViewById(R.id.address_titlebar);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("店铺公告", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setRightText("完成", View.VISIBLE);
		titleBar.setRightImage(com.mileza.enjoylife.R.drawable.yulan_icon_2, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		titleBar.bindRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The length check reads the counter label, not the edit text itself.
				String tv_count_str = tv_count.getText().toString();
				if(!isReachMax(tv_count_str)){
					final String notice = et_myfilteret.getText().toString().trim();
					// If shopNotice is null, equals is false, so any text, even empty, is sent.
					if(!notice.equals(shopNotice)){
						requestModifyShopSetting("2", notice);
					}else{
						finish();
					}
				}
			}
		});
	
	}
	/**
	 * Splits the "n/m" label and reports too long only when n exceeds m: "51/50" toasts and
	 * returns true, while "50/50" returns false. A label that is not two integers joined by "/"
	 * throws.
	 */
	private boolean isReachMax(String str){
		boolean isMax = true;
		String[] nums = str.split("/");
		int num = Integer.parseInt(nums[0]);
		int totalNum = Integer.parseInt(nums[1]);
		if(num > totalNum){
			Tools.toastShow("您输入的店铺公告过长");
		}else{
			isMax= false;
		}
		return isMax;
	}

	private void requestModifyShopSetting(String op, final String value)
	{
		// The loading dialog is shown before the request, and both callbacks hide it.
		LoadingDialog.showLoadingDialog(this);
		String url = WebUtil.toUrl("updateshopsettings", WebUtil.SHELVE_MANAGE_MODULE, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		params.put("op", op);
		params.put("value", value);
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback(){

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsonString);
					// optBoolean gives false when "success" is absent, so the server message is
					// toasted instead.
					boolean isSsuccess = jsonObject.optBoolean("success");
					if (isSsuccess) {
						Intent intent = new Intent();
						intent.putExtra("shop_notice", value);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						String msg = jsonObject.optString("message");
						Tools.toastShow(msg);
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the screen stays open.
					e.printStackTrace();
				}

			}
			
		}, new IWebCallback(){

			// This callback only hides the dialog, leaving the screen open with no message.
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
			
		});
	}
}
