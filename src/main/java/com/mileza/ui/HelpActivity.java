/*
 * Shows a help page: a title bar with only the "help" title and a back button that finishes the
 * activity, above a WebView, with the analytics agent's resume and pause calls tied to the
 * activity lifecycle.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.TitleBar;

public class HelpActivity extends Activity {
	
	private WebView webview_help;
	private TitleBar help_titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_open_shelf_manage);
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
	
	private void initView(){
		help_titlebar = (TitleBar) findViewById(R.id.rl_item_shelf);
		webview_help = (WebView) findViewById(R.id.tv_item_shelf_profit);
		help_titlebar.setEditVisibility(View.GONE);
		help_titlebar.setTextVisibility("帮助", View.VISIBLE);
		help_titlebar.setRightVisibity(View.GONE, R.drawable.loading_icon);
		
		help_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_corners_red);
		help_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String helpUrl = "";
		webview_help.loadUrl(helpUrl);
		// The plain WebViewClient is set after loadUrl; once it is in place, links followed later
		// stay inside this WebView instead of opening an external browser.
		webview_help.setWebViewClient(new WebViewClient());
	}

}
