/*
 * Shows a shop's settings screen. It loads the shop's icon, logo, name, introduction and notice
 * from the server and fills the rows with them, and each tappable row opens its own screen. Edits
 * come back through onActivityResult, which updates the matching row from the returned extras and
 * then reloads every setting, so a successful reply replaces the locally set text. A picked photo
 * is uploaded as a file before that reload. Leaving by the back button or the title bar hands the
 * displayed shop name back to the caller.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.ShopSettingInfo;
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

public class ShopSetUpActivity extends Activity implements View.OnClickListener {

	private NewTitleBar titleBar;
	private RelativeLayout rl_1, rl_2, rl_3, rl_4, rl_5, rl_6;
	private ImageView iv_photo, iv_logo, iv_scan;
	private TextView tv_name_text, tv_introduction_text, tv_notice_text;
	private BitmapUtils bitmapUtils;

	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult, so they must stay
	 * distinct: 0 is the photo picker, 1 the name, 2 the introduction, 3 the notice and 4 the
	 * fitment screen, whose return only triggers a reload.
	 */
	private final int REQUEST_CODE_1 = 0;
	private final int REQUEST_CODE_2 = 1;
	private final int REQUEST_CODE_3 = 2;
	private final int REQUEST_CODE_4 = 3;
	private final int REQUEST_CODE_5 = 4;

	private Handler handler = new Handler();

	/**
	 * Hint texts that the two setters below show when an introduction or notice comes back empty
	 * or null.
	 */
	private final String empty_introduction = "介绍一下您的店铺吧";
	private final String empty_notice = "发布一条公告吧";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbank_msg_page);
		// BitmapUtils and the views must exist before the request starts, because the success
		// callback displays images and writes text into them.
		bitmapUtils = new BitmapUtils(this);
		initView();
		requestShopSettingData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; the onResume and onPause calls must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {

		titleBar = (NewTitleBar) findViewById(R.id.authorizeNum);
		// Only the left image and the centre title end up visible; every other title-bar element
		// is set to GONE.
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("美化店铺", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(com.mileza.enjoylife.R.drawable.yulan_icon_2, View.GONE);

		// The left button goes through goBack, so it returns the same shop-name result as the
		// hardware back button.
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		// Each row container is paired with the view that shows its value; onClick switches on
		// these container ids, so they must match its cases.
		rl_1 = (RelativeLayout) findViewById(R.id.authorize_add_text_content);
		iv_photo = (ImageView) findViewById(R.id.authorize_add_text_show_time);
		rl_2 = (RelativeLayout) findViewById(R.id.yinzhangId);
		tv_name_text = (TextView) findViewById(R.id.authorizelevelname_tv);
		rl_3 = (RelativeLayout) findViewById(R.id.authorize_preImage);
		tv_introduction_text = (TextView) findViewById(R.id.authorizeEditWeiXinNum);
		rl_4 = (RelativeLayout) findViewById(R.id.authorizeShowPerBtn);
		tv_notice_text = (TextView) findViewById(R.id.authorizeSaveBtn);
		rl_5 = (RelativeLayout) findViewById(R.id.authorize_copy_num);
		iv_scan = (ImageView) findViewById(R.id.ll_banner);
		rl_6 = (RelativeLayout) findViewById(R.id.authorizeTitle);
		iv_logo = (ImageView) findViewById(R.id.authorizeImgId);

		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		rl_5.setOnClickListener(this);
		rl_6.setOnClickListener(this);
	}

	private void setIntroductionTextColor(String introduction) {
		// An empty value clears the text and shows the placeholder as a hint.
		if (TextUtils.isEmpty(introduction)) {
			tv_introduction_text.setText("");
			tv_introduction_text.setHint(empty_introduction);
		} else {
			tv_introduction_text.setText(introduction);
		}
	}

	/**
	 * Mirrors the introduction setter for the notice row: null or empty shows the notice
	 * placeholder as a hint.
	 */
	private void setNoticeTextColor(String notice) {
		if (TextUtils.isEmpty(notice)) {
			tv_notice_text.setText("");
			tv_notice_text.setHint(empty_notice);
		} else {
			tv_notice_text.setText(notice);
		}
	}

	/**
	 * The loading dialog shown here is hidden by whichever callback runs. The stored token is the
	 * only query parameter.
	 */
	private void requestShopSettingData() {
		LoadingDialog.showLoadingDialog(this);

		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		String url = WebUtil.toUrl("myshopsettings",
				WebUtil.SHELVE_MANAGE_MODULE, map);
		WebUtil.sendRequest(url, null, successCallback, failtrueCallback);
	}

	/**
	 * Parses the reply only when the body is non-empty and WebUtil reports success; otherwise it
	 * just hides the dialog and leaves the views unchanged.
	 */
	IWebCallback successCallback = new IWebCallback() {

		@Override
		public void webCallback(String jsonString) {
			LoadingDialog.hideLoadingDialog();
			if (!TextUtils.isEmpty(jsonString)) {

				if (WebUtil.isSuccessCallback(jsonString)) {

					ShopSettingInfo mShopSettingInfo = FastjsonTools.toJsonObj(jsonString,
							ShopSettingInfo.class);

					// The icon URL is also cached in preferences, while the logo is only
					// displayed. An empty URL is skipped, so the image already shown stays.
					if (!TextUtils.isEmpty(mShopSettingInfo.getIcon())) {
						SharePerferenceHelper.saveShopIcon(mShopSettingInfo
								.getIcon());
						bitmapUtils.display(iv_photo,
								mShopSettingInfo.getIcon());
					}
					if (!TextUtils.isEmpty(mShopSettingInfo.getLogo())) {
						bitmapUtils.display(iv_logo, mShopSettingInfo.getLogo());
					}
					// The name is set even if null; introduction and notice go through the setters
					// so that empty values show their hints.
					tv_name_text.setText(mShopSettingInfo.getShopname());
					setIntroductionTextColor(mShopSettingInfo.getDescription());
					setNoticeTextColor(mShopSettingInfo.getNotice());
				}
			}
		}
	};

	/**
	 * A failed request only hides the dialog; the rows keep whatever they showed before.
	 */
	IWebCallback failtrueCallback = new IWebCallback() {

		@Override
		public void webCallback(String jsonString) {
			LoadingDialog.hideLoadingDialog();
		}
	};

	@Override
	public void onClick(View v) {
		// The name, introduction and notice rows pass their displayed text to the editor. A row
		// showing only its hint has empty text, so the editor receives "" and not the placeholder.
		// The QR row uses startActivity because no result is handled for it.
		switch (v.getId()) {
		case R.id.authorize_add_text_content:
			Intent intent = new Intent(this, SelectActivity.class);
			startActivityForResult(intent, REQUEST_CODE_1);
			break;
		case R.id.authorizeTitle:
			Intent intent_logo = new Intent(this, ShopFitmentActivity.class);
			startActivityForResult(intent_logo, REQUEST_CODE_5);
			break;
		case R.id.yinzhangId:
			Intent intent_name = new Intent(this, ShopNameSetupActivity.class);
			intent_name.putExtra("shopname", tv_name_text.getText().toString());
			startActivityForResult(intent_name, REQUEST_CODE_2);
			break;
		case R.id.authorize_preImage:
			Intent intent_introduction = new Intent(this,
					ShopIntroductionActivity.class);
			intent_introduction.putExtra("shopintroduction", tv_introduction_text.getText().toString());
			startActivityForResult(intent_introduction, REQUEST_CODE_3);
			break;
		case R.id.authorizeShowPerBtn:
			Intent intent_notice = new Intent(this, ShopNoticeActivity.class);
			intent_notice.putExtra("shopnotice", tv_notice_text.getText().toString());
			startActivityForResult(intent_notice, REQUEST_CODE_4);
			break;
		case R.id.authorize_copy_num:
			Intent intent_qr = new Intent(this, QROfMyShopActivity.class);
			startActivity(intent_qr);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Runs on every exit through back or the title bar, whether or not anything was edited, and
	 * always reports RESULT_OK with the displayed name.
	 */
	private void goBack() {
		String shopname = tv_name_text.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("shopname", shopname);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled editor neither updates a row
		// nor reloads.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_1:
				dealResultForUpLoadPhoto(data);
				break;
			case REQUEST_CODE_2:
				dealResultForShopName(data);
				break;
			case REQUEST_CODE_3:
				dealResultForShopIntroduction(data);
				break;
			case REQUEST_CODE_4:
				dealResultForShopNotice(data);
				break;
			case REQUEST_CODE_5:
				requestShopSettingData();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 上传店铺照片的处理
	 * 
	 * @param data
	 */
	private void dealResultForUpLoadPhoto(Intent data) {
		// Expects the picker's result to carry a local file path under "outfilepath"; the loading
		// dialog stays up for the whole upload.
		LoadingDialog.showLoadingDialog(this);

		String uploadPath = data.getStringExtra("outfilepath");

		// 开始网络请求
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		String url = WebUtil.toUrl("updateshopsettingslogo",
				WebUtil.SHELVE_MANAGE_MODULE, map);
		FileImageUpload.uploadFile(new File(uploadPath), url,
				new IWebCallback() {

					@Override
					public void webCallback(String jsonString) {
						// The literal "failed" marks an upload that got no usable reply. Any other
						// body is parsed as JSON, and its success flag chooses between a reload
						// and showing the server's message.
						if (jsonString.equals("failed")) {
							Tools.toastShow("上传失败");
							LoadingDialog.hideLoadingDialog();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										jsonString);
								boolean success = jsonObject
										.optBoolean("success");
								if (success) {
									// The reload fetches the icon URL again, which is how the
									// newly uploaded photo reaches iv_photo.
									requestShopSettingData();
									Tools.toastShow("上传成功");
								} else {
									String message = jsonObject
											.optString("message");
									Tools.toastShow(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Hides the dialog on every parsed outcome, including malformed
								// JSON, so the spinner does not stay up.
								LoadingDialog.hideLoadingDialog();
							}
						}
					}
				});
	}

	/**
	 * 店铺名称设置结束后的处理
	 * 
	 * @param data
	 */
	private void dealResultForShopName(Intent data) {
		// Shows the edited name at once; the reload then replaces it with the server's value when
		// its reply succeeds.
		String shop_name = data.getStringExtra("shop_name");
		tv_name_text.setText(shop_name);
		requestShopSettingData();
	}

	/**
	 * 店铺介绍设置结束后的处理
	 * 
	 * @param data
	 */
	private void dealResultForShopIntroduction(Intent data) {
		// Goes through the setter, so an introduction cleared in the editor shows the hint until
		// the reload's reply arrives.
		String shop_introduction = data.getStringExtra("shop_introduction");
		setIntroductionTextColor(shop_introduction);
		requestShopSettingData();
	}

	/**
	 * 店铺公告设置结束后的处理
	 * 
	 * @param data
	 */
	private void dealResultForShopNotice(Intent data) {
		// Same flow as the introduction: an empty notice shows its hint, then the reload refreshes
		// it from the server.
		String shop_notice = data.getStringExtra("shop_notice");
		setNoticeTextColor(shop_notice);
		requestShopSettingData();
	}
}
