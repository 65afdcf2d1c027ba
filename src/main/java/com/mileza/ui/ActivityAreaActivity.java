/*
 * Shows an activity page in a WebView under a title bar that offers only a back button. On
 * creation it requests a configuration address and reads the page address from the JSON "url"
 * field. It appends the app version, platform, stored token and app id as query parameters, then
 * loads the result on the main thread. Umeng analytics is told of each resume and pause.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import org.json.JSONObject;

public class ActivityAreaActivity extends Activity {
	private WebView webview_activity_area;
	private TitleBar activity_area_titlebar;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		// Created on the main thread, so runnables posted to it run on the UI thread, where the
		// WebView must be used.
		handler = new Handler();
		initView();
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

	private void initView() {
		activity_area_titlebar = (TitleBar) findViewById(R.id.activity_area_titlebar);
		webview_activity_area = (WebView) findViewById(R.id.webview_activity_area);
		activity_area_titlebar.setEditVisibility(View.GONE);
		activity_area_titlebar.setTextVisibility("活动专区", View.VISIBLE);
		activity_area_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		activity_area_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
		activity_area_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String activityUrl = WebUtil.toUrl("http://api.example:8080/activity/android/");
		WebUtil.sendRequest(activityUrl, new IWebCallback() {
			@Override
			public void webCallback(String str) {
				try {
					JSONObject jsonObj = new JSONObject(str);
					// For a returned url "p" this yields
					// "p?appversion=V&apptype=android&token=T&appid=A", with V, T and A taken from
					// the version helper and stored preferences.
					final String jsonObjUrl = jsonObj.getString("url")
							+ "?appversion="
							+ Tools.getVersionForWeb(CustomApplication.Instance)
							+ "&apptype=android" + "&token="
							+ SharePerferenceHelper.getToken() + "&appid="
							+ SharePerferenceHelper.getAppId();
					// The thread the web callback runs on is not fixed here, so posting keeps
					// every WebView call on the UI thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							webview_activity_area.loadUrl(jsonObjUrl);
							webview_activity_area.getSettings().setJavaScriptEnabled(true);
							webview_activity_area.getSettings().setUseWideViewPort(true);
							webview_activity_area.getSettings().setLoadWithOverviewMode(true);
							webview_activity_area.setWebViewClient(new WebViewClient() {
								// 阻止页面内点击的链接跳转
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, String url) {
									return true;
								}

							});
						}
					});
				} catch (Exception e) {
					// A non-JSON response or a missing "url" key ends here, and the WebView stays
					// blank.
					e.printStackTrace();
				}
			}
		});
		
	}
}
