/*
 * Lists the user's orders for one of three status tabs, fetched from the order API. initView sets
 * up the title bar and requests status 0. setOrderTextColor receives a clicked tab view, resets
 * every tab through initControl, highlights the chosen tab and requests status 0, 1 or 2. Each
 * response reaches an OrderManageCallback, which parses the JSON into OrderManage items and posts
 * the view changes through the handler created in onCreate. The callback first shows the wait
 * view, then after 100 ms shows either the empty text or the filled list.
 */
package com.mileza.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.OrderManageAdapter;
import com.mileza.fragment.TitleBar;
import com.mileza.module.OrderManage;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.List;

/**
 * 订单管理
 */
public class OrderManageActivity extends FragmentActivity {
	
	private View order_manage_obligation, order_manage_undone, order_manage_close;
	private TextView tv_order_manage_obligation, tv_order_manage_undone, tv_order_manage_close;
	private android.os.Handler handler;
	private TitleBar order_manage_titlebar;
	private int my = 0;
	private ListView lv_order_manage;
	private RelativeLayout rl_order_manage_wait;
	private TextView tv_order_manage_nothing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manage);
		// The handler is built on the main thread before initView, because the first request's
		// callback posts its view changes to it.
		handler = new android.os.Handler();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//统计页面 和 页面时间
		MobclickAgent.onResume(this);
	}

	private void initView() {
		order_manage_titlebar = (TitleBar) findViewById(R.id.order_manage_titlebar);
		//订单配置有三个
		order_manage_obligation = findViewById(R.id.order_manage_obligation);
		order_manage_close = findViewById(R.id.order_manage_close);
		order_manage_undone = findViewById(R.id.order_manage_undone);
		//订单配置字体有三个
		tv_order_manage_close = (TextView) findViewById(R.id.tv_order_manage_close);
		tv_order_manage_obligation = (TextView) findViewById(R.id.tv_order_manage_obligation);
		tv_order_manage_undone = (TextView) findViewById(R.id.tv_order_manage_undone);
		lv_order_manage = (ListView) findViewById(R.id.lv_order_manage);
		tv_order_manage_nothing = (TextView) findViewById(R.id.tv_order_manage_nothing);
		rl_order_manage_wait = (RelativeLayout) findViewById(R.id.rl_order_manage_wait);
		
		order_manage_titlebar.setEditVisibility(View.GONE);
		order_manage_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		order_manage_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
		order_manage_titlebar.setTextVisibility("订单管理", View.VISIBLE);
		
		//返回按钮
		order_manage_titlebar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderManageActivity.this.finish();
			}
		});
		
		// The request address is the toUrl result followed by the token and the status. For
		// example, the token abc gives the toUrl result plus "abc/0". Status 0 matches the tab
		// shown first.
		String MyOrderUrl = WebUtil.toUrl("http://api.shop.example:8080/myorders/android/")+SharePerferenceHelper.getToken()+"/"+0;
		WebUtil.sendRequest(MyOrderUrl, new OrderManageCallback());
	}
	
	/**
	 * 订单配置
	 */
	public void setOrderTextColor(View view) {
		//初始化点击设置的颜色
		initControl();
		// The ids matched are the click_ container ids, not the indicator views. Any other id
		// leaves every tab reset and unhighlighted, and sends no request.
		switch (view.getId()) {
		case R.id.click_order_manage_obligation:
			order_manage_obligation.setVisibility(View.VISIBLE);
			tv_order_manage_obligation.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			String MyOrderUrl0 = WebUtil.toUrl("http://api.shop.example:8080/myorders/android/")+SharePerferenceHelper.getToken()+"/"+0;
			WebUtil.sendRequest(MyOrderUrl0, new OrderManageCallback());
			break;

		case R.id.click_order_manage_undone:
			order_manage_undone.setVisibility(View.VISIBLE);
			tv_order_manage_undone.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			// This request uses the same address format as the others, with status 1 instead of 0
			// or 2.
			String MyOrderUrl1 = WebUtil.toUrl("http://api.shop.example:8080/myorders/android/")+SharePerferenceHelper.getToken()+"/"+1;
			WebUtil.sendRequest(MyOrderUrl1, new OrderManageCallback());
			break;
			
		case R.id.click_order_manage_close:
			order_manage_close.setVisibility(View.VISIBLE);
			tv_order_manage_close.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			String MyOrderUrl2 = WebUtil.toUrl("http://api.shop.example:8080/myorders/android/")+SharePerferenceHelper.getToken()+"/"+2;
			WebUtil.sendRequest(MyOrderUrl2, new OrderManageCallback());
			break;

		default:
			break;
		}

	}


	/**
	 * Clearing all three tabs before one is highlighted keeps exactly one tab marked after a
	 * click. INVISIBLE keeps each indicator's space in the layout.
	 */
	public void initControl() {
		order_manage_obligation.setVisibility(View.INVISIBLE);
		order_manage_close.setVisibility(View.INVISIBLE);
		order_manage_undone.setVisibility(View.INVISIBLE);
		tv_order_manage_obligation.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		tv_order_manage_close.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		tv_order_manage_undone.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(handler.getLooper().getThread());
	}

	@Override
	protected void onPause() {
		super.onPause();
		//统计时长
		MobclickAgent.onPause(this);
		handler.removeCallbacks(handler.getLooper().getThread());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(handler.getLooper().getThread());
	}

	/**
	 * All view changes go through handler.post or postDelayed, so they run on the main thread
	 * whichever thread calls webCallback. The JSON parsing runs on the calling thread.
	 */
	class OrderManageCallback implements IWebCallback{

		@Override
		public void webCallback(final String jsonString) {
			
			// The wait view is shown and both result views are hidden while the new tab's data is
			// placed.
			handler.post(new Runnable() {

				@Override
				public void run() {
					rl_order_manage_wait.setVisibility(View.VISIBLE);
					tv_order_manage_nothing.setVisibility(View.GONE);
					lv_order_manage.setVisibility(View.GONE);
				}
			});
			final List<OrderManage> orderManageList = FastjsonTools.toJsonArray(jsonString, OrderManage.class);
			// An empty result shows the empty-text view. Otherwise a new adapter is built from
			// this response and replaces whatever list the previous tab showed.
			if(orderManageList.size() == 0){
				// The 100 ms delay runs this after the wait-view post above, so the wait view
				// stays visible for about that long.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						tv_order_manage_nothing.setVisibility(View.VISIBLE);
						lv_order_manage.setVisibility(View.GONE);
						rl_order_manage_wait.setVisibility(View.GONE);
					}
				},100);
				
			}else{
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						rl_order_manage_wait.setVisibility(View.GONE);
						tv_order_manage_nothing.setVisibility(View.GONE);
						lv_order_manage.setVisibility(View.VISIBLE);
						OrderManageAdapter orderAdapter = new OrderManageAdapter(OrderManageActivity.this, orderManageList);
						lv_order_manage.setAdapter(orderAdapter);
						// The list height is measured from its children, so this call must follow
						// setAdapter, while the new items are in place.
						WebUtil.setListViewHeightBasedOnChildren(lv_order_manage);
					}
				},100);
				 
			}
		}
	}
}
