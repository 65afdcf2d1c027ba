/*
 * Registration screen that takes a phone number, asks the server to send a registration SMS and,
 * when the reply carries a code, opens YanzhengActivity. It passes on the number, that code, the
 * target-page flag and any openId it was started with. Extras are read once in onCreate, while the
 * views are looked up and their listeners bound in initView on every onResume. The reply is parsed
 * in two passes: first for datas.code, then, only if no code was found, for datas.error. The
 * outcome chooses between the server's error toast, a generic failure toast and the next screen.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**注册页面
 */

public class RegisterActivity extends BaseActivity {

	private EditText tel_phone_num;
	private TitleBar register_titlebar;
	private Handler handler;
	/**
	 * Optional id passed in by the caller; it is forwarded to the verification screen only when it
	 * is not null.
	 */
	private String openId = null;
	public static int to_main_page = 0;
	public static int to_no_page = -1;
	/**
	 * Defaults to to_no_page (-1) when the intent has no "to_witch_page" extra, and is passed on
	 * unchanged to YanzhengActivity.
	 */
	private int to_page = to_no_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refound_request_editbox);
		
		openId = getIntent().getStringExtra("openId");
		to_page = getIntent().getIntExtra("to_witch_page", to_no_page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on each resume, so the listeners are rebound every time the screen returns to the
		// foreground.
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		register_titlebar = (TitleBar) findViewById(R.id.iv_collect_good_two);
		register_titlebar.setEditVisibility(View.GONE);
		register_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_corners_red);
		register_titlebar.setRightVisibity(View.GONE, R.drawable.loading_icon);
		register_titlebar.setTextVisibility("注册", View.VISIBLE);
		register_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tel_phone_num = (EditText) findViewById(R.id.pull_to_refresh_image);
		Button btn_send_yanzheng = (Button) findViewById(R.id.pull_to_refresh_progress);
		Button tiaokuan = (Button) findViewById(R.id.pull_to_refresh_text);
		tiaokuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, TiaoKuanActivity.class);
				startActivity(intent);
			}
		});
		btn_send_yanzheng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (TextUtils.isEmpty(tel_phone_num.getText().toString())) {
					Tools.toastShow("请输入手机号");
				} else if (tel_phone_num.getText().toString().length() < 11) {
					Tools.toastShow("您输入的手机号格式不正确，请检查");
				} else {
					// Hidden again at the start of both onFailure and onSuccess.
					LoadingDialog.showLoadingDialog(RegisterActivity.this);
					String addCartUrl = "http://wap.shop.example/mobile/index.php?act=login&op=send_register_sms";
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();

					params.addQueryStringParameter("mobile",
							tel_phone_num.getText().toString());
					params.addQueryStringParameter("client", "android");

					httpUtils.send(HttpRequest.HttpMethod.POST, addCartUrl, params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									LoadingDialog.hideLoadingDialog();
									Tools.toastShow("服务端请求失败");
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

									LoadingDialog.hideLoadingDialog();

									// Declared outside the try so the error lookup below can still
									// reach "datas" when only the "code" field was missing.
									JSONObject json_datas = null;
									String sms_code = null;
									try {
										JSONObject json = new JSONObject(
												responseInfo.result);
										json_datas = json
												.getJSONObject("datas");
										sms_code = json_datas.getString("code");

									} catch (JSONException e) {
										e.printStackTrace();
									}
									String error = null;
									if (sms_code == null) {
										// If the reply could not be parsed or had no "datas",
										// json_datas is still null here. The resulting exception
										// is caught, error stays null, and the generic failure
										// toast is shown.
										try {
											error = json_datas.getString("error");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									if (error != null && error.length() > 0) {
										// A literal "null" string from the server is ignored, so
										// no toast appears in that case.
										if (error.equals("null")) {

										} else {
											Tools.toastShow(error);
										}
									} else if (sms_code == null) {
										Tools.toastShow("服务端请求失败");
									} else {
										Intent intent = new Intent();
										intent.setClass(RegisterActivity.this,
												YanzhengActivity.class);
										intent.putExtra("tel_mobile", tel_phone_num.getText().toString());
										intent.putExtra("code", sms_code);
										// Forwarded so the next screen knows where to go after
										// verification; it is -1 when the caller gave no target.
										intent.putExtra("to_witch_page", to_page);
										if(openId != null) {
											intent.putExtra("openId", openId);
										}
										startActivity(intent);
									}
								}
							});
				}
			}
		});
	}
}
