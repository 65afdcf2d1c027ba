/*
 * Hosts a ProWebFragment that loads a page URL passed in the intent. onCreate reads the extras,
 * optionally shows a full-screen guide dialog when "show" equals "yes", and then adds the fragment
 * with the same values as its arguments. Back presses and reload are forwarded to the fragment,
 * and a result carrying a goodid is passed into the page's JavaScript. Analytics sessions follow
 * onResume and onPause.
 */
package com.mileza.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.ProWebFragment;

/**
 * 加载进货网页的页面
 *
 */
public class ProWebActivity extends BaseFragmentActivity { 
	
	/**
	 * onActivityResult acts only on results whose request code equals this value.
	 */
	public static final int REQUEST_CODE_REFRESH_1 = 0;
	
	private int whichView;
	
	private ProWebFragment proWebFragment;//加载链接的Fragment
	
	private String url;//接收传递过来的参数的地址链接
	private boolean isRefreshPre = false;//潜在要提起刷新
	private String myTitle = null;
	private boolean isPayUrl = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorize_pre);
		
		// Each extra read here is forwarded unchanged into the fragment's arguments bundle in
		// initView.
		url = getIntent().getStringExtra("url");
		isRefreshPre = getIntent().getBooleanExtra("isrefresh_pre", false);
		myTitle = getIntent().getStringExtra("title");
		isPayUrl = getIntent().getBooleanExtra("ispayurl", false);
		
		whichView = getIntent().getIntExtra("which_view", 0);
		
		String showYes = getIntent().getStringExtra("show");
		// Any value other than "yes", including a missing extra, skips the guide dialog.
		if(showYes!=null&&showYes.equals("yes")){
			showShopYingDao();
		}
		initView();
	}
	
	private void initView(){
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		proWebFragment = new ProWebFragment();
		Bundle args_1 = new Bundle();
		args_1.putString("url", url);
		args_1.putBoolean("isrefresh_pre", isRefreshPre);
		args_1.putString("title", myTitle);
		args_1.putBoolean("ispayurl", isPayUrl);
		
		args_1.putInt("which_view", whichView);
		proWebFragment.setArguments(args_1);
		// The fragment is created and added on every onCreate call, and reload and onBackPressed
		// depend on that field being set.
		fragmentTransaction.add(R.id.bind_loginpassword, proWebFragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
		
	}
	
	public void reload(){
		proWebFragment.reload();
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the back key does not finish this activity here; what happens is
		// left to the fragment's goBack.
		proWebFragment.goBack();
	}
	
	//加入引导页面
	private void showShopYingDao(){
		 
		View view = getLayoutInflater().inflate(R.layout.view_mastersay_item, null, false);
		// The dialog cannot be cancelled by the back key or by an outside touch, so the button in
		// the inflated view is the only way to close it.
		final AlertDialog showShopdialog = new AlertDialog.Builder(this, R.style.dialog).create();
		showShopdialog.setCancelable(false);
		showShopdialog.setCanceledOnTouchOutside(false);
		showShopdialog.show();
		
		Window window = showShopdialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		View view_ok = view.findViewById(R.id.version_code_id);
		
		view_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showShopdialog.dismiss();
			}
		});
        
        // Content is set on the window after show(), so the full-screen size and top gravity apply
        // to the inflated view.
        window.setContentView(view);
        window.setGravity(Gravity.TOP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The returned goodid goes to the page's addToShopSuccessCallback function, and an empty
		// id is skipped.
		if(resultCode==RESULT_OK && requestCode==REQUEST_CODE_REFRESH_1){
			
			String goodid = data.getStringExtra("goodid");
			if(!TextUtils.isEmpty(goodid)){
				//调用网页的js，通知商品已加入
				proWebFragment.webPage.invokeJavascript("addToShopSuccessCallback", 
						new String[]{goodid}, false);
			}
		}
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

}
