/*
 * Signs a user in either by account name and password or through the Weixin sign-in flow, stores
 * the returned token and user id, and then either closes or forwards to another screen. The login
 * button calls login(), which posts the credentials. The Weixin button registers a code callback
 * with OtherLoginUtil that leads to ifBind(), which asks the server whether the openid is already
 * bound. Both success paths store the credentials, refresh application data, set the alias and
 * call jump(), which reads the intent flags captured in onCreate. An unbound openid or a
 * registration opens another screen for a result, and onActivityResult routes that result back
 * into jump().
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.WeiXinUserInfo;
import com.mileza.module.WeixinTokenInfo;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.OtherLoginUtil;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the Weixin binding screen and the registration screen; onActivityResult
	 * treats an OK result from either one the same way, by calling jump().
	 */
	private final int REQUEST_CODE_FOR_CLOSE = 0x25;
	private final int REQUEST_CODE_FOR_REGETSTER = 0x26;

	/**
	 * Intent keys read in onCreate: the caller's bundle, which must hold the target class name
	 * under JUMP_ACTIVITY when forwarding, and two boolean flags that decide what jump() does
	 * after a login.
	 */
	public static final String BUNDLE_EXTRA = "bundle_extra";
	public static final String JUMP_ACTIVITY = "jump_activity";
	public static final String LOGIN_TYPE_FORWARD = "login_type_forward";
	public static final String LOGIN_TYPE_REFRESH_RREVIOUSPAGE = "login_type_refresh_prepage";
	/**
	 * Key of the boolean extra that each LoginResultCallback class puts in its result intent,
	 * always with the value false.
	 */
	public static final String AUTOMATIC_LOGIN = "automatic_login";
	private NewTitleBar login_titlebar;
	private EditText et_login_user;
	private EditText et_login_pwd;
	private Button btn_login;
	private ImageButton weiXinBtn;
	private RelativeLayout forgetBtm;

	/**
	 * Set once in onCreate from the launching intent. jump() reads them to choose between
	 * forwarding and simply closing, and to decide whether to report RESULT_OK.
	 */
	private boolean isLoginForward = false;
	private boolean isLoginRefreshPre = false;
	private Bundle bundleExtra;

	private WeiXinUserInfo mWeiXinUserInfo;
	private WeixinTokenInfo mWeixinTokenInfo;
	/**
	 * Created in onCreate so that ifBind() can run its dialog work on the UI thread, whatever
	 * thread the Weixin callback arrives on.
	 */
	private Handler handler;

	// Gives the login result callbacks in this package access to the login button
	static Button getLoginButton(LoginActivity activity) {
		return activity.btn_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_box_item);

		isLoginForward = getIntent().getBooleanExtra(LOGIN_TYPE_FORWARD, false);
		isLoginRefreshPre = getIntent().getBooleanExtra(
				LOGIN_TYPE_REFRESH_RREVIOUSPAGE, false);
		bundleExtra = getIntent().getBundleExtra(BUNDLE_EXTRA);
		handler = new Handler();
		initLoginView();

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

	private void initLoginView() {
		login_titlebar = (NewTitleBar) findViewById(R.id.tv_shelf_nobanner_xiaoliang);

		login_titlebar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		login_titlebar.setLeftText("", View.GONE);
		login_titlebar.setCenterText("登录", View.VISIBLE);
		login_titlebar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		login_titlebar.setRightText("注册", View.VISIBLE);
		login_titlebar.setRightImage(View.VISIBLE, View.GONE);
		// The back button finishes without setting a result, so a caller waiting for RESULT_OK
		// sees a cancel.
		login_titlebar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// 注册按钮
		login_titlebar.bindRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				// Started for a result so that a successful registration comes back through
				// onActivityResult and completes the login through jump().
				startActivityForResult(intent, REQUEST_CODE_FOR_REGETSTER);
			}
		});

		weiXinBtn = (ImageButton) findViewById(R.id.view_shelf_nobanner_renqi);
		weiXinBtn.setOnClickListener(this);

		forgetBtm = (RelativeLayout) findViewById(R.id.tv_shelf_nobanner_renqi);
		forgetBtm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(LoginActivity.this, ForgetLoginActivity.class);
				i.putExtra("url",
						"http://wap.shop.example/tmpl/member/forget_password.html");
				startActivity(i);

			}
		});

		et_login_user = (EditText) findViewById(R.id.iv_shelf_nobanner_xiaoliang_order);
		et_login_pwd = (EditText) findViewById(R.id.view_shelf_nobanner_xiaoliang);
		btn_login = (Button) findViewById(R.id.iv_shelf_nobanner_renqi);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String user = et_login_user.getText().toString();
				String pwd = et_login_pwd.getText().toString();
				// Both fields must be non-empty. Input made only of spaces passes this check and
				// is sent as typed.
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
					Tools.toastShow("输入不能为空!");
					et_login_user.setFocusable(true);
				}
				else {
					login(user, pwd);
				}
			}
		});
	}

	private void login(String user, String password) {
		// Disabled until a response arrives so that repeated taps do not send parallel requests.
		// The failure callback and the rejection branch re-enable it; a successful login leaves it
		// disabled while jump() runs.
		btn_login.setClickable(false);
		LoadingDialog.showLoadingDialog(LoginActivity.this);

		// Stored login state is cleared before the request, so a rejected attempt leaves the user
		// signed out rather than keeping an older session.
		SharePerferenceHelper.cleanLoginState();
		// The user name is appended to the query string, and the password is sent in the POST body
		// as pwd.
		String url = WebUtil.toUrl("login", WebUtil.PRO_COMM0N, null);
		url += "&username=" + user;
		Map<String, String> params = new HashMap<String, String>();
		params.put("pwd", password);

		// The first callback handles a server reply and the second handles a request failure.
		// getString turns a JSON boolean or a string into text, so true is accepted in either
		// form. A parsing error is only printed.
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				try {
					JSONObject object = new JSONObject(jsonString);
					String success = object.getString("success");
					if (success.equals("true")) {
						String token = object.getString("token");
						SharePerferenceHelper.saveToken(token);
						String userid = object.getString("userid");
						SharePerferenceHelper.saveUserId(userid);

						// Refreshes application-wide data with the new credentials and registers
						// the user id as the alias through WebUtil before leaving the screen.
						CustomApplication.getData();
						WebUtil.setAlias(LoginActivity.this, userid);
						jump();
					} else {
						btn_login.setClickable(true);
						LoadingDialog.hideLoadingDialog();
						String msg = object.getString("msg");
						et_login_user.setFocusable(true);

						Tools.toastShow(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				btn_login.setClickable(true);
				LoadingDialog.hideLoadingDialog();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the Weixin button is registered with this listener. An exception thrown while
		// starting the Weixin flow is printed, and the screen stays as it was.
		switch (v.getId()) {
		case R.id.view_shelf_nobanner_renqi:
			try {
				getWeixinInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	private void getWeixinInfo() {
		// The callback is registered before getWeixinCode starts the flow, so the user info and
		// openid from OtherLoginUtil reach ifBind().
		OtherLoginUtil
				.setWeixinCodeCallBak(new OtherLoginUtil.WeixinCodeCallBack() {

					@Override
					public void getWeixinResult(WeiXinUserInfo mWeiXinUserInfo,
							String openid) {
						ifBind(mWeiXinUserInfo, openid);
					}
				});
		OtherLoginUtil.getWeixinCode(LoginActivity.this);

	}

	private void ifBind(final WeiXinUserInfo mWeiXinUserInfo,
			final String openid) {
		// Showing the dialog and clearing the stored login are posted to the UI thread, while the
		// request itself is sent right away from the calling thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				LoadingDialog.showLoadingDialog(LoginActivity.this);
				SharePerferenceHelper.cleanLoginState();
			}
		});

		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("appid", SharePerferenceHelper.getAppId());
		String url = WebUtil.toUrl("loginbywxopenId",
				WebUtil.MESSAGE_BOX_MODULE, params1);

		final Map<String, String> params = new HashMap<String, String>();
		params.put("openid", openid);

		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject obj = new JSONObject(jsonString);
					// Unlike login(), success and hasbinding are read as JSON booleans, and the
					// failure text is read from message rather than msg.
					boolean success = obj.getBoolean("success");
					if (success) {
						boolean hasbinding = obj.getBoolean("hasbinding");
						// A bound openid logs in directly, the same way a password login does.
						// Otherwise WeixinLoginActivity receives the avatar URL, the nickname and
						// the openid, and its OK result later reaches jump() through
						// onActivityResult.
						if (hasbinding) {
							LoadingDialog.hideLoadingDialog();
							String token = obj.getString("token");
							SharePerferenceHelper.saveToken(token);
							String userid = obj.getString("userid");
							SharePerferenceHelper.saveUserId(userid);

							CustomApplication.getData();
							WebUtil.setAlias(LoginActivity.this, userid);
							jump();
						} else {
							LoadingDialog.hideLoadingDialog();
							String imgStr = mWeiXinUserInfo.getHeadimgurl();
							String nameStr = mWeiXinUserInfo.getNickname();

							Intent i = new Intent();
							i.setClass(LoginActivity.this,
									WeixinLoginActivity.class);
							i.putExtra("imgStr", imgStr);
							try {
								// Decodes the nickname's default-charset bytes again as UTF-8; if
								// that throws, the value from getNickname is kept.
								nameStr = new String(mWeiXinUserInfo
										.getNickname().toString().getBytes(),
										"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							i.putExtra("nameStr", nameStr);
							i.putExtra("openId", openid);
							startActivityForResult(i, REQUEST_CODE_FOR_CLOSE);
						}
					} else {
						LoadingDialog.hideLoadingDialog();
						String message = obj.getString("message");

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
			}
		});
	}

	/**
	 * With forwarding on, starts the activity named in the bundle, passes the whole bundle along,
	 * reports RESULT_OK when asked, and closes. If forwarding is on but no bundle was passed,
	 * neither step runs and this screen stays open. Example: forward true, refresh true and a
	 * bundle naming a class starts that class, sets RESULT_OK and finishes. Without forwarding, it
	 * only sets RESULT_OK when the refresh flag is on, then finishes.
	 */
	private void jump() {
		if (isLoginForward) {
			if (bundleExtra != null) {
				String jump_activity = bundleExtra.getString(JUMP_ACTIVITY);

				Intent intent = new Intent();
				// setClassName looks up the target inside this app's package, so JUMP_ACTIVITY
				// must hold a fully qualified activity class name.
				intent.setClassName(this, jump_activity);
				intent.putExtra(BUNDLE_EXTRA, bundleExtra);
				startActivity(intent);
				if (isLoginRefreshPre) {
					Intent intent_result = new Intent();
					setResult(RESULT_OK, intent_result);
				}
				finish();
			}

		} else {
			if (isLoginRefreshPre) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled result from either child screen leaves the user on this screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_FOR_CLOSE) {
				jump();
			} else if (requestCode == REQUEST_CODE_FOR_REGETSTER) {
				jump();
			}
		}
	}
}
