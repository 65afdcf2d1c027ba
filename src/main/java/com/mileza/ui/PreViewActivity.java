/*
 * Shows a preview of one item whose id, title, description and preview image URL arrive as intent
 * extras, and lets the user switch to it with a web request. The isusing flag is shared state: it
 * starts from the "isusing" extra, becomes true once the request succeeds, and decides on leaving
 * whether the id goes back to the caller as a RESULT_OK result.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreViewActivity extends Activity {
	String title;
	String description;
	String img;
	String preview;
	TextView tv_title;
	TextView tv_description;
	Button btn_use;
	String id;
	/**
	 * Read by both exit paths and by initView; set to true only by a successful request in
	 * useFitment.
	 */
	boolean isusing;
	BitmapUtils bitmapUtils;
    /**
     * Extra key under which the item id is handed back to the caller in the result intent.
     */
    public static String Return_Data_Key="Return_Data_Key";
	ImageView iv_preview;
	private TitleBar titleBar_shopfit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_message_list_page);

		// Missing string extras come back as null, and a missing "isusing" extra counts as not in
		// use.
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		title=intent.getStringExtra("title");
		description=intent.getStringExtra("desc");
		preview=intent.getStringExtra("preview");
		img=intent.getStringExtra("img");
		isusing=intent.getBooleanExtra("isusing", false);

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

	public void initView() {
		bitmapUtils=new BitmapUtils(this);
		tv_description = (TextView) findViewById(R.id.personalChatListView);
		tv_title = (TextView) findViewById(R.id.personalChatTitle);
		btn_use = (Button) findViewById(R.id.personalChat_edit);
		iv_preview = (ImageView) findViewById(R.id.activity_wx_pay_titlebar);
		titleBar_shopfit = (TitleBar) findViewById(R.id.lv_order_manage);
		titleBar_shopfit.setEditVisibility(View.GONE);
		titleBar_shopfit.setRightVisibity(View.GONE, R.drawable.loading_icon);
		titleBar_shopfit.setLeftVisibity(View.VISIBLE, R.drawable.btn_corners_red);
		titleBar_shopfit.setTextVisibility("预览", View.VISIBLE);
		titleBar_shopfit.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When not in use no result is set, so the caller gets the default RESULT_CANCELED
				// with no data.
				if(isusing)
				{//如果当前该主题是使用中的，返回时就把当前主题的id传回主界面
					Intent intent=new Intent();
					intent.putExtra(Return_Data_Key, id);
					PreViewActivity.this.setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		tv_description.setText(description);
		tv_title.setText(title);
		// BitmapUtils loads the preview URL and fills the ImageView when the image is ready.
		bitmapUtils.display(iv_preview, preview);
		// An item already in use gets the grey in-use label and no click listener, so the request
		// can't be sent again from this screen.
		if (isusing) {
			btn_use.setText("使用中");
			btn_use.setTextColor(getResources().getColor(R.color.little_gray));
		} else {
			btn_use.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					useFitment();
				}
			});

		}
	}

	 /**
	  * Same result logic as the title bar's left button, so the system back key and the on-screen
	  * back button return the same result.
	  */
	 @Override
	public void onBackPressed() {
		if(isusing)
		{//如果当前该主题是使用中的，返回时就把当前主题的id传回主界面
			Intent intent=new Intent();
			intent.putExtra(Return_Data_Key, id);
			PreViewActivity.this.setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Sends the token and the item id as "decorateid" to the FITMENT_USE endpoint; on success it
	 * updates the flag and the button in place.
	 */
	void useFitment() {
		Map<String, String> params = new HashMap<String, String>();
		String token = SharePerferenceHelper.getToken();
		params.put("token", token);
		params.put("decorateid", id + "");
		String url = WebUtil.toUrl(WebUtil.FITMENT_USE, WebUtil.MODULE, params);
		// 日志中隐藏token
		String logUrl = TextUtils.isEmpty(token) ? url : url.replace(token, "***");
		Log.e("预览页使用主题url", "----------------------" + logUrl);
		// If the reply has no "success" key or is not JSON, the JSONException is only printed and
		// the screen stays unchanged.
		WebUtil.sendRequest(url, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						// From here on, leaving the screen returns this id to the caller.
						isusing=true;
						btn_use.setText("使用中");
						btn_use.setTextColor(getResources().getColor(R.color.little_gray));
					}else {
						Tools.toastShow(jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
