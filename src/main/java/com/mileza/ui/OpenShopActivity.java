/*
 * Shop-owner home screen: on every resume it parses the "info" JSON extra and fills in the shop
 * name, total sales, goods count, discount and shop image, and the title bar and goManager open
 * other shop screens. Tapping the shop image opens a popup that starts either camera capture into
 * a fixed file on external storage or a gallery pick. Both results go to a system crop intent, and
 * its returned bitmap is written to that file and uploaded. The static Instance field exposes the
 * live activity to setTitle, and a receiver for the "finish" action closes it; both are set in
 * onCreate and cleared in onDestroy.
 */
package com.mileza.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.BelowBanner;
import com.mileza.fragment.PhotographPopupWindow;
import com.mileza.fragment.TitleBar;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.utils.CircularImage;
import com.mileza.utils.FileImageUpload;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 开店
 * 
 */
public class OpenShopActivity extends FragmentActivity implements IBelowBannerContainer {
	/**
	 * Non-null only between onCreate and onDestroy; setTitle depends on it.
	 */
	public static OpenShopActivity Instance = null;
	private TextView tv_msd_open_own_shop, tv_msd_open_sell_money, tv_msd_open_number, tv_msd_open_discount;
	private CircularImage cover_user_photo;
	private PhotographPopupWindow photographPopupWindow;
	/**
	 * The camera and gallery request codes both lead into a crop, whose result comes back under
	 * RESULT_REQUEST_CODE.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	/**
	 * Stays empty until "info" is parsed; passed to the shelf screen as "myshopname".
	 */
	private String shopName = "";
	private TitleBar open_titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msdopen);
		Instance = this;
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		// Any broadcast with the "finish" action closes this screen; onDestroy unregisters this
		// same receiver.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Instance = null;
		unregisterReceiver(broadcastReceiver);
	}

	public static void setTitle(String title) {
		// Needs a live Instance whose initView has already run, otherwise Instance or the text
		// view is still null.
		Instance.tv_msd_open_own_shop.setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		((BelowBanner) getSupportFragmentManager().findFragmentById(R.id.fg_banner)).getCartNum();
		// initView runs on every resume, so views are looked up again, listeners rebound and
		// "info" parsed each time the screen returns.
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts MainActivity, then still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();

		}
	};

	private void initView() {
		Intent intent = getIntent();
		final String info = intent.getStringExtra("info");
		// The welcome dialog appears only while this application flag is set, and the flag is
		// cleared right after, so it shows once until something sets it again.
		if (CustomApplication.isopened == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.create();
			// The custom layout is set on the dialog's window after show, and the button is looked
			// up only after that.
			dialog.show();
			dialog.getWindow().setContentView(R.layout.dialog_open_shop);
			Button btn_stock = (Button) dialog.findViewById(R.id.btn_msd_open_stock);
			btn_stock.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			CustomApplication.isopened = false;
		}
		open_titlebar = (TitleBar) findViewById(R.id.open_titlebar);
		open_titlebar.setEditVisibility(View.INVISIBLE);
		open_titlebar.setTextVisibility("", View.INVISIBLE);
		open_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.sidenav_shezhi_icon);
		open_titlebar.setRightVisibity(View.VISIBLE, R.drawable.msd_open_preview);
		open_titlebar.bindRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(OpenShopActivity.this, ShopPreviewActivity.class);
				startActivity(i);

			}
		});
		open_titlebar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OpenShopActivity.this, MyShopSettingsActivity.class);
				startActivity(intent);
			}
		});
		tv_msd_open_discount = (TextView) findViewById(R.id.tv_msd_open_discount);
		tv_msd_open_number = (TextView) findViewById(R.id.tv_msd_open_number);
		tv_msd_open_sell_money = (TextView) findViewById(R.id.tv_msd_open_sell_money);
		cover_user_photo = (CircularImage) findViewById(R.id.cover_user_photo);
		tv_msd_open_own_shop = (TextView) findViewById(R.id.tv_msd_open_own_shop);
		cover_user_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photographPopupWindow = new PhotographPopupWindow(OpenShopActivity.this, itemOnclick);
				photographPopupWindow.showAtLocation((View) findViewById(R.id.ll_msd_open), -1, 0, 0);
			}
		});

		JSONObject infoResult;
		// Every key is read before any view is updated, so a missing extra, a missing key or bad
		// JSON lands in the catch and leaves all labels unchanged.
		try {
			infoResult = new JSONObject(info);

			shopName = infoResult.getString("shopname");
			int goodCount = infoResult.getInt("goodcount");
			double sellAll = infoResult.getDouble("sellall");
			double discount = infoResult.getDouble("discount");
			String shopImg = infoResult.getString("shopimg");

			// Doubles are appended as Java prints them, e.g. sellAll 12.5 gives "12.5元" and
			// discount 8 gives "8.0折".
			tv_msd_open_sell_money.setText(sellAll + "元");
			tv_msd_open_number.setText(goodCount + "件");
			tv_msd_open_discount.setText(discount + "折");
			setTitle(shopName);
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(cover_user_photo, shopImg);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Chooses the target screen by the clicked view's id; only the shelf screen receives the shop
	 * name, and unknown ids do nothing.
	 */
	public void goManager(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.msd_shelf_manage_click:
			intent.setClass(this, NewShelfManageActivity.class);
			intent.putExtra("myshopname", shopName);
			startActivity(intent);
			break;
		case R.id.msd_shop_finish_click:
			intent.setClass(this, ShopFitmentActivity.class);
			startActivity(intent);
			break;
		case R.id.msd_order_manage_click:
			intent.setClass(this, MsdOrderManageActivity.class);
			startActivity(intent);
			break;
		case R.id.msd_sell_manage_click:
			intent.setClass(this, SellManageActivity.class);
			startActivity(intent);
			break;
		case R.id.msd_client_manage_click:
			intent.setClass(this, ClientManageActivity.class);
			startActivity(intent);
			break;
		case R.id.msd_my_earning_click:
			intent.setClass(this, MyIncomeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public int getBelowBannerIndex() {
		// Banner index for this screen.
		return 4;
	}

	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Cancelled results skip every branch but still reach super.
		if (resultCode != RESULT_CANCELED)
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery result's URI goes straight to the crop step.
				startPhotoZoom(data.getData());
				break;

			case CAMERA_REQUEST_CODE:
				if (Tools.hasSdcard()) {
					// The camera wrote to the file named in EXTRA_OUTPUT, so the crop reads that
					// path rather than the returned Intent.
					File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + "mileza");
					if (!tempFile.exists()) {
						tempFile.mkdirs();
					}
					File photoFile = new File(tempFile.getPath() + "/shopHeadImage.png");
					startPhotoZoom(Uri.fromFile(photoFile));
				} else {
					Tools.toastShow("请检查SD卡是否可用");
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The bitmap is in the "data" extra because startPhotoZoom asks for
						// return-data.
						Bitmap photo = extras.getParcelable("data");
						File file = new File(Environment.getExternalStorageDirectory() + "/mileza");
						if (!file.exists()) {
							file.mkdirs();
						}
						// Overwrites the same file the camera capture uses.
						File photoFile = new File(file.getPath() + "/" + "shopHeadImage.png");
						FileOutputStream fOut = null;
						try {
							fOut = new FileOutputStream(photoFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// Leaves the switch, so nothing is written or uploaded when the file
							// cannot be opened.
							break;
						}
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
						// The cropped image is uploaded to a URL built from WebUtil.toUrl plus the
						// stored token; the image view and popup are passed along with it.
						FileImageUpload.uploadFile(photoFile,
								WebUtil.toUrl("http://upload.example:8080/uploadshopimg/android/")
										+ SharePerferenceHelper.getToken(), cover_user_photo, photographPopupWindow);
					}
				}
				break;
			default:
				break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	};

	@SuppressLint("InlinedApi")
	public void startPhotoZoom(Uri uri) {
		// Asks the system cropper for a square 1:1 crop scaled to 184 by 184 pixels and returned
		// inline.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 184);
		intent.putExtra("outputY", 184);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Click handler for the two popup items: take a photo or choose one from the gallery.
	 */
	private View.OnClickListener itemOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_take_photo_click:
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// This path must match the one the CAMERA_REQUEST_CODE branch reads back.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
						.getExternalStorageDirectory() + "/mileza/", "shopHeadImage.png")));
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);

				break;
			case R.id.tv_select_photo_click:

				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

				break;

			default:
				break;
			}
		}
	};

}
