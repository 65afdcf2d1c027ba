/*
 * Hosts a WebPage that loads a URL from the intent after WebUtil.toUrlForFirstPage rewrites it,
 * and exposes WebInterface to page scripts as mallInterface. The title bar shows the intent's
 * title when it is non-blank, and otherwise the page's own title. On every resume it reads the
 * goodsids JSON array from shared preferences and calls the page's addToShopSuccessCallback once
 * per id. If the intent's show extra is "yes", a guide dialog opens, and its confirm button leads
 * to a second dialog. The back key and the left button step back through web history before
 * finishing.
 */
package com.mileza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.NewTitleBar;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;
import com.mileza.webviewinterface.BaseWebPage;
import com.mileza.webviewinterface.WebInterface;
import com.mileza.webviewinterface.WebPage;

import org.json.JSONArray;

/**
 * 
 * Web展示界面 ，返回键 一个webview
 * 
 */
public class WebActivity extends Activity {
	//加载页面的url
	private String url;
	//网页保存控件
	private WebPage webPage;
	private Dialog dialogcar;
    //主标题栏
	private  NewTitleBar titleBar;	
    private  AlertDialog ShopCardialog;
    private  AlertDialog showShopdialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorize_page);
		url=getIntent().getStringExtra("url");		
	    // Assigned before initView, because the title listener set up there reads it.
	    myTitle = getIntent().getStringExtra("title");	    
		// The URL is rewritten before initView, which logs and loads it.
		url = WebUtil.toUrlForFirstPage(url);
		initView();
		String showYes = getIntent().getStringExtra("show");
		// Compares with null checked first, so a missing show extra simply skips the guide.
		if(showYes != null && showYes.equals("yes")){
			showShopYingDao();
		}
       
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟注册
		MobclickAgent.onResume(this);
		// If the stored text is not a JSON array, parsing throws, the exception is only printed,
		// and no callback is made.
		String goodsids = SharePerferenceHelper.sp.getString("goodsids", "");
		try {
			JSONArray ids = new JSONArray(goodsids);
			int length = ids.length();
			for(int i = 0; i < length; i++){
				String id = ids.get(i).toString();
				// For a stored value of ["12","34"] the page receives two calls, with "12" and
				// then "34", on each resume.
				webPage.invokeJavascript("addToShopSuccessCallback", new String[]{id}, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 显示引导界面
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void showShopYingDao(){
		View view = getLayoutInflater().inflate(R.layout.bind_phone_num,
				null, false);
		// The custom view is set on the window after show(), because an AlertDialog builds its own
		// content when first shown and would otherwise overwrite it.
		showShopdialog = new AlertDialog.Builder(this, R.style.dialog)
				.create();
		
		// Neither back nor an outside touch closes the guide, so the confirm button is the only
		// way out.
		showShopdialog.setCancelable(false);
		showShopdialog.setCanceledOnTouchOutside(false);
		showShopdialog.show();
		Window window = showShopdialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		View addShopCar = view.findViewById(R.id.webview_confirm);		
		
		addShopCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the guide first, then opens the second dialog.
				showShopdialog.dismiss();
				addToShopCar();
			}
		});
		window.setContentView(view);
		window.setGravity(Gravity.TOP);

	}
	/**
	 * 生鲜微店
	 * 
	 */
	private void addToShopCar(){		
				
		// A plain dialog without a title; its layout is set on the window after show().
		dialogcar = new Dialog(this);	
		
		dialogcar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogcar.show();
		Window window = dialogcar.getWindow();
		window.setContentView(R.layout.fan_yong_mingxi);
		
	}

	/**
	 * 初始化view
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		titleBar=(NewTitleBar)findViewById(R.id.ib_shangjia);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2,30,15,View.GONE);
		titleBar.setCenterSize(500, LayoutParams.FILL_PARENT);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
				
			}
		});
		webPage = (WebPage) findViewById(R.id.rl_wode);
		// Page scripts reach WebInterface under the name mallInterface.
		webPage.addJavascriptInterface(new WebInterface(this, webPage), "mallInterface");		
		webPage.setOnReceivedTitleListener(new BaseWebPage.OnReceivedTitleListener() {
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A non-blank intent title overrides the page title; a null or whitespace-only one
				// falls back to the title the page reports.
				if(myTitle != null){
					if(!myTitle.trim().equals("")){
						titleBar.setCenterText(myTitle, View.VISIBLE);
					}else{
						titleBar.setCenterText(title, View.VISIBLE);
					}
				}else{
					titleBar.setCenterText(title, View.VISIBLE);
				}
			}
		});
		Log.e("webactivity ", url);
		webPage.load(url);
	}
    /**
     * 返回上一页
     */
	public void goBack() {
		// Steps back in web history while any remains, and finishes the activity only on the first
		// page.
		if (webPage.canGoBack()) {
			webPage.goBack();
		} else {
			finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
	}

	/**
	 * 返回键返回上一页
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}
	/**
	 * Declared last but assigned in onCreate before initView runs. It stays null when the intent
	 * has no title extra.
	 */
	private String myTitle = null;

}
