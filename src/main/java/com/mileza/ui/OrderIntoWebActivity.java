/*
 * Shows an order-related web page in a WebView under a title bar, taking the page address, title
 * and a refresh flag from the launching Intent. onCreate reads these extras and then initView sets
 * up the title bar, adds the app version, platform, token and app id to the address, and loads it.
 * Every link the page follows passes through the WebViewClient: links that WebUtil marks as going
 * to the main page end this screen with an OK result and open MainActivity, and all other links
 * load in the same WebView. Back, from either the title bar or the system key, goes through
 * goBack, which reports a refresh to the caller only when the launch flag asked for it.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

public class OrderIntoWebActivity extends Activity {

	private NewTitleBar titleBar;
	private WebView webView;
	private String url;		
	private String title;	
	//提交成功或者交易失败 是否需要回到上一页面并刷新上一页的数据
	private boolean isRefreshPre = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion);
		
		Intent i=getIntent();
		// The incoming flag is read under the key isrefresh_pre, but the results this screen sends
		// back use isrefreshpre, so callers must read that second key.
		isRefreshPre=i.getBooleanExtra("isrefresh_pre", false);
		url=i.getStringExtra("url");
		title=i.getStringExtra("title");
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
		titleBar = (NewTitleBar) findViewById(R.id.new_titlebar_center_tv);
		
		webView = (WebView) findViewById(R.id.new_titlebar_center_iv);
		
		titleBar.setLeftImage(R.drawable.arrow_left_icon, View.VISIBLE);
		titleBar.setLeftText("",View.GONE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
		// The title from the Intent shows only until the page reports its own title through
		// onReceivedTitle below, which replaces it.
		titleBar.setCenterText(title, View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleBar.setCenterText(title, View.VISIBLE);
			}
		}
		);
		final String web_url;
		// An address starting with http gets the parameters added as it is; any other address is
		// treated as a path under the shop's wap host and also gets a ts timestamp. Both branches
		// join with "&", so the incoming url must already contain a query string.
		if(url.startsWith("http")){
			web_url=url+"&appversion="+Tools.getVersionForWeb(CustomApplication.Instance)
					+"&apptype=android"
					+"&token="+SharePerferenceHelper.getToken()
					+"&appid="+SharePerferenceHelper.getAppId();
		}else{
			web_url="http://wap.shop.example/"+url
					+"&appversion="+Tools.getVersionForWeb(CustomApplication.Instance)
					+"&apptype=android"
					+"&token="+SharePerferenceHelper.getToken()
					+"&appid="+SharePerferenceHelper.getAppId()
					+"&ts="+Tools.getTime();
		}
		
		webView.loadUrl(web_url);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				if(WebUtil.isJumpMainPage(link)){
					Intent mIntent=new Intent();
					mIntent.putExtra("isrefreshpre",true);
					// The result is set before finish so the caller still receives it, even though
					// MainActivity is started on top.
					setResult(Activity.RESULT_OK, mIntent);	
					Intent intent=new Intent(OrderIntoWebActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					webView.loadUrl(link);
				}
				return true;
			}
			
		});
	}

	private void goBack() {
		// Without the flag, finish runs without setResult, so the caller gets Android's default
		// RESULT_CANCELED.
		if(isRefreshPre){
			Intent mIntent=new Intent();
			mIntent.putExtra("isrefreshpre",true);
			setResult(Activity.RESULT_OK, mIntent);							
			finish();
		}else{
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
}
