/*
 * Shows a WeChat profile passed in by the caller (nickname, avatar URL, openId) and offers three
 * ways on: a quick login that posts the profile to the server, binding to an existing account, or
 * registering a new one. Quick login and a successful bind both end this screen with RESULT_OK,
 * while registering opens its own screen without waiting for a result. The fastLoginClicked flag
 * is shared between the click handler and the request callbacks so that only one quick-login
 * request runs at a time.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mileza.application.CustomApplication;
import com.mileza.enjoylife.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class WeixinLoginActivity extends BaseActivity implements View.OnClickListener {

	private NewTitleBar titleBar;
	/**
	 * Request code for the binding screen; onActivityResult finishes this screen only when
	 * RESULT_OK comes back with this code.
	 */
	private final int REQUEST_CODE_FOR_RELATED = 35;
	private String nameStr = "", imgStr = "", openId = "";

	private ImageView head;
	private TextView name;
	private Button fastLoginBtn, withDoneBtn, fastRegBtn;

	private BitmapUtils bitmapUtils;
	/**
	 * Set when a quick-login request starts and cleared only by a server-side failure or the error
	 * callback, so a second tap meanwhile just shows a wait message.
	 */
	private boolean fastLoginClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_login);
		bitmapUtils = new BitmapUtils(this);
		Intent i = getIntent();
		// getStringExtra returns null for a missing extra, so these fields can be null rather than
		// the empty defaults above.
		nameStr = i.getStringExtra("nameStr");
		imgStr = i.getStringExtra("imgStr");
		openId = i.getStringExtra("openId");
		
		initView();
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(com.mileza.R.id.wode_address_click);
		titleBar.setLeftImage(com.mileza.R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterImage(com.mileza.R.drawable.loading_icon, 0, 0, View.GONE);
		titleBar.setCenterText("微信登录", View.VISIBLE);
		titleBar.setRightImage(com.mileza.R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		head = (ImageView) findViewById(com.mileza.R.id.wode_collect_click);
		name = (TextView) findViewById(com.mileza.R.id.buy_webview2);

		name.setText(nameStr);
		// isEmpty treats both null and "" as missing, falling back to a bundled placeholder image.
		if (!TextUtils.isEmpty(imgStr))
			bitmapUtils.display(head, imgStr);
		else {
			head.setImageResource(com.mileza.R.drawable.yulan_icon_2);
		}
		fastLoginBtn = (Button) findViewById(com.mileza.R.id.wode_message_click);
		fastLoginBtn.setOnClickListener(this);

		withDoneBtn = (Button) findViewById(com.mileza.R.id.setting_btn_login_out);
		withDoneBtn.setOnClickListener(this);

		fastRegBtn = (Button) findViewById(com.mileza.R.id.xunxian_ll);
		fastRegBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.mileza.R.id.wode_message_click:
			if (!fastLoginClicked) {
				fastLoginClicked = true;
				sendFastLoginBtn();
			} else {
				Tools.toastShow("请耐心等待...");
			}

			break;

		case com.mileza.R.id.setting_btn_login_out:
			Intent i = new Intent();
			i.setClass(this, RelatedWeixinActivity.class);
			// The openId is the only data handed to the binding screen.
			i.putExtra("openId", openId);
			startActivityForResult(i, REQUEST_CODE_FOR_RELATED);
			break;
		case com.mileza.R.id.xunxian_ll:
			Intent i2 = new Intent();
			i2.setClass(this, RegisterActivity.class);
			i2.putExtra("openId", openId);
			// Started without a request code, so returning from registration leaves this screen
			// open.
			startActivity(i2);
			break;

		default:
			break;
		}
	}

	private void sendFastLoginBtn() {
		LoadingDialog.showLoadingDialog(this);
		HashMap<String, String> params = new HashMap<String, String>();
		// The server receives the WeChat profile under its own keys (openid, iconurl, nickname)
		// plus the app id kept in shared preferences.
		params.put("openid", openId);
		params.put("iconurl", imgStr);
		params.put("nickname", nameStr);
		params.put("appid", SharePerferenceHelper.getAppId());
		String url = WebUtil.toUrl("quickloginbywx", WebUtil.MESSAGE_BOX_MODULE, null);
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject obj = new JSONObject(jsonString);
					boolean success = obj.getBoolean("success");
					// On success the token and user id are stored before the alias is set and the
					// app data is loaded, and only then is the screen closed with RESULT_OK.
					if (success) {
						String token = obj.getString("token");
						String userid = obj.getString("userid");
						SharePerferenceHelper.saveToken(token);
						SharePerferenceHelper.saveUserId(userid);
						WebUtil.setAlias(WeixinLoginActivity.this, userid);
						CustomApplication.getData();
						LoadingDialog.hideLoadingDialog();
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					} else {
						LoadingDialog.hideLoadingDialog();
						// Cleared so the user can tap quick login again after the server's message
						// is shown.
						fastLoginClicked = false;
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
				// Error path: clears the guard and hides the spinner so another attempt is
				// possible.
				fastLoginClicked = false;
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result from the binding screen leaves this screen open.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_FOR_RELATED) {
				Tools.toastShow("关联成功");
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
