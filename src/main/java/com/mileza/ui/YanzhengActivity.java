/*
 * Runs the second step of phone registration. It shows the number that received the SMS code, lets
 * the user resend the code behind a 60-second lockout, and checks the typed code and password pair
 * before posting a registration request. If the server reports no error, it either binds a WeChat
 * openId to the new account, when the launching intent carried one, or logs in directly. It then
 * saves the returned token and user id and moves on according to the to_witch_page extra. The
 * countdown, the loading dialog and the phone number are shared by the click handlers and the
 * network callbacks.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.ActivityManagerUtil;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YanzhengActivity extends BaseActivity {
	private TitleBar register_titlebar;
	private EditText et_code;
	TextView xiaoxi_tishi;  //顶部提示手机号
	EditText login_pass;
	EditText re_login_pass;
	Button send_finish;  // 完成注册按钮
	Button btn_reister_getphone_yzm;  //获取手机验证码按钮
	/**
	 * Created in initView and started in onCreate, so initView must run before time.start() is
	 * reached.
	 */
	private TimeCount time;
	/**
	 * Phone number from the tel_mobile extra, sent with the resend request, the registration
	 * request and the later login or binding call.
	 */
	String tel_num;
	String code_sms;// 短信验证码
	/**
	 * Non-null only when the caller passed an openId extra; that later picks WeChat binding over
	 * plain login.
	 */
	private String openId = null;
	/**
	 * Picks where a successful login leads. to_main_page opens ProIndexActivity and to_no_page
	 * closes this screen and RegisterActivity; any other value leaves the screen open after the
	 * token is saved.
	 */
	int topage = RegisterActivity.to_no_page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.goods_yingdao);
		openId = getIntent().getStringExtra("openId");
		// A missing extra falls back to to_no_page, the same value as the field's initializer.
		topage = getIntent().getIntExtra("to_witch_page",RegisterActivity.to_no_page);
		
		initView();
		
		// Starts the lockout on entry, to match the prompt saying a code was already sent; the
		// resend button stays disabled until onFinish.
		time.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired on every screen change.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void initView(){
		register_titlebar = (TitleBar) findViewById(R.id.iv_collect_good_two);  // 标题栏
		
		register_titlebar.setEditVisibility(View.GONE);  // 隐藏输入框
		register_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_corners_red);  // 显示左边按钮
		register_titlebar.setRightVisibity(View.GONE,R.drawable.loading_icon);  // 隐藏右边按钮
		register_titlebar.setTextVisibility("注册", View.VISIBLE);  // 显示标题文本
		// Back asks for confirmation first; only the positive button finishes the activity, and
		// the negative button just dismisses the dialog.
		register_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/******提示*****/
				DialogInterface.OnClickListener affirm = new DialogInterface.OnClickListener() {  // 接口
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(YanzhengActivity.this)
						.setMessage("还差一步就要注册成功了，确定要取消么？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定",affirm);
				builder.show();
			}
		});
		xiaoxi_tishi = (TextView) findViewById(R.id.iv_collect_good_three);  // 提示
		Intent intent = getIntent(); 
		tel_num = intent.getStringExtra("tel_mobile");
		code_sms = intent.getStringExtra("code");
		String text = "我们已将验证码发送到手机"+tel_num+",请查看短信";
		Tools.setTextCountColor(text, tel_num, xiaoxi_tishi); 
		
		et_code = (EditText) findViewById(R.id.iv_collect_good_four);  // 收到短信的验证码输入框
		login_pass = (EditText) findViewById(R.id.tv_item_fast_stock_title);  // 设置密码输入框
		re_login_pass = (EditText) findViewById(R.id.$_text);  // 确认密码输入框
		// A 60000 ms total with 1000 ms ticks makes the button count down from about 60 seconds in
		// one-second steps.
		time = new TimeCount(60000,1000);
		btn_reister_getphone_yzm = (Button) findViewById(R.id.iv_item_fast_stock);  // 获取手机验证码按钮
		
		btn_reister_getphone_yzm.setOnClickListener(new View.OnClickListener() {  
			
			@Override
			public void onClick(View v) {
				LoadingDialog.showLoadingDialog(YanzhengActivity.this);				
				String addCartUrl = "http://api.example/mobile/index.php?act=login&op=send_register_sms";  // 发送验证码地址
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				// Both parameters go in the query string even though the method is POST.
				params.addQueryStringParameter("mobile", tel_num);
				params.addQueryStringParameter("client","android");
				httpUtils.send(HttpRequest.HttpMethod.POST, addCartUrl, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e, String msg) {
								LoadingDialog.hideLoadingDialog();
								// The countdown restarts only on success, so after a failed send
								// the button stays enabled for another try.
								Tools.toastShow("服务端请求失败");
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
									// Any HTTP success restarts the lockout; the response body is
									// not inspected.
									time.start();
									LoadingDialog.hideLoadingDialog();
							}
						});
			}
			
		});
		
		send_finish = (Button) findViewById(R.id.tv_item_fast_stock_price);  // 完成按钮
		send_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure: empty code, then password
				// length, then mismatch.
				String inputCode = et_code.getText().toString();
				if(TextUtils.isEmpty(inputCode)){
					Tools.toastShow("请输入短信验证码");
				}else if(login_pass.getText().toString().length()<5||login_pass.getText().toString().length()>20){
					Tools.toastShow("请您输入的密码在5~20位之间");
					return;
				}else if(!login_pass.getText().toString().equals(re_login_pass.getText().toString())){
					Tools.toastShow("您两次输入的密码不一致，请检查！谢谢");
					return;
				}else{
					final String pswd = login_pass.getText().toString();
					String registUrl = "http://api.example/mobile/index.php?act=login&op=register&acts=mobile";
					HttpUtils registerHttp = new HttpUtils();
					RequestParams registerParams = new RequestParams();
					registerParams.addQueryStringParameter("mobile", tel_num);
					// The password goes in the body twice, as password and password_confirm, taken
					// from the same field after the match check. mobile, smscode and client travel
					// in the query string.
					registerParams.addBodyParameter("password", pswd);
					registerParams.addBodyParameter("password_confirm", pswd);
					registerParams.addQueryStringParameter("smscode", inputCode);
					registerParams.addQueryStringParameter("client", "wapapp");
					// This dialog is hidden on HTTP failure or on a server error; otherwise it
					// stays up into the binding or login step.
					LoadingDialog.showLoadingDialog(YanzhengActivity.this);	
					registerHttp.send(HttpRequest.HttpMethod.POST, registUrl, registerParams,
							new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String msg) {
							LoadingDialog.hideLoadingDialog();
							Tools.toastShow("注册失败，请重新检查");
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("aaas",responseInfo.result);
							JSONObject jsonDatas;
							// Starts empty, so a response without datas.error, or one that fails
							// to parse, counts as no error and the flow continues.
							String error_sms = "";
							try {
								jsonDatas = new JSONObject(responseInfo.result);
								JSONObject json = jsonDatas.getJSONObject("datas");
								error_sms = json.getString("error");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A non-empty datas.error is shown to the user verbatim and ends the
							// flow here.
							if(!TextUtils.isEmpty(error_sms)){
								LoadingDialog.hideLoadingDialog();
								Tools.toastShow(error_sms);
							}else{
								if(openId!=null){
									//登录绑定
									bindWeixin(openId,tel_num,pswd);
								}else{
									login(tel_num, pswd);
								}
							}
						}
					});
				}
				
			}
		});
	}
	/**
	 * Binds the WeChat openId to the new phone account through WebUtil's POST helper. The first
	 * callback handles a server reply and the second handles request failure. Every path that
	 * reaches a callback without throwing opens ProIndexActivity, but only a true success also
	 * stores the token and user id.
	 */
	private void bindWeixin(final String openid, String userNum, String psd) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", openid);
		params.put("usercode", userNum);
		params.put("password", psd);
		params.put("appid", SharePerferenceHelper.getAppId());
		
		String url = WebUtil.toUrl("bindloginbywx", WebUtil.MESSAGE_BOX_MODULE, null);
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject obj = new JSONObject(jsonString);
					// getBoolean throws if success is missing or not boolean-like; the catch below
					// then only logs it, and no screen is opened.
					boolean success = obj.getBoolean("success");

					if (success) {
						// 绑定成功，重定向到首页
						Tools.toastShow("恭喜您注册成功！您的微信账号和注册账号都可以登陆。");
						// optString yields an empty string when token or userid is absent, and
						// that empty value is saved as is.
						String token = obj.optString("token");
						String userid = obj.optString("userid");
						SharePerferenceHelper.saveToken(token);
						SharePerferenceHelper.saveUserId(userid);
						// Sets the user id as the push alias and then refreshes application data,
						// the same sequence login uses.
						WebUtil.setAlias(YanzhengActivity.this, userid);
						CustomApplication.getData();
						Intent intent = new Intent(YanzhengActivity.this,ProIndexActivity.class);
						startActivity(intent);
					} else {
						LoadingDialog.hideLoadingDialog();
						String message = obj.getString("message");
						Tools.toastShow(message);
						Intent intent = new Intent(YanzhengActivity.this,ProIndexActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				Tools.toastShow("您的微信账号和注册账号绑定失败，请联系客服。");
				Intent intent = new Intent(YanzhengActivity.this,ProIndexActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Logs in with the new credentials. Stored login state is cleared first, so no earlier token
	 * survives if this fails. The username rides in the URL and pwd in the POST body.
	 */
	private void login(String user, String password) {
		SharePerferenceHelper.cleanLoginState();
		String url = WebUtil.toUrl("login", WebUtil.PRO_COMM0N, null);
		url += "&username=" + user;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pwd", password);

		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {

				try {
					JSONObject object = new JSONObject(jsonString);
					// success is read as a string and compared to "true", which also matches a
					// JSON boolean true because getString converts it.
					if (object.getString("success").equals("true")) {
						String token = object.getString("token");
						String userid = object.getString("userid");
						SharePerferenceHelper.saveUserId(userid);
						SharePerferenceHelper.saveToken(token);
						WebUtil.setAlias(YanzhengActivity.this, userid);
						CustomApplication.getData();
						if(topage ==RegisterActivity.to_main_page){
							Intent intent = new Intent(YanzhengActivity.this,ProIndexActivity.class);
							startActivity(intent);
						}else if(topage ==RegisterActivity.to_no_page){
							// For to_no_page, this screen is finished, RegisterActivity is given
							// RESULT_OK with an empty intent, and then it is finished too, so
							// whoever started RegisterActivity receives that result.
							finish();
							Intent intent = new Intent();
							ActivityManagerUtil.getActivityManagerUtil()
							.getActivity(RegisterActivity.class)
							.setResult(RESULT_OK, intent);
							ActivityManagerUtil.getActivityManagerUtil()
									.finishActivity(RegisterActivity.class);
						}
					} else {
						// A rejected login closes both registration screens without showing the
						// reason.
						LoadingDialog.hideLoadingDialog();
						finish();
						ActivityManagerUtil.getActivityManagerUtil()
								.finishActivity(RegisterActivity.class);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				// A network failure does the same: it hides the dialog and finishes this screen
				// and RegisterActivity.
				LoadingDialog.hideLoadingDialog();
				finish();
				ActivityManagerUtil.getActivityManagerUtil().finishActivity(
						RegisterActivity.class);
			}
		});
	}
	//计时器，计算时间
	class TimeCount extends CountDownTimer {

		/**
		 * CountDownTimer calls onTick once per interval and onFinish once after the total has
		 * elapsed.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		/**
		 * Re-enables the resend button, turns its text white and relabels it to offer a new code.
		 */
		@Override
		public void onFinish() {
			// 计时完毕时触发
			btn_reister_getphone_yzm.setText("重新获取验证码");
			btn_reister_getphone_yzm.setTextColor(Color.WHITE);
			btn_reister_getphone_yzm.setEnabled(true);
			btn_reister_getphone_yzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时进行时触发
			btn_reister_getphone_yzm.setClickable(false);
			btn_reister_getphone_yzm.setTextColor(Color.BLACK);
			btn_reister_getphone_yzm.setEnabled(false);
			// Integer division truncates, so 42700 ms left shows 42 seconds.
			btn_reister_getphone_yzm.setText(millisUntilFinished / 1000 + "秒后重新发送");

		}

	}

	/** Holds the screen that MainPageSuccessCallback and MainPageFailureCallback act on. */
	static class MainPageRequest {

		final YanzhengActivity activity;

		/**
		 * Keeps a reference to the screen so the static callbacks can start activities from it.
		 */
		MainPageRequest(YanzhengActivity activity) {
			this.activity = activity;
		}
	}

	static class MainPageSuccessCallback implements IWebCallback {

		final MainPageRequest request;

		MainPageSuccessCallback(MainPageRequest request) {
			this.request = request;

		}

		/**
		 * Hides the loading dialog and opens MainActivity whatever the response says; the JSON
		 * text is ignored.
		 */
		public void webCallback(String jsonString) {
			LoadingDialog.hideLoadingDialog();

			Intent intent = new Intent(request.activity,
					MainActivity.class);
			request.activity.startActivity(intent);

		}
	}

	static class MainPageFailureCallback implements IWebCallback {

		final MainPageRequest request;

		MainPageFailureCallback(MainPageRequest request) {
			this.request = request;

		}

		/**
		 * Behaves the same as the success callback, so a failed request also leads to
		 * MainActivity.
		 */
		public void webCallback(String jsonString) {
			LoadingDialog.hideLoadingDialog();

			Intent intent = new Intent(request.activity,
					MainActivity.class);
			request.activity.startActivity(intent);

		}
	}

	/** Holds the screen that RegisterLoginCallback and RegisterLoginFailureCallback act on. */
	static class RegisterLoginRequest {

		final YanzhengActivity activity;

		RegisterLoginRequest(YanzhengActivity activity) {
			this.activity = activity;
		}
	}

	static class RegisterLoginCallback implements IWebCallback {

		final RegisterLoginRequest request;

		RegisterLoginCallback(RegisterLoginRequest request) {
			this.request = request;

		}

		/**
		 * Reads topage from the held activity, so it follows the same to_witch_page extra as
		 * login.
		 */
		public void webCallback(String jsonString) {
			LoadingDialog.hideLoadingDialog();
			if(request.activity.topage ==RegisterActivity.to_main_page){
				Intent intent = new Intent(request.activity,MainActivity.class);
				request.activity.startActivity(intent);
			}else if(request.activity.topage ==RegisterActivity.to_no_page){
				// For to_no_page it finishes this screen and RegisterActivity before touching
				// LoginActivity.
				request.activity.finish();
				ActivityManagerUtil.getActivityManagerUtil()
				.finishActivity(RegisterActivity.class);
				Activity lastActivity = ActivityManagerUtil.getActivityManagerUtil()
				.getActivity(LoginActivity.class);
				// LoginActivity gets RESULT_OK with automatic_login set to true, and is then
				// finished.
				Intent intent = new Intent();
				intent.putExtra("automatic_login", true);
				lastActivity.setResult(Activity.RESULT_OK,intent);
				ActivityManagerUtil.getActivityManagerUtil()
				.finishActivity(LoginActivity.class);
			}

		}
	}

	static class RegisterLoginFailureCallback implements IWebCallback {

		final RegisterLoginRequest request;

		RegisterLoginFailureCallback(RegisterLoginRequest request) {
			this.request = request;

		}

		/**
		 * Ignores the response text and opens MainActivity after hiding the dialog.
		 */
		public void webCallback(String jsonString) {
			LoadingDialog.hideLoadingDialog();

			Intent intent = new Intent(request.activity,
					MainActivity.class);
			request.activity.startActivity(intent);

		}
	}
}
