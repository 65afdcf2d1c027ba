/*
 * Builds an authorization certificate image from the layout, or shows one the server already
 * produced. The mode comes from the launching intent: if "ifAuthorize" is true, it loads imageurl
 * and code and downloads the stored image. Otherwise it shows the edit block, where a name and
 * WeChat id are entered. createBitmap writes those values into the certificate layout and captures
 * it as a bitmap with a QR code overlaid. It then either previews the result in a dialog or saves
 * it, uploads it with sendForm, and returns the server's image URL to the caller.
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
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mileza.utils.FileImageUpload;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.ImageTools;
import com.mileza.utils.QRTools;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizePageActivity extends Activity implements OnClickListener {
	private TextView authorizeNum;// 授权编号
	private TextView authorize_addTExt_name;// 姓名
	private TextView authorize_addTExt_weinXinTitle;// 微信号
	private TextView authorize_add_text_show_weiNum;// 微信号
	private TextView authorize_add_text_show_time;// 授权时间
	private TextView authorizelevelname_tv;// 授权时间_授权等级
	private ImageView authorizeImgId;// 授权框 用于授权生成后显示的imageview
	private RelativeLayout authorizeImgWindow;// 生成授权图片范围
	private EditText authorizeEditName;// 授权姓名
	private EditText authorizeEditWeiXinNum;// 授权微信号
	private Button authorizeCreateBtn;
	private Button authorizeSaveBtn;
	private Button authorizeShowPerBtn;
	private Button authorize_copy_num;// 复制编号
	private Button authorize_save_erwei;// 保存二维码
	private String imageurl = "";
	private String code="";
	/**
	 * Set by the non-preview and preview paths of createBitmap or by downloadImg, and read by the
	 * save button and showPreDialog.
	 */
	private Bitmap bitmapCode;// 授权图片的bitmap
	private LinearLayout autorize_success_blockId;// 授权成功后的提示（包含保存图片）
	private LinearLayout autorize_edit_blockId;// 编辑信息区
	private ImageView yinzhangId;
	private BitmapUtils bitmapUtils;
	private String shopId="";
	private String authorizedate="";
	private String authorizelevelname="";
	private boolean ifAuthorize;//是否已经授权
	private Dialog preDialog;//预览Dialog
	private View preView;
	private NewTitleBar titleBar;
	private PopupDialogFromDown popupDialogFromDown;
	/**
	 * Becomes true once createAuthorizeNum has run, so later create and preview taps reuse the
	 * same code instead of drawing a new random suffix.
	 */
	private boolean flag=false;//默认授权号为false
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_area_test);
		bitmapUtils = new BitmapUtils(this);
		Intent intent=getIntent();
		ifAuthorize=intent.getBooleanExtra("ifAuthorize", false);
		if(ifAuthorize){
			imageurl=intent.getStringExtra("imageurl");
			code=intent.getStringExtra("code");
		}else{
			shopId=intent.getStringExtra("shopId");
			authorizedate=intent.getStringExtra("authorizedate");
			authorizelevelname=intent.getStringExtra("authorizelevelname");
		}
		// Only one branch above reads these extras, and a missing extra yields null, so the
		// null-checked fields fall back to defaults before they are concatenated or displayed.
		if(shopId==null) shopId="";
		if(code==null) code="";
		if(authorizedate==null) authorizedate="2014年5月6日至2016年5月6日";
		initView();
	}

	private void initView() {
		titleBar=(NewTitleBar)findViewById(R.id.dialog_btn_left);
		titleBar.setLeftText("", View.GONE);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.bindLeftOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AuthorizePageActivity.this.onBackPressed();
			}
		});
		titleBar.setCenterText("授权功能", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.loading_icon, View.VISIBLE, 0, View.GONE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		// 授权编号
		authorizeNum = (TextView) findViewById(R.id.weixinBtn);
		// 授权姓名
		authorize_addTExt_name = (TextView) findViewById(R.id.btn_msd_open_stock);
		// 授权微信号
		authorize_addTExt_weinXinTitle = (TextView) findViewById(R.id.ll_share_layout);
		// 授权微信号
		authorize_add_text_show_weiNum = (TextView) findViewById(R.id.dialog_tv_money);
		// 授权时间
		authorize_add_text_show_time = (TextView) findViewById(R.id.dialog_et);
		// 授权时间_授权等级
		authorizelevelname_tv = (TextView) findViewById(R.id.tv_take_photo_click);
		// 授权图
		authorizeImgId = (ImageView) findViewById(R.id.dialog_button_cancel);
		// 昵称编辑框
		authorizeEditName = (EditText) findViewById(R.id.dialog_button_back);
		// 微信编辑框
		authorizeEditWeiXinNum = (EditText) findViewById(R.id.btn_1);
		// 生成图片按钮
		authorizeCreateBtn = (Button) findViewById(R.id.btn_3);
		authorizeCreateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String weixinNum = authorizeEditWeiXinNum.getText().toString()
						.trim();
				String name = authorizeEditName.getText().toString().trim();
				if (!name.equals("") && !weixinNum.equals("")) {
					createBitmap(name,weixinNum,false);
				}else{
					Tools.toastShow("请填写姓名和微信号");
				}
			}
		});
		// 预览按钮
		authorizeShowPerBtn = (Button) findViewById(R.id.btn_2);
		authorizeShowPerBtn.setOnClickListener(this);
		// 保存图片按钮
		authorizeSaveBtn = (Button) findViewById(R.id.btn_5);
		authorizeSaveBtn.setOnClickListener(this);
		// 复制编号按钮
		authorize_copy_num = (Button) findViewById(R.id.ib_share_weixin);
		authorize_copy_num.setOnClickListener(this);
		// 保存二维码按钮
		authorize_save_erwei = (Button) findViewById(R.id.ib_share_pengyouquan);
		authorize_save_erwei.setOnClickListener(this);
		// 授权后保存区域
		autorize_success_blockId = (LinearLayout) findViewById(R.id.btn_4);
		// 编辑区域
		autorize_edit_blockId = (LinearLayout) findViewById(R.id.btn_delete);
		//盖章
		yinzhangId = (ImageView) findViewById(R.id.dialog_button_ok);
		//授权范围
		authorizeImgWindow = (RelativeLayout) findViewById(R.id.dialog_btn_right);
		// Already-authorized users get the result block and the server image. Everyone else gets
		// the edit form with the result block hidden.
		if(ifAuthorize){
			finishAuthorize();
			downloadImg();
		}else{
			autorize_success_blockId.setVisibility(View.GONE);
			autorize_edit_blockId.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Switches to the result layout and blanks the overlay text views, so the on-screen
	 * certificate no longer shows the entered text once it has been captured.
	 */
	private void finishAuthorize() {
		autorize_success_blockId.setVisibility(View.VISIBLE);
		yinzhangId.setVisibility(View.GONE);
		autorize_edit_blockId.setVisibility(View.GONE);
		authorizeNum.setText("");
		authorize_addTExt_name.setText("");
		authorize_addTExt_weinXinTitle.setText("");
		authorize_add_text_show_weiNum.setText("");
		authorize_add_text_show_time.setText("");
		authorizelevelname_tv.setText("");
	}

	
	/**
	 * 生成图片
	 * @param name 编辑框内的姓名
	 * @param weixinNum 编辑框内的微信号
	 * @param ifPre 是否是预览
	 */
	private void createBitmap(final String name,final String weixinNum,final boolean ifPre) {
		LoadingDialog.showLoadingDialog(AuthorizePageActivity.this);
		authorize_addTExt_name.setText(name);
		authorize_addTExt_weinXinTitle.setText(weixinNum);
		authorize_add_text_show_weiNum.setText(weixinNum);
		authorize_add_text_show_time.setText(authorizedate);
		authorizelevelname_tv.setText(authorizelevelname);
		// Generates the code only on the first create or preview, so every image built in this
		// activity carries the same number.
		if(!flag){
			createAuthorizeNum();
		}
		authorizeNum.setText(code);
		// The drawing cache must be enabled before the capture in the posted runnable, because
		// getDrawingCache reads from it.
		authorizeImgWindow.setDrawingCacheEnabled(true);
		final Bitmap qrBitmap=QRTools.createQRImage("http://verify.example/wap/tmpl/hs/verify.html", Tools.getPxFrom750P(110), Tools.getPxFrom750P(110));
		// Posting defers the capture until the view has handled the text set above, so the cached
		// bitmap includes the new name, id, date and code.
		authorizeImgWindow.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmapcache = authorizeImgWindow.getDrawingCache();
				// getDrawingCache can return null, for example when the view has no size. Only
				// this path and the preview path hide the loading dialog here; the save path
				// leaves it to sendForm's callback.
				if(bitmapcache==null){
					Tools.toastShow("生成图片失败");
					LoadingDialog.hideLoadingDialog();
				}else if(!ifPre){
					finishAuthorize();
					// Overlays the QR bitmap onto the capture at an offset scaled by
					// Tools.getPxFrom750P.
					bitmapCode=ImageTools.compositeBitmap(bitmapcache, qrBitmap, Tools.getPxFrom750P(97), Tools.getPxFrom750P(174));
					authorizeImgId.setImageBitmap(bitmapCode);
					// sendForm uploads "/sdcard/mileza/" + code + ".jpg", and the save under the
					// same code comes first.
					saveBitmap(bitmapCode,code);
					sendForm(name,weixinNum,code);
					authorizeImgWindow.setDrawingCacheEnabled(false);
				}else{
					LoadingDialog.hideLoadingDialog();
					bitmapCode=ImageTools.compositeBitmap(bitmapcache, qrBitmap, Tools.getPxFrom750P(97), Tools.getPxFrom750P(174));
					authorizeNum.setText("");
					authorize_addTExt_name.setText("");
					authorize_addTExt_weinXinTitle.setText("");
					authorize_add_text_show_weiNum.setText("");
					authorize_add_text_show_time.setText("");
					authorizelevelname_tv.setText("");
					showPreDialog();
					authorizeImgWindow.setDrawingCacheEnabled(false);
				}
			}
		});
	}
	/**
	 * 生成授权编号
	 */
	private void createAuthorizeNum() {
		// Builds "HB", then zeros padding shopId to at least 7 characters, then a two-digit random
		// number. The expression 10 + Math.random()*90, truncated, gives 10 to 99. Example: shopId
		// "123" has length 3, so four zeros are added, giving "HB0000123", plus 57, giving
		// "HB000012357". A shopId of 7 or more characters gets no padding.
		String num="HB";
		int len=shopId.length();
		if(len<7){
			for (int i = 0; i < 7-len; i++) {
				num+="0";
			}
		}
		num+=shopId;
		num+=(int)(10+Math.random()*(99-10+1));
		code=num;
		flag=true;
	}
	/**
	 * 保存图片
	 * @param bitmap 要保存的图片的bitmap
	 * @param filename 保存的图片名称
	 */
	private void saveBitmap(Bitmap bitmap,String filename) {
		ImageTools.saveImageToGallery(this, bitmap, filename);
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
	//加载服务器回来的图片
	private void downloadImg() {
		// The loading dialog is hidden in both callbacks, so it closes whether the download
		// succeeds or fails.
		LoadingDialog.showLoadingDialog(this);
		bitmapUtils.display(authorizeImgId, imageurl,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView imageView, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						LoadingDialog.hideLoadingDialog();
						imageView.setImageBitmap(bitmap);
						// Keeping the downloaded bitmap lets the save button write it to the
						// gallery; until this runs, bitmapCode stays null and saving does nothing.
						bitmapCode=bitmap;
					}

					@Override
					public void onLoadFailed(ImageView imageView, String uri,
							Drawable drawable) {
						LoadingDialog.hideLoadingDialog();
						Tools.toastShow("图片下载失败");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_2:// 预览按钮
			// Both fields are trimmed, and an empty name or WeChat id blocks image creation with a
			// toast.
			String weixinNum = authorizeEditWeiXinNum.getText().toString()
					.trim();
			String name = authorizeEditName.getText().toString().trim();
			if (!name.equals("") && !weixinNum.equals("")) {
				if(bitmapCode==null){
					createBitmap(name,weixinNum,true);
				}else{
					createBitmap(name,weixinNum,true);
				}
			}else{
				Tools.toastShow("请填写姓名和微信号");
			}
			break;
		// When authorized, this saves the downloaded image under the stored code, but only once it
		// has loaded. Otherwise the image was already saved inside createBitmap, and this branch
		// only shows the toast.
		case R.id.btn_5:// 保存图片按钮
			if(ifAuthorize){
				if(bitmapCode!=null){
					saveBitmap(bitmapCode,code);
					Tools.toastShow("保存图片成功");
				}
			}else{
				Tools.toastShow("保存授权图片成功");
			}
			break;
		case R.id.ib_share_weixin:// 复制编号按钮
			copy(code);
			break;
		case R.id.ib_share_pengyouquan:// 保存二维码按钮
			// Generates a larger standalone QR image of the same URL and saves it under the code
			// with "two" appended, so it does not overwrite the certificate file.
			Bitmap qrBitmap=QRTools.createQRImage("http://verify.example/wap/tmpl/hs/verify.html", Tools.getPxFrom750P(300), Tools.getPxFrom750P(300));
			saveBitmap(qrBitmap, code+"two");
			Tools.toastShow("保存二维码成功");
			break;
		default:
			break;
		}
	}
	/**
	 * 提交表单
	 */
	private void sendForm(String name,String weixinid,final String authorizecode) {
		// Sends the token, name, WeChat id and code as parameters in the URL built by
		// WebUtil.toUrl, while the certificate image is sent as the upload file.
		Map<String, String> map=new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		map.put("name", name);
		map.put("weixinid", weixinid);
		map.put("authorizecode", authorizecode);
		String url=WebUtil.toUrl("commit", WebUtil.AUTHORIZE, map);
		// Uploads the JPEG that createBitmap saved just before calling this method; the file name
		// uses the code field, which createBitmap passes here as authorizecode.
		FileImageUpload.uploadFile(new File("/sdcard/mileza/", code+".jpg"), url, new IWebCallback() {
			
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				try {
					JSONObject jsonObject=new JSONObject(jsonString);
					boolean success=jsonObject.optBoolean("success");
					// On success, the server's image URL and the code are returned to the caller
					// via setResult. The activity is not finished here, so the result is delivered
					// when the user leaves. On failure, the server's message is shown as a toast.
					if(success){
						String imageurl=jsonObject.getString("imageurl");
						Intent intent=new Intent();
						intent.putExtra("authorizeImageUrl", imageurl);
						intent.putExtra("authorizeCode", authorizecode);
						setResult(Activity.RESULT_OK, intent);
					}else{
						String message=jsonObject.optString("message");
						Tools.toastShow(message);
					}
					LoadingDialog.hideLoadingDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					LoadingDialog.hideLoadingDialog();
				}
			}
		});
	}
	
	/**
	 * 复制内容到剪切板
	 * @param content 要复制的内容
	 */
	@SuppressWarnings("deprecation")
	public void copy(String content) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The annotation above covers this ClipboardManager.setText call, which is deprecated.
		cmb.setText(content);
		Tools.toastShow("'授权编号'已成功复制到剪切板");
	}
	
	/**
	 * 显示授权预览dialog
	 */
	private void showPreDialog() {
		// The inflated preview layout is created once and reused, so later previews only rebind
		// the image.
		if (preView == null) {
			preView = getLayoutInflater().inflate(R.layout.choose_bank_item, null, false);
		}
		// The first preview creates the dialog and shows it before its window is configured as
		// full width and height, bottom-anchored, with the preview view as content and a custom
		// animation. Later previews reuse the same dialog.
		if (preDialog == null) {
			preDialog = new AlertDialog.Builder(this).create();
			preDialog.setCancelable(true);
			preDialog.setCanceledOnTouchOutside(true);
			preDialog.show();
			Window window = preDialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			final ImageView img=(ImageView) preView.findViewById(R.id.tv_share_canel);
			img.setImageBitmap(bitmapCode);
			img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					preDialog.dismiss();
				}
			});
			window.setContentView(preView);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyleDialog);
		} else {
			// Rebinds the image to the latest bitmapCode so a repeated preview shows the newly
			// composited bitmap, and tapping it dismisses the dialog.
			final ImageView img=(ImageView) preView.findViewById(R.id.tv_share_canel);
			img.setImageBitmap(bitmapCode);
			img.setOnClickListener(new OnClickListener() {
				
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
