/*
 * Shows the forgotten- or reset-password web page given by the "url" extra inside a WebView under
 * a native title bar. The title reads "忘记密码" only for the forget-password address and "重置密码" for
 * any other. Page navigations are intercepted: the login page closes this screen, and the
 * reset-password page opens a new instance of this screen with that address and closes the current
 * one.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.WebUtil;

public class ForgetLoginActivity extends FragmentActivity{
	private NewTitleBar forgetTile;
	private WebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_info_page);
		url = getIntent().getStringExtra("url");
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

	/**
	 * 初始化控键
	 */
	private void initView() {
		forgetTile = (NewTitleBar) findViewById(R.id.tv_item_my_attention_title);
		webView = (WebView) findViewById(R.id.tv_item_my_attention_price);

		forgetTile.setRightImage(R.drawable.loading_icon, View.GONE);
		forgetTile.setRightText("", View.GONE);
		forgetTile.setLeftText("", View.GONE);
		
		forgetTile.setLeftImage(R.drawable.arrow_left_icon, View.VISIBLE);
		forgetTile.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
		// Exact string match, so any variation of the address, such as an added query string, gets
		// the reset title.
		if(url.equals("http://m.shop.example/tmpl/member/forget_password.html")){
			forgetTile.setCenterText("忘记密码", View.VISIBLE);
		}else{
			forgetTile.setCenterText("重置密码", View.VISIBLE);
		}
		
		forgetTile.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		// The address is passed through WebUtil.toUrlForFirstPage before loading rather than
		// loaded as given.
		webView.loadUrl(WebUtil.toUrlForFirstPage(url));

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Here url is the navigation target, which shadows the field holding the initial
				// page.
				if(url.equals("http://m.shop.example/tmpl/member/login.html")){
					finish();
				}else if(url.equals("http://m.shop.example/tmpl/member/reset_password.html")){
					Intent i=new Intent();
					i.putExtra("url", url);
					i.setClass(ForgetLoginActivity.this, ForgetLoginActivity.class);
					startActivity(i);
					finish();
				}
				// Returning true stops the WebView from loading any intercepted link itself,
				// including links that match neither address, which are simply ignored.
				return true;
			}
		});
	}

}
