/*
 * Shows order logistics in a WebView. The address is either built from an order id or taken from
 * the intent, with the app version, platform, stored token and app id added as query parameters.
 * The title-bar back button closes the screen, and any link the page tries to follow also closes
 * it instead of navigating.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;

/**
 * @description：物流信息界面
 */
public class LogisticsActivity extends Activity
{
	private TitleBar logistics_titlebar;
	private WebView webview_logistics;
    /**
     * Defaults to true, so an intent without is_use_old takes the order-id path.
     */
    private boolean isUseOld = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.message_detail);
		
		initView();
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		
		logistics_titlebar = (TitleBar) findViewById(R.id.lv_message);
		webview_logistics = (WebView) findViewById(R.id.my_messagebox_titleId);
		logistics_titlebar.setEditVisibility(View.GONE);
		logistics_titlebar.setRightVisibity(View.GONE, R.drawable.loading_icon);
		logistics_titlebar.setTextVisibility("订单查询", View.VISIBLE);
		logistics_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_corners_red);	
		logistics_titlebar.bindLeftOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
			    finish();
			}
		});
		
		Intent intent=getIntent();
        isUseOld = intent.getBooleanExtra("is_use_old", true);
        String logisticsUrl;
        // The order id from the intent is put straight into order_id, followed by appversion,
        // apptype=android, token and appid.
        if(isUseOld){
        	String orderId = intent.getStringExtra("orderid");
        	logisticsUrl = "http://wap.shop.example/wap/tmpl/member/order_logistics.html?order_id="+orderId+
        			"&appversion="+ Tools.getVersionForWeb(CustomApplication.Instance)+"&apptype=android&"+"token="+SharePerferenceHelper.getToken()+
            		"&appid="+SharePerferenceHelper.getAppId();
        }
        else {
        	logisticsUrl = intent.getStringExtra("logistics_url");
        	// Parameters are added only when the URL does not already contain apptype=android. The
        	// URL must already carry a query string, because the added text starts with an
        	// ampersand. logistics_url must be present on this path.
        	if(!logisticsUrl.contains("apptype=android")){
        		logisticsUrl = logisticsUrl+"&appversion="+Tools.getVersionForWeb(CustomApplication.Instance)+"&appversion="+ Tools.getVersionForWeb(CustomApplication.Instance)+"&apptype=android&"+"token="+SharePerferenceHelper.getToken()+
        				"&appid="+SharePerferenceHelper.getAppId();
        	}
		}

		webview_logistics.getSettings().setJavaScriptEnabled(true);
		webview_logistics.loadUrl(logisticsUrl);
		// Returning true after finish() stops the WebView from loading the new address, so any
		// navigation from the page ends this screen.
		webview_logistics.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				finish();
				return true;
			}
		});
	}
	
}
