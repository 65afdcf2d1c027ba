/*
 * Shows the shop's orders in a list, filtered by one of three status tabs. Each load builds a URL
 * from a fixed base, the saved token and a status suffix 0, 1 or 2, and hands it to
 * WebUtil.sendRequest with a MsdOrderManageCallback. The callback parses the reply into
 * OrderManage objects. Through the shared Handler it first shows the waiting panel, then, one
 * second later, either the empty message or a list with a fresh adapter. selectedTab remembers the
 * chosen tab, so each resume reloads that same tab.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.MsdOrderManageAdapter;
import com.mileza.fragment.TitleBar;
import com.mileza.module.OrderManage;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.List;

public class MsdOrderManageActivity extends Activity {
	private TitleBar order_manage_titlebar;
	private View order_manage_obligation,order_manage_close,order_manage_undone;
	private TextView tv_order_manage_close, tv_order_manage_obligation,
			tv_order_manage_undone,tv_order_manage_nothing;
	private ListView lv_order_manage;
	private RelativeLayout rl_order_manage_wait;
	/**
	 * Created in onCreate; every view change made by the callback is posted through it instead of
	 * being done directly.
	 */
	private Handler handler;
	/**
	 * Stays null until a tab is chosen; while it is null, initView loads status 0 without
	 * highlighting any tab.
	 */
	private View selectedTab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manage);
		 handler  = new Handler();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// initView runs on every resume rather than in onCreate, so the views are looked up again
		// and the orders are reloaded each time the screen comes back.
		initView();
	}
	private void initView() {
		rl_order_manage_wait = (RelativeLayout) findViewById(R.id.rl_order_manage_wait);
		tv_order_manage_nothing = (TextView) findViewById(R.id.tv_order_manage_nothing);
		order_manage_titlebar = (TitleBar) findViewById(R.id.order_manage_titlebar);
		order_manage_obligation = findViewById(R.id.order_manage_obligation);
		order_manage_close = findViewById(R.id.order_manage_close);
		order_manage_undone = findViewById(R.id.order_manage_undone);
		tv_order_manage_close = (TextView) findViewById(R.id.tv_order_manage_close);
		tv_order_manage_obligation = (TextView) findViewById(R.id.tv_order_manage_obligation);
		tv_order_manage_undone = (TextView) findViewById(R.id.tv_order_manage_undone);
		lv_order_manage = (ListView)findViewById(R.id.lv_order_manage);
		order_manage_titlebar.setEditVisibility(View.GONE);
		order_manage_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		order_manage_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
		order_manage_titlebar.setTextVisibility("订单管理", View.VISIBLE);
		order_manage_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Once a tab has been chosen, resuming reapplies its highlight and request and skips the
		// default status-0 load below.
		if (selectedTab != null) {
			setOrderTextColor(selectedTab);
			return;
		}
       String MsdOrderUrl = WebUtil.toUrl("http://api.shop.example:8080/myshoporders/android/") +SharePerferenceHelper.getToken()+"/0";
		
		WebUtil.sendRequest(MsdOrderUrl, new MsdOrderManageCallback());
		
	}

	public void setOrderTextColor(View v) {
		// Stores the tab first, then clears every highlight, so only the matched tab ends up
		// highlighted. A view whose id matches no case leaves all tabs plain and sends no request.
		selectedTab = v;
		initControl();
		switch (v.getId()) {
		case R.id.click_order_manage_obligation:
			order_manage_obligation.setVisibility(View.VISIBLE);
			tv_order_manage_obligation
					.setTextColor(getResources().getColor(R.color.banner_color_pressed));
		       // Each case appends the token and then its own status: obligation 0, undone 1,
		       // close 2. For example, the undone tab requests base + token + "/1".
		       String url0=WebUtil.toUrl("http://api.shop.example:8080/myshoporders/android/")+ SharePerferenceHelper.getToken()+"/0";
				WebUtil.sendRequest(url0, new MsdOrderManageCallback());
			break;
		case R.id.click_order_manage_undone:
			order_manage_undone.setVisibility(View.VISIBLE);
			tv_order_manage_undone
					.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			String url1=WebUtil.toUrl("http://api.shop.example:8080/myshoporders/android/")+ SharePerferenceHelper.getToken()+"/1";
			WebUtil.sendRequest(url1, new MsdOrderManageCallback());
			break;
		case R.id.click_order_manage_close:
			order_manage_close.setVisibility(View.VISIBLE);
			tv_order_manage_close.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			String url2=WebUtil.toUrl("http://api.shop.example:8080/myshoporders/android/")+ SharePerferenceHelper.getToken()+"/2";
			WebUtil.sendRequest(url2, new MsdOrderManageCallback());
			break;
		}

	}

	/**
	 * Hides all three tab indicators and gives their labels the default colour; setOrderTextColor
	 * then marks a single one.
	 */
	public void initControl() {
		order_manage_obligation.setVisibility(View.INVISIBLE);
		order_manage_close.setVisibility(View.INVISIBLE);
		order_manage_undone.setVisibility(View.INVISIBLE);
		tv_order_manage_obligation
				.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		tv_order_manage_close
				.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		tv_order_manage_undone
				.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
	}

	class MsdOrderManageCallback implements IWebCallback{

		@Override
		public void webCallback(String jsonString) {
			// Shows the waiting panel at once and hides the empty message and the list, before the
			// reply is parsed.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					rl_order_manage_wait.setVisibility(View.VISIBLE);
					tv_order_manage_nothing.setVisibility(View.GONE);
					lv_order_manage.setVisibility(View.GONE);
					
				}
			});
			 // Parsing happens inside webCallback itself; only the view updates are posted to the
			 // handler.
			 final List<OrderManage> orderManageList = FastjsonTools.toJsonArray(jsonString,OrderManage.class);
			 
			 // An empty array keeps the waiting panel up for 1000 ms, then shows the nothing-found
			 // text.
			 if(orderManageList.size()==0){
				 
				 handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 给界面显示
						tv_order_manage_nothing.setVisibility(View.VISIBLE);
						lv_order_manage.setVisibility(View.GONE);
						rl_order_manage_wait.setVisibility(View.GONE);
					}
					 
				}, 1000);
				 
				 
			 }else{
				 // 绑定listview的适配器
				 handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							rl_order_manage_wait.setVisibility(View.GONE);
							tv_order_manage_nothing.setVisibility(View.GONE);
							lv_order_manage.setVisibility(View.VISIBLE);
							// A new adapter is built for each reply, and the list height is then
							// set from its children by WebUtil.setListViewHeightBasedOnChildren.
							MsdOrderManageAdapter adapter = new MsdOrderManageAdapter(MsdOrderManageActivity.this,orderManageList);
							lv_order_manage.setAdapter(adapter);
							WebUtil.setListViewHeightBasedOnChildren(lv_order_manage);
						}
					},1000);
				
			 }
			
			
		}
		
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
