/*
 * Shows the app's version name from Tools.getVersionName under a title bar whose only action is a
 * left back image that finishes the activity. Umeng analytics calls are paired across onResume and
 * onPause.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.Tools;

/**
 * 
 * 展示版本信息的页面 ，返回键 一个返回图片，版本号
 * 
 */
public class VersionPageActivity extends Activity {
	//主标题栏
	private NewTitleBar titleBar;
	//版本号文本控件
	private TextView codeText;
	//版本号字符串
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_goodimage);
		// Read before initView, because initView writes it into the text view.
		code=Tools.getVersionName(this);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onResume(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
	}
	/**
	 * 初始化view
	 */
	private void initView(){
		titleBar=(NewTitleBar)findViewById(R.id.shouZhiRunBotton);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
		titleBar.setCenterText("版本信息", View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		codeText=(TextView)findViewById(R.id.shouZhiTypeId);
		// Prefixes the version name, so a version name of 1.2 is shown as "版本1.2".
		codeText.setText("版本"+code);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
