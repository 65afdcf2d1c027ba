/*
 * Lets the user edit the shop name, description and notice. initView wires the title bar, requests
 * the current settings and fills the three fields from the reply, then binds the save button.
 * Saving checks that each trimmed field is non-empty and sends all three as URL path segments
 * after the token. On success it shows a toast, and after one second it finishes the screen, calls
 * Tools.isOpenShop and broadcasts the finish action. Reply handling is posted through a Handler
 * created in onCreate, so view updates run on the main thread.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * @desc 店铺设置
 */
public class MyShopSettingsActivity extends Activity {
	private TitleBar shop_settings_titlebar;
	private EditText et_shop_settings_notice;
	private EditText et_shop_settings_shop_name;
	private EditText et_shop_settings_shop_description;
	private Button btn_shop_setting_save;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_settings);
		// Created in onCreate, so it is bound to the main looper and every post from the web
		// callbacks runs there.
		handler = new Handler();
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

		shop_settings_titlebar = (TitleBar) findViewById(R.id.shop_settings_titlebar);
		et_shop_settings_notice = (EditText) findViewById(R.id.et_shop_settings_notice);
		et_shop_settings_shop_name = (EditText) findViewById(R.id.et_shop_settings_shop_name);
		et_shop_settings_shop_description = (EditText) findViewById(R.id.et_shop_settings_shop_description);
		btn_shop_setting_save = (Button) findViewById(R.id.btn_shop_setting_save);
		shop_settings_titlebar.setEditVisibility(View.GONE);
		shop_settings_titlebar.setTextVisibility("店铺设置", View.VISIBLE);
		shop_settings_titlebar.setRightVisibity(View.GONE,R.drawable.erweima_icon);
		shop_settings_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		shop_settings_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 获取原来的店铺设置
		 */
		String shopSettingUrl = WebUtil.toUrl("http://api.shop.example:8080/myshopsetting/android/")+ SharePerferenceHelper.getToken();
		// The token is appended as the final path segment, and the reply is read as a JSON object
		// with name, description and notice keys.
		WebUtil.sendRequest(shopSettingUrl, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				try {
					// A missing key makes getString throw; the exception is caught before anything
					// is posted, so all three fields keep their current text.
					JSONObject object = new JSONObject(jsonString);
					final String name = object.getString("name");
					final String description = object.getString("description");
					final String notice = object.getString("notice");
					handler.post(new Runnable() {
						public void run() {
							et_shop_settings_shop_name.setText(name);
							et_shop_settings_notice.setText(notice);
							et_shop_settings_shop_description
									.setText(description);

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		shop_settings_titlebar.bindRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		btn_shop_setting_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shopName = et_shop_settings_shop_name.getText().toString().trim();
				String description = et_shop_settings_shop_description.getText().toString().trim();
				String notice = et_shop_settings_notice.getText().toString().trim();
				// Checks run in the order name, description, notice, so only the first empty field
				// is reported, and a field holding only spaces counts as empty after trimming.
				if (TextUtils.isEmpty(shopName)) {
					Tools.toastShow("店铺名称不能为空！");
				} else if (TextUtils.isEmpty(description)) {
					Tools.toastShow("店铺描述不能为空！");
				} else if (TextUtils.isEmpty(notice)) {
					Tools.toastShow("店铺公告不能为空！");
				} else {
					try {
						// URLEncoder applies form encoding with UTF-8, so a slash becomes %2F and
						// a space becomes a plus, which keeps each value inside its own path
						// segment.
						String name = URLEncoder.encode(shopName, "utf-8");
						String des = URLEncoder.encode(description, "utf-8");
						String not = URLEncoder.encode(notice, "utf-8");
						// Segment order is token, name, description, notice.
						String shopSettingsUrl = WebUtil.toUrl("http://api.shop.example:8080/setmyshop/android/")+ SharePerferenceHelper.getToken() + "/" + name + "/" + des + "/" + not;
						WebUtil.sendRequest(shopSettingsUrl, new IWebCallback() {
							@Override
							public void webCallback(String jsonString) {
								try {
									JSONObject shopSettingsObj = new JSONObject(jsonString);
									// A reply without success, or with success false but no
									// message key, throws here and is only printed.
									boolean success = shopSettingsObj.getBoolean("success");
									if (success) {
										handler.post(new Runnable() {
											public void run() {
												Tools.toastShow("保存成功！");
											}
										});
										// Posted 1000 ms after the toast, so the screen stays open
										// for one second after success is shown.
										handler.postDelayed(new Runnable() {
											public void run() {
												// Runs finish, then Tools.isOpenShop with the token
												// and this activity, then myExit, which itself ends
												// with super.finish.
												finish();
												Tools.isOpenShop(SharePerferenceHelper.getToken(),MyShopSettingsActivity.this);
												myExit();
											}
										}, 1000);
									} else {
										final String message = shopSettingsObj.getString("message");
										handler.post(new Runnable() {
											public void run() {
												Tools.toastShow(message);
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	// 退出
	private void myExit() {
		// Sends an implicit broadcast with action finish and no extras, then finishes this
		// activity.
		Intent intent = new Intent();
		intent.setAction("finish");
		sendBroadcast(intent);
		super.finish();
	}
}
