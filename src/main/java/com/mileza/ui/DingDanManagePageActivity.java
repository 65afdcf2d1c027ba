/*
 * Shows a paged list of order goods under five status tabs. Selecting a tab through onClick and
 * changeColor highlights it, stores its status code in type and calls clickAnotherTitle, which
 * resets paging and fetches the first page. Pulling up at the list end fetches the next page
 * through updateFromNet. Each reply is flattened from orders into one Goods row per item and
 * appended to dataList, which the adapter renders. tabGeneration, pageIndex and hasMore are shared
 * between tab changes and replies, so a reply for a tab no longer shown is dropped and paging
 * stops once the server reports no more pages.
 */
package com.mileza.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.DingDanManageItemAdapter;
import com.mileza.module.DingDanManagerItem;
import com.mileza.module.Goods;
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

public class DingDanManagePageActivity extends Activity implements
		View.OnClickListener {

	/**
	 * The five tab groups below (button, label, icon) line up by position with the type codes 0 to
	 * 4, and changeColor repaints all of them on every selection.
	 */
	private LinearLayout allDingDanBtm;
	private LinearLayout daiFuKuanDingDanBtm;
	private LinearLayout daiShouHuoDingDanBtm;
	private LinearLayout yiShouHuoDingDanBtm;
	private LinearLayout tuiKuanDingDanBtm;

	private TextView allDingDanText;
	private TextView daiFuKuanDingDanText;
	private TextView daiShouHuoDingDanText;
	private TextView yiShouHuoDingDanText;
	private TextView tuiKuanDingDanText;

	private ImageView allDingDanImg;
	private ImageView daiFuKuanDingDanImg;
	private ImageView daiShouHuoDingDanImg;
	private ImageView yiShouHuoDingDanImg;
	private ImageView tuiKuanDingDanImg;

	/**
	 * Empty-state view: hideList shows it in place of the list, and showList reverses that.
	 */
	private RelativeLayout noDataId;

	private ImageView backBtm;

	// 数据
	private ArrayList<Goods> dataList=new ArrayList<>();

	// 适配器
	private DingDanManageItemAdapter adapter;

	// 加载更多
	private PullToRefreshListView listView;
	/**
	 * Becomes false once the server sends hasmore=false or an empty page; updateFromNet then sends
	 * nothing until clickAnotherTitle sets it back.
	 */
	private boolean hasMore = true;
	/**
	 * Zero-based page number sent as pageindx; it only advances after a page with at least one
	 * order is appended.
	 */
	private int pageIndex = 0;

	// Increases on every tab change so replies to requests from an earlier tab can be ignored.
	private int tabGeneration = 0;

	/**
	 * Created in onCreate, so it posts to the main thread, and updateFromNet builds each request
	 * there.
	 */
	private Handler handler;
	
	private int type=0;//0表示全部订单 1表示待付款2表示待收货3表示已完成4表示退款单


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_login);
		handler = new Handler();
		adapter = new DingDanManageItemAdapter(this, dataList);
		initView();
		boundEvent();
		// dataList is always empty here on a fresh create, so the first tab is selected;
		// changeColor(1) sets type to 0 and starts the first load.
		if (dataList.size() == 0) {
			
			type=1;
			changeColor(1);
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

	private void initView() {
		allDingDanBtm = (LinearLayout) findViewById(R.id.ib_gwc_select);
		daiFuKuanDingDanBtm = (LinearLayout) findViewById(R.id.btn_gouwuche_account);
		daiShouHuoDingDanBtm = (LinearLayout) findViewById(R.id.help_titlebar);
		yiShouHuoDingDanBtm = (LinearLayout) findViewById(R.id.backBtmId);
		tuiKuanDingDanBtm = (LinearLayout) findViewById(R.id.nousedTextId);

		allDingDanText = (TextView) findViewById(R.id.tv_gwc_money);
		daiFuKuanDingDanText = (TextView) findViewById(R.id.hasUsedMaTextItem);
		daiShouHuoDingDanText = (TextView) findViewById(R.id.btn_refresh);
		yiShouHuoDingDanText = (TextView) findViewById(R.id.nousedTitleId);
		tuiKuanDingDanText = (TextView) findViewById(R.id.hasUsedTitleId);

		allDingDanImg = (ImageView) findViewById(R.id.tv_gwc);
		daiFuKuanDingDanImg = (ImageView) findViewById(R.id.btn_gouwuche_delete);
		daiShouHuoDingDanImg = (ImageView) findViewById(R.id.webview_help);
		yiShouHuoDingDanImg = (ImageView) findViewById(R.id.iv_about);
		tuiKuanDingDanImg = (ImageView) findViewById(R.id.nousedBottonId);
		noDataId = (RelativeLayout) findViewById(R.id.hasUsedBottonId);
		backBtm = (ImageView) findViewById(R.id.rl_gouwuche_opbar);
		
		

		listView = (PullToRefreshListView) findViewById(R.id.hasUsedTextId);
		// Only pulling up at the end of the list triggers a load, so this works as a load-more
		// list rather than a pull-down refresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				updateFromNet();
			}
		});
		listView.setAdapter(adapter);
	}
	/**
	 * Handles a reply the same way as the callback in updateFromNet, with two differences: a
	 * failure toast shows the server's message field, and it switches to the empty view itself
	 * when nothing has been loaded.
	 */
	private void moni(String jsonString) {
		try {
			if (!WebUtil.isSuccessCallback(jsonString)) {
				listView.onRefreshComplete();
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				String message = (new JSONObject(jsonString)).getString("message");
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			} else {
				JSONObject obj = new JSONObject(jsonString);
				// A missing hasmore or orders key throws a JSONException; the catch below only
				// logs it, and dataList stays unchanged.
				hasMore = obj.getBoolean("hasmore");
				if(!hasMore){
					closeListView();
				}
				JSONArray arr = obj.getJSONArray("orders");
				
				List<DingDanManagerItem> list = FastjsonTools.toJsonArray(
						arr.toString(), DingDanManagerItem.class);

																		
				
				if (list != null) {
					if (list.size() == 0) {
						closeListView();
					} else {
						List<Goods> datas=new ArrayList<>();
						
						// Flattens orders into rows: each Goods item receives its order's number,
						// date, pay type and refund state, so an order with 3 items becomes 3 rows
						// sharing one orderno.
						for(int i=0;i<list.size();i++){
							for(int j=0;j<list.get(i).getGoods().size();j++){
								Goods g=list.get(i).getGoods().get(j);
								g.setOrderno(list.get(i).getOrderno());
								g.setOrderdate(list.get(i).getOrderdate());
								g.setPaytype(list.get(i).getPaytype());
								g.setRefund_state(list.get(i).getRefund_state());
								datas.add(g);
							}
						}
						pageIndex++;
						dataList.addAll(datas);
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					}
					if (dataList.size() == 0) {
						hideList();
					}
				} else {
					closeListView();
				}
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 从网络上更新数据
		private void updateFromNet() {
			// Requests page pageIndex for the current type with a page size of 20 orders; since
			// each order expands to one row per item, a page can add more than 20 rows. When
			// hasMore is false it only calls closeListView so the pull gesture ends.
			if (hasMore) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							
							Map<String, String> params = new HashMap<>();
								params.put("token",
										SharePerferenceHelper.getToken());
							params.put("pageindx", pageIndex + "");
							params.put("type", type + "");
							params.put("pagesize", 20 + "");

							String url = WebUtil.toUrl("orders",
									WebUtil.SHELVE_MANAGE_MODULE,
									params);
							Log.i("url", url);
							// Captures the tab generation at send time; the reply compares it with
							// the current value and is discarded if the user switched tabs
							// meanwhile, so rows from two tabs never mix in dataList.
							final int generation = tabGeneration;
							 WebUtil.sendRequest(url, null,
							 new IWebCallback() {
							 @Override
							 public void webCallback(String jsonString) {
								 Log.i("rex", jsonString);
								 if (generation != tabGeneration) {
									 return;
								 }
							 try {
								 if (!WebUtil.isSuccessCallback(jsonString)) {
										listView.onRefreshComplete();
										listView.setMode(PullToRefreshBase.Mode.DISABLED);
										Toast.makeText(getApplicationContext(),
												"店铺未开通",
												Toast.LENGTH_SHORT).show();
									} else {
										JSONObject obj = new JSONObject(jsonString);
										hasMore = obj.getBoolean("hasmore");
										// Even when the server says this is the last page, the
										// orders in this same reply are still appended below.
										if(!hasMore){
											closeListView();
										}
										JSONArray arr = obj.getJSONArray("orders");
										
										List<DingDanManagerItem> list = FastjsonTools.toJsonArray(
												arr.toString(), DingDanManagerItem.class);
										
																								
										
										if (list != null) {
											if (list.size() == 0) {
												closeListView();
											} else {
												List<Goods> datas=new ArrayList<>();
												for(int i=0;i<list.size();i++){
													for(int j=0;j<list.get(i).getGoods().size();j++){
														Goods g=list.get(i).getGoods().get(j);
														g.setOrderno(list.get(i).getOrderno());
														g.setOrderdate(list.get(i).getOrderdate());
														g.setPaytype(list.get(i).getPaytype());
														g.setRefund_state(list.get(i).getRefund_state());
														datas.add(g);
													}
												}
												showList();
												// pageIndex advances only here, so an empty or
												// failed page does not skip a page number.
												pageIndex++;
												dataList.addAll(datas);
												adapter.notifyDataSetChanged();
												listView.onRefreshComplete();
											}
										} else {
											closeListView();
										}
									}
							 } catch (Exception e) {
									e.printStackTrace();
								}
							 }
							 }, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs right after sendRequest returns, so it sees the new rows only if
						// the callback has already run. With no rows yet the empty view is shown,
						// and a later non-empty reply restores the list via showList.
						if (dataList.size() == 0) {
							hideList();
						}
					}
				});
			} else {
				closeListView();
			}
		}

	private void showList() {
		noDataId.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	private void hideList() {
		noDataId.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Stops paging: hasMore=false blocks further requests and DISABLED removes the pull gesture;
	 * only clickAnotherTitle re-enables both.
	 */
	private void closeListView() {
		hasMore = false;
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void boundEvent() {

		allDingDanBtm.setOnClickListener(this);
		daiFuKuanDingDanBtm.setOnClickListener(this);
		daiShouHuoDingDanBtm.setOnClickListener(this);
		yiShouHuoDingDanBtm.setOnClickListener(this);
		tuiKuanDingDanBtm.setOnClickListener(this);

		backBtm.setOnClickListener(this);
	}
	
	
	
	/**
	 * Resets paging for a newly selected tab. tabGeneration is bumped first so any reply still in
	 * flight is ignored. A new adapter over the same dataList is then attached, and page 0 is
	 * requested with the type already set by changeColor.
	 */
	private void clickAnotherTitle() {
		tabGeneration++;
		pageIndex=0;
		dataList.clear();
		hasMore=true;
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter=new DingDanManageItemAdapter(DingDanManagePageActivity.this,dataList);
		listView.setAdapter(adapter);
		showList();
		updateFromNet();
	}

	@Override
	public void onClick(View v) {

		// Maps each tab view id to changeColor positions 1 to 5; the back icon goes through
		// onBackPressed.
		switch (v.getId()) {

		case R.id.rl_gouwuche_opbar:
			onBackPressed();
			break;
		case R.id.ib_gwc_select:
			changeColor(1);
			break;
		case R.id.btn_gouwuche_account:
			changeColor(2);
			break;
		case R.id.help_titlebar:
			changeColor(3);
			break;
		case R.id.backBtmId:
			changeColor(4);
			break;
		case R.id.nousedTextId:
			changeColor(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets every tab to gray (0x666666) with its inactive icon, then highlights the chosen one
	 * in orange and sets type to titleType minus 1. For example, titleType 3 gives type 2, which
	 * is sent as type=2. Re-selecting the current tab still reloads it from page 0; values outside
	 * 1 to 5 leave all tabs gray and load nothing.
	 */
	private void changeColor(int titleType) {
		allDingDanText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		daiFuKuanDingDanText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		daiShouHuoDingDanText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		yiShouHuoDingDanText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		tuiKuanDingDanText.setTextColor(Color.rgb(0x66, 0x66, 0x66));

		allDingDanImg.setImageResource(R.drawable.shouhuodizhi_icon_new);
		daiFuKuanDingDanImg.setImageResource(R.drawable.dianpuxiaoxi_icon);
		daiShouHuoDingDanImg.setImageResource(R.drawable.dingdanguanli_gray_icon);
		yiShouHuoDingDanImg.setImageResource(com.mileza.enjoylife.R.drawable.yishouhuoicon_2);
		tuiKuanDingDanImg.setImageResource(R.drawable.xitongxiaoxi_icon);

		switch (titleType) {
		case 1:
			allDingDanImg.setImageResource(R.drawable.shouhuodizhi_icon);
			allDingDanText.setTextColor(Color.rgb(0xff, 0x46, 0x1));
			type=0;
			clickAnotherTitle();
			break;
		case 2:

			daiFuKuanDingDanImg.setImageResource(R.drawable.dianpushoucang_icon);
			daiFuKuanDingDanText.setTextColor(Color.rgb(0xff, 0x46, 0x1));
			type=1;
			clickAnotherTitle();
			break;
		case 3:

			daiShouHuoDingDanImg.setImageResource(R.drawable.dianpuzhuangxiu_icon);
			daiShouHuoDingDanText.setTextColor(Color.rgb(0xff, 0x46, 0x1));
			type=2;
			clickAnotherTitle();
			break;
		case 4:

			yiShouHuoDingDanImg.setImageResource(com.mileza.enjoylife.R.drawable.yishouhuoicon_1);
			yiShouHuoDingDanText.setTextColor(Color.rgb(0xff, 0x46, 0x1));
			type=3;
			clickAnotherTitle();
			break;
		case 5:

			tuiKuanDingDanImg.setImageResource(R.drawable.xitongtongzhi_icon);
			tuiKuanDingDanText.setTextColor(Color.rgb(0xff, 0x46, 0x1));
			type=4;
			clickAnotherTitle();
			break;
		default:
			break;
		}
	}

}
