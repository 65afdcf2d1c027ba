/*
 * Settings screen that offers a feedback page and sharing of the shop link through a popup.
 * onCreate sets the layout, prepares the WeChat and Sina share helpers and creates a Handler, and
 * onResume calls initView each time to wire the title bar. settingToActivityOnClick opens the
 * feedback screen or the share popup, and the popup's item clicks go to itemsOnclick, which builds
 * a thumbnail and calls ShareUtils.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.ShareUtils;

/**
 * @desc 各种设置
 */
public class MySettingActivity extends Activity {
	private TitleBar setting_titlebar;
	private SharePopupWindow sharePopupWindow;
	private LinearLayout ll_my_settings;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_page);
	
		ShareUtils.initWeixinShare(this);
		ShareUtils.initSinaShare(this);
		handler = new Handler();
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, so the title bar is set up again and its back listener replaced
		// each time the screen comes back to the front.
		initView();
	}

	private void initView() {
		setting_titlebar = (TitleBar) findViewById(R.id.bilvViewId);
		ll_my_settings = (LinearLayout)findViewById(R.id.scheduleViewId);
		setting_titlebar.setEditVisibility(View.GONE);
		setting_titlebar.setRightVisibity(View.GONE,R.drawable.loading_icon);
		setting_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_corners_red);
		setting_titlebar.setTextVisibility("设置", View.VISIBLE);
		setting_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	
	/**
	 * Public with a single View argument and switched on the view id; ids not listed here do
	 * nothing.
	 */
	public void settingToActivityOnClick(View view){
		switch (view.getId()) {
		case R.id.money_for_sellNum:
			Intent intent = new Intent(MySettingActivity.this, OpinionActivity.class);
			startActivity(intent);
			break;
		case R.id.money_for_yongJinNum:
			// A new popup is built on each click and anchored to the bottom centre of the settings
			// layout.
			sharePopupWindow = new SharePopupWindow(this, itemsOnclick);
			sharePopupWindow.showAtLocation(ll_my_settings,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
			break;
		}
		
	}
	
	private View.OnClickListener itemsOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The icon is decoded and scaled on every item click, even for the Sina item, which
			// sends its own unscaled logo instead.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.app_icon);
			Bitmap myBitmap = zoomPic(bitmap);
			
			switch (v.getId()) {
			case R.id.tv_msd_radio:
				// The two WeChat items pass the same title, text, link and thumbnail and differ
				// only in the first argument.
				ShareUtils.shareToWeixin(0, "鲜生活，食尚食尚最食尚", "还为囤货烦恼？还为海淘转运烦恼？还为清关烦恼？鲜生活让美食、健康、安全感，一个都不能少。鲜生活，进口食品精选专家，便捷海淘极速到家！", "http://www.shop.example/", myBitmap);		
				break;
			case R.id.ll_msd_introduce:
				ShareUtils.shareToWeixin(1, "鲜生活，食尚食尚最食尚", "还为囤货烦恼？还为海淘转运烦恼？还为清关烦恼？鲜生活让美食、健康、安全感，一个都不能少。鲜生活，进口食品精选专家，便捷海淘极速到家！", "http://www.shop.example/", myBitmap);		
				break;
			case R.id.ll_msd_invite:
				Bitmap sinaBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.logo_mingdao);
				ShareUtils.sendMessage(MySettingActivity.this, "鲜生活，食尚食尚最食尚", sinaBitmap, "http://www.shop.example/", false);
				break;
			default:
				break;
			}

			
		}
	};
	// 缩放Bitmap的方法
		private Bitmap zoomPic(Bitmap bitmap) {
			// Each axis is scaled on its own to reach 99 by 99, so the aspect ratio is not kept: a
			// 198 by 297 icon gets factors 0.5 and 0.333 and comes out 99 by 99.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// 设置想要的大小
			int newWidth = 99;
			int newHeight = 99;
			// 计算缩放比例
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 得到新的图片
			Bitmap myBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
			return myBitmap;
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
	
}
