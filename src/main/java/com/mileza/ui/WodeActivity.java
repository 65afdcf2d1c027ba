/*
 * Implements the personal "mine" screen. It requires a stored token, loads the user's profile and
 * shows name, location, avatar and order and voucher badges, and handles avatar change and logout.
 * onResume calls initView every time: without a token it starts login for a result, and a
 * cancelled login finishes this screen while a successful one runs initView again. The profile
 * callback parses the JSON and passes it to handler as message 17, which fills the views. An
 * avatar change runs through itemOnclick (camera or gallery), onActivityResult, startPhotoZoom for
 * cropping, and finally a save to a fixed file and an upload.
 */
package com.mileza.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.BelowBanner;
import com.mileza.fragment.PhotographPopupWindow;
import com.mileza.fragment.TitleBar;
import com.mileza.module.Myself;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.utils.CircularImage;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.FileImageUpload;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 我的页面
 * 
 * 
 */
public class WodeActivity extends FragmentActivity implements
		IBelowBannerContainer {

	@Override
	public int getBelowBannerIndex() {
		// Fixed index 5 reported through IBelowBannerContainer.
		return 5;
	}

	private TitleBar wodeTitlebar;
	
	// 我的订单管理点击
	private View wode_order_manage_click;
	
	// 我的优惠券
	private View wode_coupon_click;

	// 我的用户头像点击
	private View view_wode_click;

	// 我的用户名
	private TextView tv_wode_user_name;

	// 我的用户地址
	private TextView tv_wode_location;
	
	/**
	 * These four request codes let onActivityResult tell gallery, camera, crop and login results
	 * apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int Login_Key = 3;
	private CircularImage cover_user_photo;
	private PhotographPopupWindow photographPopupWindow;
	
	//退出登陆
	private Button setting_btn_login_out;

	private WebView buy_webview2;

	/**
	 * Web callbacks hand their results here so views are changed on the thread that built this
	 * handler, the UI thread during activity construction.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 17 is the only message sent, and it carries the parsed Myself profile.
			case 17:
				Myself myself = (Myself) msg.obj;

				tv_wode_user_name.setText(myself.getName());
				tv_wode_location.setText(myself.getLocation());
				
				BadgeView orderBadgeView = new BadgeView(WodeActivity.this, wode_order_manage_click);
				orderBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				orderBadgeView.setBadgeMargin(Tools.getPxFrom750P(70), Tools.getPxFrom750P(28));
				orderBadgeView.setText(""+myself.getOrdercount());
				// The order badge shows only for a nonzero count.
				if (myself.getOrdercount() == 0 || TextUtils.isEmpty(myself.getOrdercount()+"")) {
					orderBadgeView.hide();
				} else {
					orderBadgeView.show();
				}
				
				BadgeView voucherBadgeView = new BadgeView(WodeActivity.this, wode_coupon_click);
				voucherBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				voucherBadgeView.setBadgeMargin(Tools.getPxFrom750P(70), Tools.getPxFrom750P(28));
				voucherBadgeView.setText(""+myself.getVouchercount());
				if (myself.getVouchercount() == 0) {
					voucherBadgeView.hide();
				} else {
					voucherBadgeView.show();
				}
				
				// Loads the avatar from the profile's head value into the circular image view.
				BitmapUtils bitmapUtils = new BitmapUtils(WodeActivity.this);
				bitmapUtils.display(cover_user_photo, myself.getMyhead());
				break;
			}
		};
	};

	private View.OnClickListener itemOnclick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			// The camera is told to write the full image to /mileza/myHeadImage.png on external
			// storage, and the CAMERA_REQUEST_CODE branch reads that same path.
			case R.id.tv_take_photo_click:
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture
						.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory() + "/mileza/", "myHeadImage.png")));

				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				break;

			// A gallery pick returns its content Uri through data.getData() under
			// IMAGE_REQUEST_CODE.
			case R.id.tv_select_photo_click:
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The layout must contain the fg_banner fragment; the stored cart count is pushed to it on
		// each resume.
		BelowBanner bb =(BelowBanner)this.getSupportFragmentManager().findFragmentById(R.id.fg_banner);
		bb.getCartGoodsCount(SharePerferenceHelper.getCartGoodsCount());
		// Runs on every resume, so the profile is fetched again whenever the user comes back to
		// this screen.
		initView();
	}

	private void initView() {
		String token = SharePerferenceHelper.getToken();
		// No token: views are not bound in this branch; the login result decides whether the
		// screen stays.
		if (TextUtils.isEmpty(token)) {
			Intent intent = new Intent(WodeActivity.this, LoginActivity.class);
			startActivityForResult(intent, Login_Key);
		} else {
			// The token is appended to the path, so the profile request carries the user's
			// identity.
			String myUrl = WebUtil.toUrl("http://api.example:8080/myself/android/")
					+ SharePerferenceHelper.getToken();
			WebUtil.sendRequest(myUrl, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					Myself myself = FastjsonTools.toJsonObj(
							jsonString, Myself.class);
					// Message.obtain takes a pooled message instead of allocating a new one.
					Message message = Message.obtain();
					message.what = 17;
					message.obj = myself;
					handler.sendMessage(message);
				}
			});

			cover_user_photo = (CircularImage)findViewById(R.id.cover_user_photo);
			buy_webview2 = (WebView) findViewById(R.id.buy_webview2);

			view_wode_click = findViewById(R.id.view_wode_click);

			wodeTitlebar = (TitleBar) findViewById(R.id.wode_titlebar);
			wodeTitlebar.setTextVisibility("我的", View.VISIBLE);
			wodeTitlebar.setEditVisibility(View.GONE);
			wodeTitlebar.setLeftVisibity(View.GONE, R.drawable.ic_launcher);
			wodeTitlebar.setRightVisibity(View.VISIBLE,
					R.drawable.sidenav_shezhi_icon);
			wodeTitlebar.bindRightOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(WodeActivity.this,
							MySettingActivity.class);
					startActivity(intent);
				}
			});

			wode_order_manage_click = findViewById(R.id.wode_order_manage_click);
			tv_wode_user_name = (TextView) findViewById(R.id.tv_wode_user_name);
			tv_wode_location = (TextView) findViewById(R.id.tv_wode_location);
			wode_coupon_click = findViewById(R.id.wode_coupon_click);
			
			view_wode_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WodeActivity.this,
							MyInfoActivity.class);
					startActivity(intent);
				}
			});
			cover_user_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup receives itemOnclick, so its two entries start the camera or
					// gallery flows handled below.
					photographPopupWindow = new PhotographPopupWindow(
							WodeActivity.this, itemOnclick);
					photographPopupWindow.showAtLocation(
							(View) findViewById(R.id.ll_wode),
							-1, 0, 0);
				}
			});
			setting_btn_login_out=(Button)findViewById(R.id.setting_btn_login_out);
			setting_btn_login_out.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					String token=SharePerferenceHelper.getToken();
					String url=WebUtil.toUrl("http://api.example:8080/logout/android/");
					url+=token;
					// On success the stored login state is cleared, the main screen is started and
					// the banner is asked to refresh the cart; on failure the server message is
					// toasted through handler.
					WebUtil.sendRequest(url, new IWebCallback() {
						
						@Override
						public void webCallback(String jsonString) {
							
							try {
								JSONObject logoutResult = new JSONObject(jsonString);
								boolean success=logoutResult.getBoolean("success");
								if(success)
								{
									SharePerferenceHelper.cleanLoginState();
									Intent intent = new Intent(WodeActivity.this, MainActivity.class);
									startActivity(intent);
									BelowBanner bb =(BelowBanner)getSupportFragmentManager().findFragmentById(R.id.fg_banner);
									bb.getCartNum();
								}
								else
								{
									final String msg=logoutResult.getString("message");
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											Tools.toastShow(msg);
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					});
				}
			});
		}
	}

	/**
	 * Each known id starts one destination screen; any other id does nothing.
	 */
	public void toActivityOnClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.wode_order_manage_click:
			intent.setClass(WodeActivity.this,
					OrderManageActivity.class);
			startActivity(intent);
			break;

		case R.id.wode_my_attention_click:
			intent.setClass(WodeActivity.this,
					MyAttentionActivity.class);
			startActivity(intent);
			break;

		case R.id.wode_coupon_click:
			intent.setClass(WodeActivity.this,
					MyVouchersActivity.class);
			startActivity(intent);
			break;

		case R.id.wode_address_click:
			intent.setClass(WodeActivity.this,
					AddressActivity.class);
			startActivity(intent);
			break;

		case R.id.wode_collect_click:
			intent.setClass(WodeActivity.this, NewCollectShopActivity.class);
			startActivity(intent);
			break;

		case R.id.wode_message_click:
			intent.setClass(WodeActivity.this, MessageActivity.class);
			startActivity(intent);
			break;

		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MainActivity is started, and the key still goes to super, which by default also finishes
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(WodeActivity.this, MainActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(handler.getLooper().getThread());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        handler.removeCallbacks(handler.getLooper().getThread());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(handler.getLooper().getThread());
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login finishes this screen so it never stays without a token; other
		// cancellations are ignored.
		if (resultCode == RESULT_CANCELED) {

			switch (requestCode) {
			case Login_Key:
				this.finish();
				break;

			default:
				break;
			}
		} else {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery Uri goes straight to the cropper.
				startPhotoZoom(data.getData());
				break;

			case CAMERA_REQUEST_CODE:
				// 判断存储卡是否可用
				if (Tools.hasSdcard()) {
					File tempFile = new File(Environment
							.getExternalStorageDirectory() + "/mileza");
					if (!tempFile.exists()) {
						tempFile.mkdirs();
					}
					File photoFile = new File(tempFile.getPath() + "/myHeadImage.png");
					startPhotoZoom(Uri.fromFile(photoFile));
				} else {
					Tools.toastShow("请检查SD卡是否可用");
				}
				break;

			case RESULT_REQUEST_CODE:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The "data" bitmap is present because the crop request asked for
						// return-data.
						Bitmap photo = extras.getParcelable("data");
						// 保存修剪图片
						File file = new File(Environment
								.getExternalStorageDirectory() + "/mileza");
						if (!file.exists()) {
							file.mkdirs();
						}
						File photoFile = new File(file.getPath() + "/myHeadImage.png");
						FileOutputStream fOut = null;
						try {
							fOut = new FileOutputStream(photoFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// Without a stream the break leaves the switch, skipping compress and
							// upload; super is still called below.
							break;
						}
						// The cropped bitmap is written as JPEG at quality 100 over the same
						// myHeadImage.png file.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						try {
							fOut.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Uploads to the token-suffixed URL and also passes the avatar view and
						// popup to FileImageUpload.
						FileImageUpload.uploadFile(
								photoFile,
								WebUtil.toUrl("http://api.example:8080/uploadmyhead/android/")
										+ SharePerferenceHelper.getToken(),
								cover_user_photo, photographPopupWindow);
					}
				}
				break;
			// After a successful login, initView runs again and now takes the token branch,
			// binding views and fetching the profile.
			case Login_Key:
				initView();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 剪切图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system cropper for a 1:1 crop scaled to 184x184 and returned inline, so
		// RESULT_REQUEST_CODE finds it in the extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 184);
		intent.putExtra("outputY", 184);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

}
