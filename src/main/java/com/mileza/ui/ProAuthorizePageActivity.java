/*
 * Creates and shows an authorization image for a good, in one of two modes chosen by the
 * "ifAuthorize" extra. Without an authorization it shows an edit block with two labelled fields.
 * Submitting the fields goes through sendData and dealWithJsonForData, either as a preview (type
 * "0", opens a dialog) or as a creation (type "1", downloads the main image and switches to the
 * result block). In the result block the user can save the main image, copy the code, or save the
 * QR image, which is downloaded on first use. mainimg, code and qrimg are replaced by each
 * successful reply. The downloaded bitmaps are kept in fields so later saves need no network.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.PopupDialogFromDown;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.ImageTools;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONObject;

public class ProAuthorizePageActivity extends Activity implements View.OnClickListener {
	/**
	 * Picks the mode and decides which extras onCreate reads: code and qrimg when true, the two
	 * labels when false.
	 */
	private boolean ifAuthorize;
	private String mainimg;
	private String bgimg;
	private String qrimg;
	private String lable1;
	private String lable2;
	private String goodid;
	private String code;
	private TextView authorize_lableWeixin;
	private TextView authorize_lableName;
	private Button authorizeCreateBtn;
	private Button authorizeShowPerBtn;
	private Button authorizeSaveBtn;
	private Button authorize_copy_num;
	private Button authorize_save_erwei;
	private EditText authorizeEditName;
	private EditText authorizeEditWeiXinNum;
	private LinearLayout autorize_success_blockId;
	private LinearLayout autorize_edit_blockId;
	private ImageView authorizeImgId;
	private ImageView authorize_page_pro_bgimg;
	private BitmapUtils bitmapUtils;
	private NewTitleBar titleBar;
	private PopupDialogFromDown popupDialogFromDown;
	/**
	 * Set only by a main-image download through downloadImg; while null, the save button shows an
	 * error toast instead of saving.
	 */
	private Bitmap mainBitmap;
	/**
	 * Filled by the first QR download and then reused by every later "save QR" tap.
	 */
	private Bitmap qrBitmap;
	private boolean flag = false;
	/**
	 * The preview dialog and its view are built on first use and reused by later previews.
	 */
	private Dialog preDialog;
	private View preView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_bank);
		bitmapUtils = new BitmapUtils(this);
		Intent i = getIntent();
		ifAuthorize = i.getBooleanExtra("ifAuthorize", false);
		goodid = i.getStringExtra("goodid");
		bgimg = i.getStringExtra("bgimg");
		mainimg = i.getStringExtra("mainimg");
		// The pair not read here stays null until a server reply fills code and qrimg.
		if (ifAuthorize) {
			code = i.getStringExtra("code");
			qrimg = i.getStringExtra("qrimg");
		} else {
			lable1 = i.getStringExtra("lable1");
			lable2 = i.getStringExtra("lable2");
		}

		initView();
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.dialog_btn_left);
		titleBar.setLeftText("", View.GONE);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleBar.setCenterText("授权功能", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0,
				View.GONE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		authorizeImgId = (ImageView) findViewById(R.id.dialog_button_cancel);
		authorizeEditName = (EditText) findViewById(R.id.dialog_button_back);
		authorizeEditWeiXinNum = (EditText) findViewById(R.id.btn_1);
		authorizeCreateBtn = (Button) findViewById(R.id.btn_3);
		authorize_page_pro_bgimg = (ImageView) findViewById(R.id.tv_select_photo_click);
		// Skipped for an empty or null URL, leaving the layout's default background.
		if (!TextUtils.isEmpty(bgimg)) {
			bitmapUtils.display(authorize_page_pro_bgimg, bgimg);
		}

		authorizeCreateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String weixinNum = authorizeEditWeiXinNum.getText().toString()
						.trim();
				String name = authorizeEditName.getText().toString().trim();
				// Fields are trimmed first, so input made only of spaces counts as empty.
				if (name.equals("") || weixinNum.equals("")) {
					Tools.toastShow("请填写"+lable1+"和"+lable2);
				}else {
					// Type "1" creates the authorization; the reply handler then downloads the
					// main image and shows the result block.
					sendData("1", name, weixinNum);
				}
			}
		});
		authorizeShowPerBtn = (Button) findViewById(R.id.btn_2);
		authorizeShowPerBtn.setOnClickListener(this);
		authorizeSaveBtn = (Button) findViewById(R.id.btn_5);
		authorizeSaveBtn.setOnClickListener(this);
		authorize_copy_num = (Button) findViewById(R.id.ib_share_weixin);
		authorize_copy_num.setOnClickListener(this);
		authorize_save_erwei = (Button) findViewById(R.id.ib_share_pengyouquan);
		authorize_save_erwei.setOnClickListener(this);
		autorize_success_blockId = (LinearLayout) findViewById(R.id.btn_4);
		autorize_edit_blockId = (LinearLayout) findViewById(R.id.btn_delete);
		authorize_lableWeixin = (TextView) findViewById(R.id.dialog_button_reason);
		authorize_lableName = (TextView) findViewById(R.id.dialog_et_reason);
		if (ifAuthorize) {
			autorize_success_blockId.setVisibility(View.VISIBLE);
			autorize_edit_blockId.setVisibility(View.GONE);
			// The result block is made visible before the download and is made visible again once
			// the image loads.
			downloadImg(mainimg, true);
		} else {
			autorize_success_blockId.setVisibility(View.GONE);
			autorize_edit_blockId.setVisibility(View.VISIBLE);
			authorize_lableName.setText(lable1);
			authorize_lableWeixin.setText(lable2);
			authorizeEditName.setHint("请输入您的" + lable1);
			authorizeEditWeiXinNum.setHint("请输入您的" + lable2);
			// A plain display with no callback, so mainBitmap stays null in this mode until an
			// authorization is created.
			bitmapUtils.display(authorizeImgId, mainimg);
		}
	}

	private void saveBitmap(Bitmap bitmap,String code) {
		ImageTools.saveImageToGallery(this, bitmap, code);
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

	/**
	 * Shows the loading dialog and loads the URL into the main ImageView. With ifMain true the
	 * bitmap becomes mainBitmap and the result block is shown. With ifMain false the bitmap is
	 * cached as qrBitmap and saved to the gallery under "qr" plus the code.
	 */
	private void downloadImg(final String imageurl, final boolean ifMain) {
		LoadingDialog.showLoadingDialog(this);
		bitmapUtils.display(authorizeImgId, imageurl,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView imageView,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig displayConfig,
							BitmapLoadFrom loadFrom) {
						LoadingDialog.hideLoadingDialog();
						if (ifMain) {
							mainBitmap = bitmap;
							authorizeImgId.setImageBitmap(mainBitmap);
							autorize_success_blockId
									.setVisibility(View.VISIBLE);
							autorize_edit_blockId.setVisibility(View.GONE);
						} else {
							// The QR download also targets the main ImageView, so the main bitmap
							// is put back before the QR bitmap is kept and saved.
							authorizeImgId.setImageBitmap(mainBitmap);
							qrBitmap = bitmap;
							ImageTools.saveImageToGallery(ProAuthorizePageActivity.this, qrBitmap, "qr"+code);
							Tools.toastShow("已保存二维码图片");
						}
					}

					@Override
					public void onLoadFailed(ImageView imageView,
							String uri, Drawable drawable) {
						// Nothing is cached on failure, so pressing the save button again retries
						// the download.
						LoadingDialog.hideLoadingDialog();
						Tools.toastShow("图片下载失败");
					}
				});
	}

	/**
	 * Builds the URL with no params and appends the query by hand. Only text1 and text2 are
	 * URI-encoded: a field "a b" becomes "text2=a%20b". Token and goodid are appended as they are.
	 */
	private void sendData(final String type, String text1, String text2) {
		LoadingDialog.showLoadingDialog(this);
		String token = SharePerferenceHelper.getToken();
		String url = WebUtil.toUrl("createauthorize", WebUtil.PRO_WANTSELL,
				null);
		url += "&token=" + token + "&type=" + type
				+ "&text1=" + Uri.encode(text1) + "&text2=" + Uri.encode(text2) + "&goodid=" + goodid;
		// 日志中隐藏token
		Log.i("createAhthorizeurl", url.replace("&token=" + token, "&token=***"));
		WebUtil.sendRequest(url, null, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				dealWithJsonForData(jsonString, type);
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}

	/**
	 * Any reply that passes WebUtil.isSuccessCallback overwrites mainimg, code and qrimg, whatever
	 * the type, so later copy and save use the newest values. A missing key or bad JSON throws
	 * into the catch block, which only prints the error.
	 */
	private void dealWithJsonForData(String jsonString, String type) {
		try {
			if (WebUtil.isSuccessCallback(jsonString)) {
				JSONObject obj = new JSONObject(jsonString);
				mainimg = obj.getString("mainimg");
				code = obj.getString("code");
				qrimg = obj.getString("qrimg");
				if (type.equals("0")) {
					showPreDialog();
				} else if (type.equals("1")) {
					downloadImg(mainimg, true);
				}
			} else {
				JSONObject j = new JSONObject(jsonString);
				String msg = j.getString("message");
				Tools.toastShow(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the four buttons registered in initView; the create button has its own listener.
		switch (v.getId()) {
		case R.id.btn_2:// 预览
			String weixinNum = authorizeEditWeiXinNum.getText().toString()
					.trim();
			String name = authorizeEditName.getText().toString().trim();
			if (name.equals("") || weixinNum.equals("")) {
				Tools.toastShow("请填写"+lable1+"和"+lable2);
			}else {
				// Type "0" asks the server for a preview only; the reply opens showPreDialog.
				sendData("0", name, weixinNum);
			}
			break;
		case R.id.btn_5:// 保存图片
			if(mainBitmap != null){
				saveBitmap(mainBitmap, code);
				Tools.toastShow("已保存授权图片");
			}else {
				Tools.toastShow("获取数据出错");
			}
			break;
		case R.id.ib_share_weixin:// 复制授权码
			copy(code);
			break;
		case R.id.ib_share_pengyouquan:// 保存二维码
			// Prefers the cached QR bitmap, then a download from qrimg, and shows an error toast
			// only when neither exists.
			if (qrBitmap != null) {
				saveBitmap(qrBitmap, "qr"+code);
				Tools.toastShow("已保存二维码图片");
			} else if (!TextUtils.isEmpty(qrimg)) {
				downloadImg(qrimg, false);
			}else {
				Tools.toastShow("获取数据出错");
			}
			break;
		}
	}
	/**复制*/
	public void copy(String content) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content);
		Tools.toastShow("'授权编号'已成功复制到剪切板");
	}
	/**显示预览弹窗*/
	private void showPreDialog(){
		// On the first call the dialog is created and shown before its window is sized and given
		// preView, so this content replaces the dialog's default content. Later calls reload
		// mainimg into the same ImageView, put preView back, and show the dialog again. Tapping
		// the image closes it.
		if (preView == null) {
			preView = getLayoutInflater().inflate(R.layout.choose_bank_item, null, false);
		}
		if (preDialog == null) {
			preDialog = new AlertDialog.Builder(this).create();
			preDialog.setCancelable(true);
			preDialog.setCanceledOnTouchOutside(true);
			preDialog.show();
			Window window = preDialog.getWindow();
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageView img = (ImageView) preView.findViewById(R.id.tv_share_canel);
			bitmapUtils.display(img, mainimg);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					preDialog.dismiss();
				}
			});
			window.setContentView(preView);
			// Anchors the full-size dialog at the bottom and uses the mystyleDialog animation.
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyleDialog);
		} else {
			ImageView img = (ImageView) preView.findViewById(R.id.tv_share_canel);
			bitmapUtils.display(img, mainimg);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					preDialog.dismiss();
				}
			});
			preDialog.getWindow().setContentView(preView);
			preDialog.show();
		}
		
	}
}
