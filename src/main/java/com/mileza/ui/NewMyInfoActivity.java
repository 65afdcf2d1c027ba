/*
 * Shows and edits the signed-in user's profile. onCreate binds the views, then fetches the profile
 * with the stored token to fill the photo, login name, nickname, sex and phone rows. Row clicks
 * either open editor screens for a result or show a sex picker dialog, and onActivityResult sorts
 * those results by request code to update rows or upload a new photo. passwordable and fixPhone
 * come from the fetched profile and are passed to the phone screen. isRefresh and headImagUrl are
 * set by a successful upload and decide what goBack returns to the caller.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.PopupDialogFromDown;
import com.mileza.module.NewMyinfo;
import com.mileza.utils.CircularImage;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.FileImageUpload;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMyInfoActivity extends Activity implements OnClickListener {
	/**
	 * onActivityResult tells results apart only by these request codes, so the three values must
	 * stay distinct.
	 */
	private final int REQUEST_CODE_FOR_SWITCH_PHOTO = 16;
	private final int REQUEST_CODE_FOR_MODIFY_NICKNAME = 17;
	private final int REQUEST_CODE_FOR_MODIFY_PHONE = 18;

	BitmapUtils bitmapUtils;
	/**
	 * Becomes true only after a successful photo upload, which makes goBack return RESULT_OK
	 * instead of just finishing.
	 */
	boolean isRefresh = false;
	/**
	 * Holds the server image URL from the upload response; goBack adds it as "headUrl" only when
	 * it is non-empty.
	 */
	String headImagUrl = "";

	private NewTitleBar titleBar;
	private TextView tv_login_name, tv_nickname, tv_sex, tv_bind_phone,
			about_phone;
	private RelativeLayout rl_photo, rl_nickname, rl_sex, rl_bind_phone, rl_modify_password;
	private View myInfo_LineId;
	private Button btn_login_out;
	CircularImage iv_photo;
	/**
	 * True once the fetched profile has a non-blank mobile number; it is then forwarded to
	 * BindPhoneActivity.
	 */
	private boolean fixPhone = false;
	/**
	 * Starts true and turns false when the profile reports no password; it is forwarded to
	 * BindPhoneActivity alongside fixPhone.
	 */
	private boolean passwordable = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_myinfo);
		// Must exist before requestMyinfoData, because the success callback uses it to load the
		// head image.
		bitmapUtils = new BitmapUtils(this);
		// Views are bound first because the profile callback writes straight into them.
		initView();
		requestMyinfoData();
	}

	/***
	 * 友盟自动统计时间开始调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/***
	 * 友盟自动统计时间结束调用
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		myInfo_LineId = findViewById(R.id.new_open_shop_tv_monthincome);
		about_phone = (TextView) findViewById(R.id.new_open_shop_ll_1);
		titleBar = (NewTitleBar) findViewById(R.id.activity_new_myinfo_rl_sex);
		// Only the left image and the center title stay visible, and the left click goes through
		// goBack, so it gives the same result as the back key.
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", NewTitleBar.GONE);
		titleBar.setCenterText("基本信息", NewTitleBar.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, NewTitleBar.GONE);
		titleBar.setRightText("", NewTitleBar.GONE);
		titleBar.setRightImage(com.mileza.enjoylife.R.drawable.xiaoxi_icon_new, NewTitleBar.GONE);
		titleBar.bindLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		rl_photo = (RelativeLayout) findViewById(R.id.activity_new_myinfo_tv_sex);
		iv_photo = (CircularImage) findViewById(R.id.about_phone);
		tv_login_name = (TextView) findViewById(R.id.activity_new_myinfo_tv_bind_phone);
		rl_nickname = (RelativeLayout) findViewById(R.id.myInfo_LineId);
		tv_nickname = (TextView) findViewById(R.id.activity_new_myinfo_rl_modify_password);
		rl_sex = (RelativeLayout) findViewById(R.id.activity_new_myinfo_btn_login_out);
		tv_sex = (TextView) findViewById(R.id.new_open_shop);
		rl_bind_phone = (RelativeLayout) findViewById(R.id.fg_banner);
		tv_bind_phone = (TextView) findViewById(R.id.new_open_shop_tv_monthsell);
		rl_modify_password = (RelativeLayout) findViewById(R.id.new_open_shop_tv_ratio_text);
		btn_login_out = (Button) findViewById(R.id.new_open_shop_ll_ratio);

		// All six clickable views share this activity's onClick, which switches on the view id.
		rl_photo.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_bind_phone.setOnClickListener(this);
		rl_modify_password.setOnClickListener(this);
		btn_login_out.setOnClickListener(this);
	}

	/***
	 * 请求获取我的信息
	 */
	private void requestMyinfoData() {
		// The loading dialog is hidden in both the success and the failure callback, so it cannot
		// stay on screen.
		LoadingDialog.showLoadingDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		String url = WebUtil
				.toUrl("myinfo", WebUtil.MESSAGE_BOX_MODULE, map);
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				// On a non-success response the rows keep their layout defaults and nothing is
				// shown to the user.
				if (WebUtil.isSuccessCallback(jsonString)) {
					NewMyinfo newMyinfo = FastjsonTools.toJsonObj(jsonString,
							NewMyinfo.class);
					String headImage = newMyinfo.getHeadimage();
					// An empty head image URL leaves whatever image the view already shows.
					if (!TextUtils.isEmpty(headImage)) {
						bitmapUtils.display(iv_photo, headImage);
					}
					// Without a password, both the separator view and the password row are hidden,
					// and passwordable records this for the phone screen.
					if (!newMyinfo.isHaspassword()) {
						passwordable = false;
						myInfo_LineId.setVisibility(View.GONE);
						rl_modify_password.setVisibility(View.GONE);
					}
					tv_login_name.setText(newMyinfo.getLoginname());
					tv_nickname.setText(newMyinfo.getNickname());
					tv_sex.setText(newMyinfo.getSexy());
					tv_bind_phone.setText(newMyinfo.getMobile());
					// The number is trimmed before the check, so " " counts as unbound and leaves
					// fixPhone false.
					if(newMyinfo.getMobile()!=null && !newMyinfo.getMobile().trim().equals("")){
						about_phone.setText("修改手机号");
						fixPhone = true;
					}
				}
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/***
	 * 向服务器请求修改性别
	 */
	private void requestModifySex(String key, final String value, String oldvalue) {
		// The request posts key and value to setinfo. oldvalue is sent only when key is "2"; the
		// sex dialog always passes key "1" with null.
		LoadingDialog.showLoadingDialog(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharePerferenceHelper.getToken());
		params.put("key", key);
		params.put("value", value);
		if (key.equals("2")) {
			params.put("oldvalue", oldvalue);
		}
		String url = WebUtil.toUrl("setinfo",
				WebUtil.MESSAGE_BOX_MODULE, null);
		WebUtil.sendRequestForPost(url, null, params, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean isSsuccess = jsonObject.optBoolean("success");
					if (isSsuccess) {
						// The label follows the value sent: "male", "female", or any other value
						// such as the third button's gets the third label.
						if (value.equals("male")) {
							tv_sex.setText("男");
						} else if (value.equals("female")) {
							tv_sex.setText("女");
						} else {
							tv_sex.setText("保密");
						}
					}else{
						// On failure the server's "message" text is shown as a toast, and the
						// label keeps its old value.
						String msg = jsonObject.optString("message");
						Tools.toastShow(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try/catch, so the dialog is hidden even when the response is
				// not valid JSON.
				LoadingDialog.hideLoadingDialog();
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/***
	 * 弹出性别的dialog
	 */
	private PopupDialogFromDown popupDialogFromDown;

	private void showSexDialog() {
		// The dialog and its four button listeners are built once on first use; later calls reuse
		// the same instance.
		if (popupDialogFromDown == null) {
			popupDialogFromDown = new PopupDialogFromDown(this,
					R.layout.fast_stock_good);
			Button btn_1 = (Button) popupDialogFromDown
					.findViewById(R.id.tv_msd_apply_six);
			Button btn_2 = (Button) popupDialogFromDown
					.findViewById(R.id.tv_msd_apply_seven);
			Button btn_3 = (Button) popupDialogFromDown
					.findViewById(R.id.tv_msd_apply_eight);
			Button btn_cancel = (Button) popupDialogFromDown
					.findViewById(R.id.activity_system_message_plv);

			btn_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					requestModifySex("1", "male", null);
					// Each choice starts the request and then dismisses the dialog without waiting
					// for the server.
					popupDialogFromDown.dismiss();
				}
			});
			btn_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestModifySex("1", "female", null);
					popupDialogFromDown.dismiss();
				}
			});
			btn_3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestModifySex("1", "没用的值", null);
					popupDialogFromDown.dismiss();
				}
			});
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupDialogFromDown.dismiss();
				}
			});
		}

		// The isShowing check keeps a second tap from calling show on a dialog that is already
		// visible.
		if (!popupDialogFromDown.isShowing()) {
			popupDialogFromDown.show();
		}
	}

	private void dealResultForUpLoadPhoto(Intent data) {
		LoadingDialog.showLoadingDialog(this);
		// The picker's result intent must carry the local file path under "outfilepath"; only
		// RESULT_OK photo results reach this method.
		final String uploadPath = data.getStringExtra("outfilepath");
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		String url = WebUtil.toUrl("updatemyhead",
				WebUtil.MESSAGE_BOX_MODULE, map);
		FileImageUpload.uploadFile(new File(uploadPath), url,
				new IWebCallback() {
					@Override
					public void webCallback(String jsonString) {
						// The literal string "failed" marks a failed upload; anything else is
						// parsed as the JSON reply.
						if (jsonString.equals("failed")) {
							LoadingDialog.hideLoadingDialog();
							Tools.toastShow("上传失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										jsonString);
								boolean bool = jsonObject
										.optBoolean("success");
								if (bool) {
									isRefresh = true;
									// The local file is shown at once, then bitmapUtils loads the
									// server copy from the returned "image" URL over it.
									Bitmap bitmap = BitmapFactory
											.decodeFile(uploadPath);
									iv_photo.setImageBitmap(bitmap);
									// getString throws when "image" is missing; the catch logs it
									// and the finally still hides the dialog.
									headImagUrl = jsonObject.getString("image");
									bitmapUtils.display(iv_photo,
											headImagUrl);
									Tools.toastShow("上传成功");
								} else {
									String message = jsonObject
											.optString("message");
									Tools.toastShow(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								LoadingDialog.hideLoadingDialog();
							}
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed child results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_FOR_SWITCH_PHOTO) {
				dealResultForUpLoadPhoto(data);
			} else if (requestCode == REQUEST_CODE_FOR_MODIFY_NICKNAME) {
				String nickName = data.getStringExtra("nick_name");
				tv_nickname.setText(nickName);
			}else if(requestCode == REQUEST_CODE_FOR_MODIFY_PHONE){
				String bindPhone = data.getStringExtra("bindphone");
				// An empty phone extra keeps the previous text, whereas the nickname is set
				// without any emptiness check.
				if(!TextUtils.isEmpty(bindPhone)){
					tv_bind_phone.setText(bindPhone);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Cases follow the ids bound in initView: photo row, nickname row, sex row, bind-phone row,
		// password row and logout button.
		switch (v.getId()) {
		case R.id.activity_new_myinfo_tv_sex:
			/* 修改头像 */
			Intent intent = new Intent(this, SelectActivity.class);
			startActivityForResult(intent, REQUEST_CODE_FOR_SWITCH_PHOTO);
			break;
		case R.id.myInfo_LineId:
			/* 跳转到修改昵称界面 */
			Intent intent_nickname = new Intent(this,
					ModifyNicknameActivity.class);
			// The current nickname text is passed so the editor can start from it.
			intent_nickname.putExtra("nickname", tv_nickname.getText()
					.toString());
			startActivityForResult(intent_nickname,
					REQUEST_CODE_FOR_MODIFY_NICKNAME);
			break;
		case R.id.activity_new_myinfo_btn_login_out:
			/* 弹出性别 */
			showSexDialog();
			break;
		case R.id.fg_banner:
			/* 绑定手机 */
			Intent intent_phone = new Intent(this, BindPhoneActivity.class);
			// Both flags come from the last profile fetch and keep their defaults if that fetch
			// failed.
			intent_phone.putExtra("passwordable", passwordable);
			intent_phone.putExtra("fixPhone", fixPhone);
			startActivityForResult(intent_phone, REQUEST_CODE_FOR_MODIFY_PHONE);
			break;
		case R.id.new_open_shop_tv_ratio_text:
			/* 跳转到修改密码界面 */
			Intent intent_password = new Intent(this,
					ModifyPasswordActivity.class);
			startActivity(intent_password);
			break;
		case R.id.new_open_shop_ll_ratio:
			/* 退出登录 */
			WebUtil.sendRequest(WebUtil.toUrl("logout", WebUtil.PRO_COMM0N, null) + "&token=" + SharePerferenceHelper.getToken(), new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					if (WebUtil.isSuccessCallback(jsonString)) {
						// Login state is cleared before the login screen opens, and only on a
						// success reply.
						SharePerferenceHelper.cleanLoginState();
						WebUtil.startLoginActivity();
					}
				}
			});
			break;
		default:
			break;
		}

	}

	private void goBack() {
		// Only a successful upload reports RESULT_OK; otherwise the activity finishes without
		// setting a result.
		if (isRefresh) {
			Intent intent = new Intent();
			if (!TextUtils.isEmpty(headImagUrl)) {
				intent.putExtra("headUrl", headImagUrl);
			}
			setResult(RESULT_OK, intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key goes through goBack so that a changed photo is still reported to
		// the caller.
		goBack();
	}
}
