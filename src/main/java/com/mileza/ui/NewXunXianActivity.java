/*
 * Shows a paged, pull-to-refresh feed of mixed entries loaded from the server, on a screen that
 * also hosts the bottom banner fragment. onCreate sets up the banner icon, a cart-refresh
 * broadcast receiver and the list, then asks for the first page. requestData builds the query from
 * pageIndex, turns each returned item into an XunXianInfo according to its "type" field, and
 * appends it to the shared datas list shown by the adapter. pageIndex and hasmore are shared by
 * requestData, upEvent and downEvent: pulling down resets pageIndex to 0, so the next success
 * replaces the list, and pulling up only requests while hasmore is true.
 */
package com.mileza.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.NewXuanXianAdapter;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.BelowBanner;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.BaskSingleInfo;
import com.mileza.module.MasterSayInfo;
import com.mileza.module.StarShopInfo;
import com.mileza.module.XunXianInfo;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版的寻鲜界面
 */
public class NewXunXianActivity extends FragmentActivity implements IBelowBannerContainer {

	private NewTitleBar titleBar;
	private PullToRefreshListView lv_xunxian;
	private NewXuanXianAdapter adapter;

	/**
	 * Sent as "pagesize", and also the divisor that turns the number of loaded items back into the
	 * next pageIndex.
	 */
	private final int PAGESIZE = 10;
	/**
	 * Stays 0 until the Runnable posted in initView has run.
	 */
	public int statusBarHeight = 0;// 状态栏的高度
	/**
	 * Passed to the adapter constructor on the first success; later responses change this same
	 * list in place and then call notifyDataSetChanged, so it must not be reassigned.
	 */
	private List<XunXianInfo> datas = new ArrayList<>();
	/**
	 * 0 means the first page; it also decides whether the loading dialog is shown and whether old
	 * items are cleared.
	 */
	private int pageIndex = 0;
	/**
	 * Taken from the last successful response; upEvent reads it to stop paging.
	 */
	private boolean hasmore = true;
	private MyRefreshCarBroadcastReceiver myRefreshCarBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanxian);
		// requestData comes last because its callbacks use lv_xunxian, which initView assigns.
		rotateIcon();
		registerRefreshCarReceiver();
		initView();
		requestData(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner's cart badge is refreshed from preferences every time the screen returns to
		// the foreground, so cart changes made on other screens show up here.
		MobclickAgent.onResume(this);
		((BelowBanner) getSupportFragmentManager().findFragmentById(R.id.fg_banner))
				.getCartGoodsCount(SharePerferenceHelper.getCartGoodsCount());

		((BelowBanner) getSupportFragmentManager().findFragmentById(R.id.fg_banner)).getCartNum();
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.activity_xuan_xian_titlebar);
		titleBar.setLeftImage(R.drawable.btn_back, View.GONE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("寻鲜", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.tab_arrow_down, 30, 15, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(R.drawable.xiaoxi_icon_new, View.GONE);

		// Posting defers the measurement until the title bar is attached, when the visible display
		// frame's top edge gives the status bar height.
		titleBar.post(new Runnable() {

			@Override
			public void run() {
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				statusBarHeight = frame.top;
			}
		});

		lv_xunxian = (PullToRefreshListView) findViewById(R.id.activity_xun_xian_lv);
		// Pulling stays off until the first response; the callbacks then switch to PULL_FROM_START
		// or BOTH.
		lv_xunxian.setMode(Mode.DISABLED);
		lv_xunxian.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downEvent();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				upEvent();
			}
		});
	}

	/**
	 * 网络请求数据
	 */
	private void requestData(final boolean isShowLoading) {
		// Only the initial load shows the dialog; pull events pass false, so a refresh never
		// blocks the list.
		if (isShowLoading && pageIndex == 0) {
			LoadingDialog.showLoadingDialog(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pagesize", String.valueOf(PAGESIZE));
		params.put("pageindex", String.valueOf(pageIndex));
		String token = SharePerferenceHelper.getToken();
		if (!TextUtils.isEmpty(token)) {
			params.put("token", token);
		}
		String url = WebUtil.toUrl("newgoodshops", WebUtil.MODULE_XUNXIAN, params);
		WebUtil.sendRequest(url, null, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean success = jsonObject.getBoolean("success");
					// On a failed result the refresh indicator stops, pull-down is enabled so the
					// user can retry, and any server message is shown.
					if (!success) {// 请求失败的情况
						if (isShowLoading && pageIndex == 0) {
							LoadingDialog.hideLoadingDialog();
						}
						lv_xunxian.onRefreshComplete();
						// Only a still-disabled list is changed, so a list already in BOTH mode
						// keeps pull-up.
						if (lv_xunxian.getMode() == Mode.DISABLED) {
							lv_xunxian.setMode(Mode.PULL_FROM_START);
						}
						String message = jsonObject.optString("message");
						if (!TextUtils.isEmpty(message)) {
							Tools.toastShow(message);
						}
						return;
					}

					// Clearing only after a successful reply keeps the old items on screen if a
					// pull-down refresh fails.
					if (pageIndex == 0 && !datas.isEmpty()) {// 下拉刷新的情况
						datas.clear();
					}

					// A missing "hasmore" or "datas" key throws JSONException, which the catch
					// below handles like a failed result.
					hasmore = jsonObject.getBoolean("hasmore");
					// 请求成功的情况
					JSONArray jsonArray = jsonObject.getJSONArray("datas");
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject job = jsonArray.getJSONObject(i);
						// Types 0, 1 and 2 each fill a different payload of XunXianInfo; any other
						// type is skipped and adds nothing.
						int type = job.getInt("type");
						if (type == 0) {
							String shopinfo = job.getString("shopinfo");
							StarShopInfo starShopInfo = FastjsonTools.toJsonObj(shopinfo, StarShopInfo.class);
							XunXianInfo xunXianInfo = new XunXianInfo();
							xunXianInfo.setType(type);
							xunXianInfo.setStarShopInfo(starShopInfo);
							datas.add(xunXianInfo);
						} else if (type == 1) {
							String masterinfo = job.getString("masterinfo");
							MasterSayInfo masterSayInfo = FastjsonTools.toJsonObj(masterinfo, MasterSayInfo.class);
							XunXianInfo xunXianInfo = new XunXianInfo();
							xunXianInfo.setType(type);
							xunXianInfo.setMasterSayInfo(masterSayInfo);
							datas.add(xunXianInfo);
						} else if (type == 2) {
							String basksingleinfo = job.getString("basksingleinfo");
							BaskSingleInfo baskSingleInfo = FastjsonTools.toJsonObj(basksingleinfo,
									BaskSingleInfo.class);
							// Each freshly parsed entry starts with selectIndex 0.
							baskSingleInfo.setSelectIndex(0);
							XunXianInfo xunXianInfo = new XunXianInfo();
							xunXianInfo.setType(type);
							xunXianInfo.setBaskSingleInfo(baskSingleInfo);
							datas.add(xunXianInfo);
						}
					}

					// The adapter is created on the first successful page and only notified
					// afterwards.
					if (adapter == null) {
						adapter = new NewXuanXianAdapter(NewXunXianActivity.this, lv_xunxian, datas);
						lv_xunxian.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					if (isShowLoading && pageIndex == 0) {
						LoadingDialog.hideLoadingDialog();
					}
					// Integer division of the loaded count, e.g. 20 items / 10 gives pageIndex 2,
					// so the next pull-up asks for page 2.
					pageIndex = (datas.size() / PAGESIZE);
					lv_xunxian.onRefreshComplete();
					// Pull-up is offered only while the server reports more pages.
					if (!hasmore) {
						lv_xunxian.setMode(Mode.PULL_FROM_START);
					} else {
						lv_xunxian.setMode(Mode.BOTH);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (isShowLoading && pageIndex == 0) {
						LoadingDialog.hideLoadingDialog();
					}
					lv_xunxian.onRefreshComplete();
					if (lv_xunxian.getMode() == Mode.DISABLED) {
						lv_xunxian.setMode(Mode.PULL_FROM_START);
					}
				}
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				// Network failure stops the refresh indicator but leaves the list mode unchanged.
				lv_xunxian.onRefreshComplete();
				if (isShowLoading && pageIndex == 0) {
					LoadingDialog.hideLoadingDialog();
				}
			}
		});
	}

	// 上拉
	private void upEvent() {
		if (hasmore) {
			requestData(false);
		}
	}

	// 下拉
	private void downEvent() {
		// Setting pageIndex to 0 makes the next success clear datas before adding the new first
		// page.
		pageIndex = 0;
		requestData(false);
	}

	private void registerRefreshCarReceiver() {
		myRefreshCarBroadcastReceiver = new MyRefreshCarBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		CustomApplication applicationContext = (CustomApplication) getApplicationContext();
		// The receiver listens for this action string until onDestroy unregisters it.
		filter.addAction("com_xianliferefresh_car_action_1");
		registerReceiver(myRefreshCarBroadcastReceiver, filter);
	}

	private void unRegisterRefreshCarReceiver() {
		if (myRefreshCarBroadcastReceiver != null) {
			unregisterReceiver(myRefreshCarBroadcastReceiver);
		}
	}

	/**
	 * Each broadcast reloads the banner's cart badge from the count stored in preferences.
	 */
	class MyRefreshCarBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			((BelowBanner) getSupportFragmentManager().findFragmentById(R.id.fg_banner))
					.getCartGoodsCount(SharePerferenceHelper.getCartGoodsCount());
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not finished; MainActivity is started with this
		// screen's banner index.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("below_banner_index", getBelowBannerIndex());
		startActivity(intent);
	}

	@Override
	public int getBelowBannerIndex() {
		// Banner index for this screen, also sent to MainActivity when going back.
		return 3;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterRefreshCarReceiver();
	}

	private void rotateIcon() {
		BelowBanner fragment = (BelowBanner) getSupportFragmentManager().findFragmentById(R.id.fg_banner);
		fragment.rotateIcon(0, 90, 180, 0, R.drawable.xunxian_icon_2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BelowBanner fragment = (BelowBanner) getSupportFragmentManager().findFragmentById(R.id.fg_banner);
		// A result with request code 1 and RESULT_OK reloads from page 0 without the loading
		// dialog.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			downEvent();
		}
	}
}
