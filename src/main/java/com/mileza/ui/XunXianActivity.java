/*
 * Shows a paged list of shops fetched from the "goodshops/findgood.php" endpoint, with
 * pull-from-end to load further pages, and lets the user share a shop's goods to WeChat or Sina.
 * requestData builds the query from pageSize, pageIndex and an optional token, and one of the two
 * callbacks then updates the shared list, adapter, hasMore, pageIndex and pull mode. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy refreshes the cart count in the
 * BelowBanner fragment, which onResume also refreshes.
 */
package com.mileza.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.XunxianAdapter;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.BelowBanner;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.fragment.TitleBar;
import com.mileza.module.Xunxian;
import com.mileza.module.XunxianGoods;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XunXianActivity extends FragmentActivity implements
		IBelowBannerContainer {

	private TitleBar xunxian_titlebar;
	private List<Xunxian> list = new ArrayList<Xunxian>();
	private XunxianAdapter adapter;
	private WebView buy_webview1;
	private PullToRefreshListView lv_xunxian_shops;
	/**
	 * Held as a string because it goes straight into the query; the success callback parses it
	 * with Integer.parseInt, so it must stay a non-zero number.
	 */
	private String pageSize = "10";
	/**
	 * Zero marks the first page: requestData shows the loading dialog, and the success callback
	 * clears the list before adding results.
	 */
	private int pageIndex = 0;
	/**
	 * Set from the server's "hasmore" flag; upEvent skips requesting when it is false.
	 */
	private boolean hasMore = true;
	private MyRefreshCarBroadcastReceiver myRefreshCarBroadcastReceiver;
	/**
	 * getShareGoodDetail appends the goods id, and a shop id when there is one, to build the
	 * shared link.
	 */
	public static String goodDetailTemp = "http://wapapp.shop.example/wap/tmpl/product_detail.html?goods_id=";

	@Override
	public int getBelowBannerIndex() {
		// The index this screen reports through IBelowBannerContainer.
		return 3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xunxian);
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity.
		registerRefreshCarReceiver();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cast assumes the fg_banner fragment in this layout is a BelowBanner; it is looked up
		// again on each resume.
		MobclickAgent.onResume(this);
		((BelowBanner) this.getSupportFragmentManager().findFragmentById(
				R.id.fg_banner)).getCartGoodsCount(SharePerferenceHelper
				.getCartGoodsCount());
		((BelowBanner) this.getSupportFragmentManager().findFragmentById(
				R.id.fg_banner)).getCartNum();
	}

	private void initView() {
		xunxian_titlebar = (TitleBar) findViewById(R.id.xunxian_titlebar);
		xunxian_titlebar.setEditVisibility(View.GONE);
		xunxian_titlebar.setLeftVisibity(View.GONE, R.drawable.ic_launcher);
		xunxian_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
		xunxian_titlebar.setTextVisibility("明星买手店", View.VISIBLE);

		buy_webview1 = (WebView) findViewById(R.id.buy_webview1);
		lv_xunxian_shops = (PullToRefreshListView) findViewById(R.id.lv_xunxian_shops);
		// Pulling stays off until the first response sets the mode, so no second load can start
		// before page 0 arrives.
		lv_xunxian_shops.setMode(PullToRefreshBase.Mode.DISABLED);

		lv_xunxian_shops
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reached only after the success callback has switched the list to
						// PULL_FROM_END.
						upEvent();
					}
				});
		requestData();
	}

	private void upEvent() {
		if (hasMore) {
			requestData();
		}
	}

	IWebCallback successCallBack = new IWebCallback() {

		@Override
		public void webCallback(String jsonString) {
			try {
				// Bad JSON or a missing "hasmore" or "shops" key throws here and is handled like a failed request.
				// The list and pageIndex then keep their previous values.
				JSONObject jsonObject = new JSONObject(jsonString);
				hasMore = jsonObject.getBoolean("hasmore");
				JSONArray jsonArray = jsonObject.getJSONArray("shops");
				List<Xunxian> requesList = FastjsonTools.toJsonArray(
						jsonArray.toString(), Xunxian.class);

				// For the first page the old list is cleared, so a reload replaces the items
				// rather than duplicating them.
				if (pageIndex == 0) {
					LoadingDialog.hideLoadingDialog();
					if (!list.isEmpty()) {
						list.clear();
					}
				}
				list.addAll(requesList);
				// The adapter is created once over the same list instance; later pages only need a
				// notify.
				if (adapter == null) {
					adapter = new XunxianAdapter(XunXianActivity.this, list);
					lv_xunxian_shops.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// next page index follows from the number of loaded items
				pageIndex = list.size() / Integer.parseInt(pageSize);
				lv_xunxian_shops.onRefreshComplete();
				// Once the server reports no more pages, pulling is turned off for good.
				if (!hasMore) {
					lv_xunxian_shops.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					lv_xunxian_shops.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Only the first-page request showed the dialog, so only that path hides it.
				if (pageIndex == 0) {
					LoadingDialog.hideLoadingDialog();
				}
				lv_xunxian_shops.onRefreshComplete();
			}
		}
	};
	IWebCallback failtrueCallback = new IWebCallback() {

		@Override
		public void webCallback(String jsonString) {
			// Same cleanup as the parse-error path, so the pull indicator stops either way.
			if (pageIndex == 0) {
				LoadingDialog.hideLoadingDialog();
			}
			lv_xunxian_shops.onRefreshComplete();
		}
	};

	private void requestData() {
		// Later pages rely on the pull indicator instead of the dialog.
		if (pageIndex == 0) {
			LoadingDialog.showLoadingDialog(XunXianActivity.this);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("pagesize", pageSize);
		map.put("pageindex", String.valueOf(pageIndex));
		String token = SharePerferenceHelper.getToken();
		// The token is sent only when one is stored; anonymous requests omit the key.
		if (!TextUtils.isEmpty(token)) {
			map.put("token", token);
		}
		String xxUrl = WebUtil.toUrl("goodshops", "findgood.php", map);
		WebUtil.sendRequest(xxUrl, null, successCallBack, failtrueCallback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens MainActivity and still passes the key to super, so the default back handling runs
		// too.
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showShareDialog(final Xunxian xunxian, final XunxianGoods goods) {
		// Both share clients are initialised before the popup so each button can use them.
		ShareUtils.initWeixinShare(XunXianActivity.this);
		ShareUtils.initSinaShare(XunXianActivity.this);

		View.OnClickListener itemsOnClick = new View.OnClickListener() {

			public void onClick(View v) {
				String goodsName = goods.getGoodsname();
				File file = new File("/sdcard/mileza/", "share.jpg");
				BitmapFactory.decodeFile(file.getPath());

				String title = "最潮爆品" + goodsName + "，快快来抢购啦！";
				// A shop id of 0 is shown under a fixed store name instead of the shop's own name.
				String shopname =  Integer.toString(xunxian.getShopid()).equals("0") ? "示例商城" : xunxian.getShopname();
				String subtitle = "我在" + shopname + "发现了一个不错的商品，赶快来看看吧。";
				// The two WeChat buttons differ only in the first argument, 0 or 1; the Sina
				// button sends the title and image without the subtitle.
				switch (v.getId()) {
				case R.id.ib_share_weixin:
					ShareUtils.shareToWeixin(0, title,
							subtitle,
							getShareGoodDetail(goods.getGoodsid() + "",xunxian.getShopid() + ""),
							goods.getGoodsimg(), true);
					break;
				case R.id.ib_share_pengyouquan:
					ShareUtils.shareToWeixin(1, title,
							subtitle,
							getShareGoodDetail(goods.getGoodsid() + "",xunxian.getShopid() + ""),
							goods.getGoodsimg(), true);
					break;
				case R.id.ib_share_sina:
					ShareUtils.sendMessage(XunXianActivity.this,
							title,
							goods.getGoodsimg(),
							getShareGoodDetail(goods.getGoodsid() + "",xunxian.getShopid() + ""),
							true);
					break;
				}
			}
		};
		SharePopupWindow sharePopupWindow = new SharePopupWindow(XunXianActivity.this,
				itemsOnClick);
		// The popup is anchored to the bottom of the xunxian_ll root view.
		sharePopupWindow.showAtLocation(
				(View) XunXianActivity.this.findViewById(R.id.xunxian_ll),
				Gravity.BOTTOM, 0, 0);
	}

	public static String getShareGoodDetail(String goods_id,String shopid) {

		// Example: ("5", "12") gives ...goods_id=5&shopid=12, while ("5", "0") or ("5", "") gives
		// ...goods_id=5.
		if (!TextUtils.isEmpty(shopid) && !shopid.equals("0")) {
			return goodDetailTemp + goods_id + "&shopid=" + shopid;
		} else {
			return goodDetailTemp + goods_id;
		}

	}

	private void registerRefreshCarReceiver() {
		myRefreshCarBroadcastReceiver = new MyRefreshCarBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		CustomApplication applicationContext = (CustomApplication) getApplicationContext();
		// Only broadcasts sent with exactly this action string reach the receiver.
		filter.addAction("com_xianliferefresh_car_action_1");
		registerReceiver(myRefreshCarBroadcastReceiver, filter);
	}

	private void unRegisterRefreshCarReceiver() {
		// The guard skips unregistering when the receiver was never created.
		if (myRefreshCarBroadcastReceiver != null) {
			unregisterReceiver(myRefreshCarBroadcastReceiver);
		}
	}

	class MyRefreshCarBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			((BelowBanner) XunXianActivity.this.getSupportFragmentManager()
					.findFragmentById(R.id.fg_banner))
					.getCartGoodsCount(SharePerferenceHelper
							.getCartGoodsCount());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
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

}
