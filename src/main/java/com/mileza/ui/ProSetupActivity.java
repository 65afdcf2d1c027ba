/*
 * A settings screen that loads the user's info, links each settings row to its screen and handles
 * logout. The loaded info decides whether the phone row reads as bind or change and whether the
 * password row is shown. requestData runs right after initView because its callback writes into
 * views that initView looks up. The phone row stays unclickable until that request succeeds, so
 * fixPhone and passwordable hold server values before they are passed to BindPhoneActivity. Logout
 * clears the stored login state only when the server reports success, then opens the login screen.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.NewMyinfo;
import com.mileza.utils.ActivityManagerUtil;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description :设置页
 */
public class ProSetupActivity extends BaseActivity implements View.OnClickListener {

	private NewTitleBar titleBar;
	/** 绑定手机 */
	private RelativeLayout rl_bind_phone;
	/** 修改密码 */
	private RelativeLayout rl_modify_password;
	/** 意见反馈 */
	private RelativeLayout rl_feedback;
	/** 联系我们 */
	private RelativeLayout rl_contact;
	/** 清除本地缓存 */
	private RelativeLayout rl_clear;
	/** 退出登录 */
	private Button btn_login_out;
	/** 绑定手机号文字 */
	private TextView tv_bind_phone;
	/** 已绑定的手机号 */
	private TextView tv_bind_phone_number;
	/** 修改手机号的请求码 */
	private final int REQUEST_CODE_FOR_MODIFY_PHONE = 18;
	/** 是否已绑定手机号（修改而非绑定） */
	private boolean fixPhone = false;
	/** 是否允许修改密码 */
	private boolean passwordable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trading_detail);
		initView();
		requestData();
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.addbankcardimg2);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("设置", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(com.mileza.enjoylife.R.drawable.yulan_icon_2, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rl_bind_phone = (RelativeLayout) findViewById(R.id.addbankcardName);
		rl_modify_password = (RelativeLayout) findViewById(R.id.bankprovinceText);
		rl_feedback = (RelativeLayout) findViewById(R.id.bankaddressText);
		rl_contact = (RelativeLayout) findViewById(R.id.addShareOrderTitle);
		rl_clear = (RelativeLayout) findViewById(R.id.iv_share_img3);
		btn_login_out = (Button) findViewById(R.id.iv_share_img5);
		tv_bind_phone = (TextView) findViewById(R.id.addbankcardChooseBank);
		tv_bind_phone_number = (TextView) findViewById(R.id.addbankcardChooseProvince);

		// Blocked until requestData succeeds. If the request fails the row stays unclickable,
		// because only the success path re-enables it.
		rl_bind_phone.setClickable(false);
		rl_bind_phone.setOnClickListener(this);
		rl_modify_password.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_contact.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		btn_login_out.setOnClickListener(this);
	}

	private void requestData() {
		LoadingDialog.showLoadingDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		// The token is passed as a query parameter through map.
		String url = WebUtil.toUrl("myinfo", WebUtil.MESSAGE_BOX_MODULE, map);
		WebUtil.sendRequest(url, null, new IWebCallback() { // 成功

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				if (WebUtil.isSuccessCallback(jsonString)) {
					NewMyinfo myinfo = FastjsonTools.toJsonObj(jsonString, NewMyinfo.class);
					// An account without a password hides the password row and sets passwordable
					// to false, which is later forwarded to the bind-phone screen.
					if (!myinfo.isHaspassword()) {
						passwordable = false;
						rl_modify_password.setVisibility(View.GONE);
					}
					/** 设置手机号 */
					tv_bind_phone_number.setText(myinfo.getMobile());
					// A non-empty mobile means a number is already bound, so the row becomes
					// "change phone" and fixPhone is true. An empty or null mobile gives "bind
					// phone" and fixPhone false.
					if (!TextUtils.isEmpty(myinfo.getMobile())) {
						tv_bind_phone.setText("修改手机号");
						fixPhone = true;
					} else {
						tv_bind_phone.setText("绑定手机号");
						fixPhone = false;
					}
					rl_bind_phone.setClickable(true);
				}
			}
		}, new IWebCallback() { // 失败

					@Override
					public void webCallback(String jsonString) {
						LoadingDialog.hideLoadingDialog();
					}
				});
	}
	
	/**
	 * 退出登录
	 */
	private void loginOut() {
		LoadingDialog.showLoadingDialog(this);
		String token = SharePerferenceHelper.getToken();
		// No parameter map is passed here, so the token is appended to the URL by hand.
		String logoutUrl = WebUtil.toUrl("logout", WebUtil.PRO_COMM0N, null);
		logoutUrl += "&token=" + token;
		WebUtil.sendRequest(logoutUrl, null, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				// A parse error or a missing "success" or "message" key throws, is caught and
				// printed, and the dialog is still hidden below.
				try {
					JSONObject logoutResult = new JSONObject(jsonString);
					boolean success = logoutResult.getBoolean("success");
					if (success) {
						// Login state is cleared only on server success. On failure the user stays
						// logged in and sees the server's message.
						SharePerferenceHelper.cleanLoginState();
						startLoginActivity();
					} else {
						String msg = logoutResult.getString("message");
						Tools.toastShow(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				LoadingDialog.hideLoadingDialog();
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	
	private void startLoginActivity() {
		// The extras tell LoginActivity which activity to open after login; the bundle names
		// ProIndexActivity as that target.
		ActivityManagerUtil.getActivityManagerUtil().finishAllActivity(ProSetupActivity.class);
		Intent intent = new Intent(ProSetupActivity.this, LoginActivity.class);
		intent.putExtra("login_type_forward", true);
		intent.putExtra("login_type_refresh_prepage", false);
		Bundle bundle = new Bundle();
		bundle.putString("jump_activity", "com.mileza.ui.ProIndexActivity");
		intent.putExtra("bundle_extra", bundle);
		ProSetupActivity.this.startActivity(intent);
		ProSetupActivity.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the bind-phone request is handled. An empty "bindphone" value
		// leaves the shown number unchanged.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_MODIFY_PHONE) {
			String bindPhone = data.getStringExtra("bindphone");
			if (!TextUtils.isEmpty(bindPhone)) {
				tv_bind_phone_number.setText(bindPhone);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked row; every clickable view registered in initView has
		// a case here.
		switch (v.getId()) {
		
		case R.id.addbankcardName:
			Intent intent_phone = new Intent(ProSetupActivity.this,BindPhoneActivity.class);
			// Both flags come from the last successful requestData, which is the only point that
			// makes this row clickable.
			intent_phone.putExtra("passwordable", passwordable);
			intent_phone.putExtra("fixPhone", fixPhone);
			startActivityForResult(intent_phone,REQUEST_CODE_FOR_MODIFY_PHONE);
			
			break;
			
		case R.id.bankprovinceText:
			Intent intent_password = new Intent(ProSetupActivity.this, ModifyPasswordActivity.class);
			startActivity(intent_password);
			break;
			
		case R.id.bankaddressText:
			Intent intent_feedback = new Intent(ProSetupActivity.this, FeedBackActivity.class);
			startActivity(intent_feedback);
			break;

		case R.id.addShareOrderTitle:
			Intent intent_contract = new Intent(ProSetupActivity.this,ContractPageActivity.class);
			startActivity(intent_contract);
			
			break;
		case R.id.iv_share_img3:
			Tools.toastShow("清除本地缓存成功！");
			break;
		case R.id.iv_share_img5:
			// Logout runs straight away, with no confirmation step in this method.
			loginOut();
			break;

		default:
			break;
		}
	}
}
