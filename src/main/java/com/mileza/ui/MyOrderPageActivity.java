/*
 * Shows the user's orders as a paged list that loads more on a pull from the bottom, with one row
 * for each spec of each goods item in an order. onCreate reads the list mode, title and order type
 * from the intent, builds both adapters over one shared datalist, and calls initView, which shows
 * a loading dialog and fetches the first page. updateFromNet requests the next page starting at
 * the current row count, flattens the reply into rows and appends them, and hasMore decides
 * whether another request is sent. A returned screen result or a WeChat pay broadcast clears
 * datalist, resets hasMore and loads again from offset zero.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.MyOrderAdapter;
import com.mileza.adapter.MyOrder_TuiAdapter;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.Order;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 我的订单列表
 */
public class MyOrderPageActivity extends Activity {
	/**
	 * Request code checked in onActivityResult; a RESULT_OK result carrying isrefresh true reloads
	 * the list from the start.
	 */
	public static int REFRESH_LIST = 22;  // 返回后按 isrefresh 刷新列表的request标识
	/**
	 * Same reload as REFRESH_LIST, but the result flag read is isrefreshpre.
	 */
	public static int REFRESH_LIST_TWO = 34;  // 返回后按 isrefreshpre 刷新列表的request标识
	private RelativeLayout noDataId;
	private PullToRefreshListView listView;
	/**
	 * Single row store shared by both adapters, so notifying whichever adapter is attached after
	 * appending is enough to show new rows; its size is also the paging offset.
	 */
	private ArrayList<Order> datalist = new ArrayList<Order>();
	private NewTitleBar titleBar;
	private MyOrderAdapter adapter;
	/**
	 * Set false when the server reports no more pages or when closeListView runs; while false,
	 * updateFromNet sends nothing and only keeps pulling disabled.
	 */
	private boolean hasMore = true;
	private MyOrder_TuiAdapter adapter2;
	/**
	 * Read from the fiTui extra; it picks which of the two adapters is attached and which one is
	 * notified after a page arrives.
	 */
	private boolean ifTui = false;
	private int type = 0;
	private String title;
	private int pageSize = 8;
	private TextView myOrder_nodata_textId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_item_tui);
		// Registered here and unregistered in onDestroy, so pay broadcasts reach myReStart for the
		// whole life of the activity.
		registerReceiver();
		ifTui = this.getIntent().getBooleanExtra("fiTui", false);
		title = this.getIntent().getStringExtra("title"); // 用于标题显示
		type = this.getIntent().getIntExtra("type", 0); // 订单类型，作为请求参数
		adapter = new MyOrderAdapter(this, datalist);
		adapter2 = new MyOrder_TuiAdapter(this, datalist);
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
		noDataId = (RelativeLayout) findViewById(R.id.invitedSendNum);
		myOrder_nodata_textId = (TextView) findViewById(R.id.intoinviteMaInfoId);
		titleBar = (NewTitleBar) findViewById(R.id.hasinvitivedTitleId);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0,View.GONE);
		titleBar.setCenterText(title, View.VISIBLE);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("",View.GONE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("",View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderPageActivity.this.finish();
			}
		});
		listView = (PullToRefreshListView)this.findViewById(R.id.inviteLostNum);
		// Only a pull at the bottom end of the list triggers onRefresh, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				updateFromNet();
			}
		});       
        if (ifTui){
        	listView.setAdapter(adapter2);
        }else {
        	listView.setAdapter(adapter);        	
        }
        // Hidden again by whichever callback answers this first request.
        LoadingDialog.showLoadingDialog(this);
        updateFromNet();
	}
	
	private void updateFromNet() { 
		if (hasMore) {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", SharePerferenceHelper.getToken());
				params.put("type", type + "");
				// The offset is the number of rows already held, not the number of orders: after a
				// page of 2 orders with 3 specs in total, the next request sends beginindex 3.
				params.put("beginindex", datalist.size() + "");
				params.put("pagesize", pageSize + "");
				String url = WebUtil.toUrl("orders",WebUtil.MESSAGE_BOX_MODULE, params);
				WebUtil.sendRequest(url, null, new IWebCallback() {
					@Override
					public void webCallback(String jsonString) {
						LoadingDialog.hideLoadingDialog();
						try {
							// A reply that fails the success check disables pulling but leaves
							// hasMore and the rows as they were.
							if (!WebUtil.isSuccessCallback(jsonString)) {
								listView.onRefreshComplete();
								listView.setMode(PullToRefreshBase.Mode.DISABLED);
							} else {
								JSONObject obj = new JSONObject(jsonString);
								hasMore = obj.getBoolean("hasmore");
								// On the last page pulling is turned off before this page's rows
								// are added, so those rows are still shown.
								if (!hasMore) {
									closeListView();
								}
								JSONArray arr = obj.getJSONArray("orders");
								List<Order> list = FastjsonTools.toJsonArray(arr.toString(), Order.class);
								List<Order> realList = new ArrayList<Order>();
								// Only a non-empty page shows the list, appends rows, notifies the
								// adapter and ends the refresh indicator.
								if (list != null && list.size() != 0) {
									// 把每个订单按商品规格拆成单独的列表项
									for (int i = 0; i < list.size(); i++) {
										for (int j = 0; j <list.get(i).getGoods().size(); j++) {
											for (int k = 0; k < list.get(i).getGoods().get(j).getTypegoods().size(); k++) {
												Order o1 = new Order();
												o1.setSelf(list.get(i));
												o1.setMyGoods(list.get(i).getGoods().get(j));
												o1.setMyGoodsInfo(list.get(i).getGoods().get(j).getTypegoods().get(k));
												realList.add(o1);
											}
										}									
									}
									showList();
									datalist.addAll(realList);
									if (ifTui){
										adapter2.notifyDataSetChanged();
									}else {
										adapter.notifyDataSetChanged();										
									}
									listView.onRefreshComplete();
								}

							}
							// Checked after both branches, so an empty first page and a failed
							// first reply both leave the no-data text set.
							if (datalist.isEmpty()) {
							myOrder_nodata_textId.setText("暂无订单数据");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new IWebCallback() {
					// The second callback hides the dialog, sets a network message in the no-data
					// text and stops the refresh indicator, but keeps the rows.
					@Override
					public void webCallback(String jsonString) {
						LoadingDialog.hideLoadingDialog();
						myOrder_nodata_textId.setText("网络不给力!");
						listView.onRefreshComplete();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reads the row count at this point; if the callback has not yet added rows, as on a
			// first load or after a clear, the empty panel shows until showList runs.
			if (datalist.size() == 0) {
				hideList();
			}
		} else {
			// With hasMore false, a pull only ends the indicator and keeps pulling disabled.
			closeListView();
		}
	}
	
	
	
	/**
	 * Also sets hasMore false, so later calls to updateFromNet send no request until a reset sets
	 * it true again.
	 */
	private void closeListView() {
		hasMore = false;
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void showList() {
		noDataId.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void hideList() {
		noDataId.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
		
	@Override
	protected void onDestroy() {
		unRegisterReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Both request codes share one reset, hasMore true and an empty datalist so the next
		 // request starts at beginindex 0; a false or absent flag leaves the list untouched.
		 if (resultCode == RESULT_OK) {  
		      if (requestCode == REFRESH_LIST) {
		    	  boolean isrefresh = data.getBooleanExtra("isrefresh", false);
		    	  if (isrefresh){
			    	  hasMore = true;
			    	  datalist.clear();  // 清空数据源
			    	  updateFromNet();
		    	  }
		      }else if (requestCode == REFRESH_LIST_TWO){
		    	  boolean isrefreshpre = data.getBooleanExtra("isrefreshpre", false);
		    	  if (isrefreshpre){
			    	  hasMore = true;
			    	  datalist.clear();  // 清空数据源
			    	  updateFromNet();
		    	  }
		      }
		  
	      }
	}	
	
	// 支付成功后， 当前页面刷新
	public void myReStart(){
  	  // Called by the pay-result receiver; clearing first makes the offset 0, so the whole list is
  	  // rebuilt instead of appended to.
  	  datalist.clear();
  	  hasMore = true;
  	  updateFromNet();
	}
	
	 /** 注册微信支付结果广播接收器 **/
	 private void registerReceiver() {
	 wxPayResultBroadcastReceiver = new WXPayResultBroadcastReceiver();
	 IntentFilter filter = new IntentFilter();
	 CustomApplication applicationContext = (CustomApplication) getApplicationContext();
	 // Only the WeChat pay result action defined on CustomApplication is delivered to this
	 // receiver.
	 filter.addAction(CustomApplication.BROADCAST_ACTION_REFRESH_VIEW_FOR_WEIXIN_PAY_RESULT);
	 registerReceiver(wxPayResultBroadcastReceiver, filter);
	 }
	
	 private WXPayResultBroadcastReceiver wxPayResultBroadcastReceiver;
	 private void unRegisterReceiver(){
	  // The null check covers onDestroy running when no receiver object was ever created.
	  if(wxPayResultBroadcastReceiver!=null)
	   unregisterReceiver(wxPayResultBroadcastReceiver);
	 }
	
	 /**
	  * An inner class, so onReceive can call the activity's myReStart directly; the broadcast's
	  * extras are ignored.
	  */
	 class WXPayResultBroadcastReceiver extends BroadcastReceiver {
	  @Override
	  public void onReceive(Context context, Intent intent)
	  {
		  myReStart();	 
	  }
	 }
}
