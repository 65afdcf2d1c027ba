/*
 * Shows a pull-to-refresh grid of shop goods, opened in one of three modes chosen from intent
 * extras: a category id, a type and id pair, or a search keyword. onCreate wires the views and
 * sends the first page request. gcidWebCallback parses that response into a goods list and posts
 * it to the handler, which rebuilds the adapter and sets the title. The sort buttons change the
 * shared key, order and curpage fields, repaint through setKeyAndOrder and reload page one.
 * Pulling from the end runs getDataTask, which fetches the next page itself and appends it to the
 * shown list.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.ShelfAdapter;
import com.mileza.fragment.HintNothing;
import com.mileza.fragment.TitleBar;
import com.mileza.module.ShelfDatas;
import com.mileza.module.ShelfGoodsActivity;
import com.mileza.module.ShelfGoodsInfo;
import com.mileza.module.ShelfGoodsList;
import com.mileza.module.ShelfResult;
import com.mileza.module.Start;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.WebUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShelfActivity extends FragmentActivity {

	/**
	 * Sort key sent in the request path; setKeyAndOrder maps 1 to the xiaoliang button, 2 to
	 * renqi, 3 to price and 4 to new, which is also the starting sort.
	 */
	private int key = 4;

	/**
	 * Sort direction, only ever set to 1 or 2; pressing the active sort button again flips it, and
	 * setKeyAndOrder shows 1 as an up arrow and 2 as a down arrow.
	 */
	private int order = 1;

	/**
	 * Page number sent with paged requests; every sort change resets it to 1 and getDataTask
	 * increments it before each load-more fetch.
	 */
	private int curpage = 1;

	private String url = null;

	/**
	 * Paging state copied from the latest parsed response, by either the first-page callback or
	 * getDataTask; getDataTask compares curpage with page_total, and onPostExecute uses hasmore to
	 * enable or disable pulling.
	 */
	private boolean hasmore;

	private int page_total;

	private PullToRefreshGridView shlef_gridview;

	/**
	 * Mode extras from the intent; a non-empty gc_id is tested first everywhere, and the sort
	 * buttons and getDataTask fall back to the keyword endpoint when it is empty.
	 */
	private String gc_id = "";

	private String type = "";

	private String id = "";

	private String keyword = "";

	private String titleName = "";

	/**
	 * Base prefix that the banner name from an activity response is appended to; the handler loads
	 * the result into iv_shelf_banner.
	 */
	private String bl_img_url = "http://www.shop.example/data/upload/shop/xianshi/";

	private String bl_title = "";

	/**
	 * Goods currently shown; the handler replaces it with each first-page result and getDataTask
	 * appends later pages to it.
	 */
	private List<ShelfGoodsList> list = new ArrayList<ShelfGoodsList>();

	private ShelfAdapter adapter;

	private ImageView iv_shelf_banner;

	private TitleBar shelf_nobanner_titlebar;

	/**
	 * 排序和推荐相关控件
	 */
	//shelf_nobanner_new
	private ImageView iv_shelf_nobanner_new;

	private TextView tv_shelf_nobanner_new;

	private View view_shelf_nobanner_new;

	//shelf_nobanner_price
	private ImageView iv_shelf_nobanner_price;

	private TextView tv_shelf_nobanner_price;

	private ImageView iv_shelf_nobanner_price_order;

	private View view_shelf_nobanner_price;

	//shelf_nobanner_xiaoliang
	private ImageView iv_shelf_nobanner_xiaoliang;

	private TextView tv_shelf_nobanner_xiaoliang;

	private ImageView iv_shelf_nobanner_xiaoliang_order;

	private View view_shelf_nobanner_xiaoliang;

	//shelf_nobanner_renqi
	private ImageView iv_shelf_nobanner_renqi;

	private TextView tv_shelf_nobanner_renqi;

	private ImageView iv_shelf_nobanner_renqi_order;

	private View view_shelf_nobanner_renqi;

	/**
	 * 排序控件
	 */
	private LinearLayout ll_shelf_rank;

	/**
	 * initView must run first because setKeyAndOrder paints sort widgets that initView looks up;
	 * initView also sends the first request through setShelfStyle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_shelf);

		initView();

		setKeyAndOrder();

	}

	/**
	 * MobclickAgent.onResume is paired with MobclickAgent.onPause in onPause, the Umeng analytics
	 * pattern for timing each page visit.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Reads the mode extras before setShelfStyle so the first request can use them, then finds the
	 * four sort buttons and gives each a click handler that updates key and order, repaints and
	 * reloads page one.
	 */
	private void initView() {
		iv_shelf_banner = (ImageView) findViewById(R.id.iv_shelf_banner);
		ll_shelf_rank = (LinearLayout) findViewById(R.id.ll_shelf_rank);

		Intent intent = getIntent();
		gc_id = intent.getStringExtra("gc_id");
		type = intent.getStringExtra("type");
		id = intent.getStringExtra("id");
		keyword = intent.getStringExtra("keyword");

		shlef_gridview = (PullToRefreshGridView) findViewById(R.id.shelf_gridview);

		shelf_nobanner_titlebar = (TitleBar) findViewById(R.id.shelf_titlebar);

		// Hides the search field.
		shelf_nobanner_titlebar.setEditVisibility(View.GONE);

		// Shows the back icon.
		shelf_nobanner_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.back_icon_1);
		shelf_nobanner_titlebar.setRightVisibity(View.INVISIBLE, R.drawable.ic_launcher);
		shelf_nobanner_titlebar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs before the sort widgets below are looked up, which works because setShelfStyle only
		// touches the banner, the rank bar and the grid.
		setShelfStyle();

		iv_shelf_nobanner_new = (ImageView) findViewById(R.id.iv_shelf_nobanner_new);
		tv_shelf_nobanner_new = (TextView) findViewById(R.id.tv_shelf_nobanner_new);
		view_shelf_nobanner_new = findViewById(R.id.view_shelf_nobanner_new);
		// The new button has no direction toggle: it always sets key 4 and order 1.
		view_shelf_nobanner_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				key = 4;
				order = 1;
				setKeyAndOrder();
				curpage = 1;
				// Page one comes from the category endpoint when gc_id is set, otherwise from the
				// keyword endpoint with the keyword URL-encoded.
				if (!TextUtils.isEmpty(gc_id)) {
					url = WebUtil.toUrl("http://api.shop.example:8080/tmpl/android/") + key + "/" + order + "/" + curpage + "/" + gc_id;
					WebUtil.sendRequest(url, new gcidWebCallback());
				} else {
					url = WebUtil.toUrl("http://api.shop.example:8080/tmpl3/android/") + key + "/" + order + "/" + curpage + "/" + URLEncoder.encode(keyword);
					WebUtil.sendRequest(url, new gcidWebCallback());
				}

				// Pulling is switched back on because a finished load-more may have set the grid
				// to DISABLED when hasmore was false.
				shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		});

		iv_shelf_nobanner_price = (ImageView) findViewById(R.id.iv_shelf_nobanner_price);
		tv_shelf_nobanner_price = (TextView) findViewById(R.id.tv_shelf_nobanner_price);
		iv_shelf_nobanner_price_order = (ImageView) findViewById(R.id.iv_shelf_nobanner_price_order);
		view_shelf_nobanner_price = findViewById(R.id.view_shelf_nobanner_price);
		view_shelf_nobanner_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pressing the active sort flips its direction; pressing another sort switches to
				// it with order 1. For example, key 3 with order 1 becomes order 2 on a second
				// price press, and a later xiaoliang press gives key 1 with order 1.
				if (key == 3) {
					if (order == 1) {
						order = 2;
					} else
						order = 1;
				} else {
					key = 3;
					order = 1;
				}
				setKeyAndOrder();
				curpage = 1;
				if (!TextUtils.isEmpty(gc_id)) {
					url = WebUtil.toUrl("http://api.shop.example:8080/tmpl/android/") + key + "/" + order + "/" + curpage + "/" + gc_id;
					WebUtil.sendRequest(url, new gcidWebCallback());
				} else {
					url = WebUtil.toUrl("http://api.shop.example:8080/tmpl3/android/") + key + "/" + order + "/" + curpage + "/" + URLEncoder.encode(keyword);
					WebUtil.sendRequest(url, new gcidWebCallback());
				}

				shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

			}
		});

		iv_shelf_nobanner_xiaoliang = (ImageView) findViewById(R.id.iv_shelf_nobanner_xiaoliang);
		tv_shelf_nobanner_xiaoliang = (TextView) findViewById(R.id.tv_shelf_nobanner_xiaoliang);
		iv_shelf_nobanner_xiaoliang_order = (ImageView) findViewById(R.id.iv_shelf_nobanner_xiaoliang_order);
		view_shelf_nobanner_xiaoliang = findViewById(R.id.view_shelf_nobanner_xiaoliang);
		view_shelf_nobanner_xiaoliang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle rule as the price button, for key 1.
				if (key == 1) {
					if (order == 1) {
						order = 2;
					} else
						order = 1;
				} else {
					key = 1;
					order = 1;
				}

				setKeyAndOrder();
				curpage = 1;

				if (!TextUtils.isEmpty(gc_id)) {
					url = WebUtil.toUrl("http://api.shop.example:8080/tmpl/android/") + key + "/" + order + "/" + curpage + "/" + gc_id;
					WebUtil.sendRequest(url, new gcidWebCallback());
				} else {
					url = WebUtil.toUrl("http://api.shop.example:8080/tmpl3/android/") + key + "/" + order + "/" + curpage + "/" + URLEncoder.encode(keyword);
					WebUtil.sendRequest(url, new gcidWebCallback());
				}

				shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		});

		iv_shelf_nobanner_renqi = (ImageView) findViewById(R.id.iv_shelf_nobanner_renqi);
		tv_shelf_nobanner_renqi = (TextView) findViewById(R.id.tv_shelf_nobanner_renqi);
		iv_shelf_nobanner_renqi_order = (ImageView) findViewById(R.id.iv_shelf_nobanner_renqi_order);
		view_shelf_nobanner_renqi = findViewById(R.id.view_shelf_nobanner_renqi);
		view_shelf_nobanner_renqi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle rule, for key 2.
				if (key == 2) {
					if (order == 1) {
						order = 2;
					} else
						order = 1;
				} else {
					key = 2;
					order = 1;
				}
				setKeyAndOrder();
				curpage = 1;

				if (!TextUtils.isEmpty(gc_id)) {
					url = WebUtil.toUrl("http://api.shop.example:8080/tmpl/android/") + key + "/" + order + "/" + curpage + "/" + gc_id;
					WebUtil.sendRequest(url, new gcidWebCallback());
				} else {
					url = WebUtil.toUrl("http://api.shop.example:8080/tmpl3/android/") + key + "/" + order + "/" + curpage + "/" + URLEncoder.encode(keyword);
					WebUtil.sendRequest(url, new gcidWebCallback());
				}
				shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

			}
		});

	}

	/**
	 * Chooses the mode by checking gc_id first, then the type and id pair, then keyword, and sends
	 * the first request. Only the category and keyword modes show the rank bar and register a
	 * refresh listener for paging. The type and id mode fetches a single unpaged path and disables
	 * pulling. With none of these extras set, no request is sent.
	 */
	private void setShelfStyle() {
		if (!TextUtils.isEmpty(gc_id)) {
			iv_shelf_banner.setVisibility(View.GONE);
			ll_shelf_rank.setVisibility(View.VISIBLE);
			url = WebUtil.toUrl("http://api.shop.example:8080/tmpl/android/") + key + "/" + order + "/" + curpage + "/" + gc_id;
			WebUtil.sendRequest(url, new gcidWebCallback());
			shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			shlef_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

				@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					new getDataTask().execute();

				}

			});
		} else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
			// This path carries no key, order or page, so sorting and paging do not apply in this
			// mode.
			String u = type + "/" + id;
			url = WebUtil.toUrl("http://api.shop.example:8080/tmpl2/android/") + u;
			WebUtil.sendRequest(url, new gcidWebCallback());
			iv_shelf_banner.setVisibility(View.GONE);
			ll_shelf_rank.setVisibility(View.GONE);
			shlef_gridview.setMode(PullToRefreshBase.Mode.DISABLED);
		} else if (!TextUtils.isEmpty(keyword)) {
			iv_shelf_banner.setVisibility(View.GONE);
			ll_shelf_rank.setVisibility(View.VISIBLE);
			url = WebUtil.toUrl("http://api.shop.example:8080/tmpl3/android/") + key + "/" + order + "/" + curpage + "/"
					+ URLEncoder.encode(keyword);
			WebUtil.sendRequest(url, new gcidWebCallback());
			shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			shlef_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

				@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					new getDataTask().execute();
				}
			});
		}
	}

	/**
	 * Resets every sort button to its unselected icon and text colour and hides all three arrows,
	 * then highlights only the button for the current key. Key 4 has no arrow. A key outside 1 to
	 * 4 leaves every button unselected.
	 */
	private void setKeyAndOrder() {

		tv_shelf_nobanner_price.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		iv_shelf_nobanner_price.setImageResource(R.drawable.jiage_icon_1);

		tv_shelf_nobanner_xiaoliang.setTextColor(getResources().getColor(R.color.shangcheng_text_color));
		iv_shelf_nobanner_xiaoliang.setImageResource(R.drawable.xiaoliang_icon_1);

		iv_shelf_nobanner_renqi.setImageResource(R.drawable.renqi_icon_1);
		iv_shelf_nobanner_new.setImageResource(R.drawable.xinpin_icon_1);

		tv_shelf_nobanner_renqi.setTextColor(getResources().getColor(R.color.shangcheng_text_color));

		tv_shelf_nobanner_new.setTextColor(getResources().getColor(R.color.shangcheng_text_color));

		iv_shelf_nobanner_renqi_order.setVisibility(View.INVISIBLE);
		iv_shelf_nobanner_xiaoliang_order.setVisibility(View.INVISIBLE);
		iv_shelf_nobanner_price_order.setVisibility(View.INVISIBLE);

		// Each case also puts the grid back into PULL_FROM_END mode.
		switch (key) {
		case 1:
			shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			iv_shelf_nobanner_xiaoliang.setImageResource(R.drawable.xiaoliang_icon_2);
			tv_shelf_nobanner_xiaoliang.setTextColor(getResources().getColor(R.color.banner_color_pressed));

			if (order == 1) {
				iv_shelf_nobanner_xiaoliang_order.setImageResource(R.drawable.uparrow);
			} else
				iv_shelf_nobanner_xiaoliang_order.setImageResource(R.drawable.downarrow);
			iv_shelf_nobanner_xiaoliang_order.setVisibility(View.VISIBLE);

			break;
		case 2:
			shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			iv_shelf_nobanner_renqi.setImageResource(R.drawable.renqi_icon_2);
			tv_shelf_nobanner_renqi.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			if (order == 1) {
				iv_shelf_nobanner_renqi_order.setImageResource(R.drawable.uparrow);
			} else
				iv_shelf_nobanner_renqi_order.setImageResource(R.drawable.downarrow);
			iv_shelf_nobanner_renqi_order.setVisibility(View.VISIBLE);

			break;
		case 3:
			shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			iv_shelf_nobanner_price.setImageResource(R.drawable.jiage_icon_2);
			tv_shelf_nobanner_price.setTextColor(getResources().getColor(R.color.banner_color_pressed));
			if (order == 1) {
				iv_shelf_nobanner_price_order.setImageResource(R.drawable.uparrow);
			} else
				iv_shelf_nobanner_price_order.setImageResource(R.drawable.downarrow);
			iv_shelf_nobanner_price_order.setVisibility(View.VISIBLE);

			break;
		case 4:
			shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			iv_shelf_nobanner_new.setImageResource(R.drawable.xinpin_icon_2);
			tv_shelf_nobanner_new.setTextColor(getResources().getColor(R.color.banner_color_pressed));

			break;

		}

	}

	/**
	 * Handles a first-page response. It parses the ShelfResult, stores hasmore and page_total,
	 * then parses the nested datas string into a goods list plus either class info or activity
	 * data. View work is left to the handler by posting the list in a Message.
	 */
	class gcidWebCallback implements IWebCallback {

		@Override
		public void webCallback(String jsonString) {

			ShelfResult result = FastjsonTools.toJsonObj(jsonString, ShelfResult.class);
			hasmore = result.isHasmore();
			page_total = result.getPage_total();

			String data = result.getDatas();
			ShelfDatas shelfDatas = FastjsonTools.toJsonObj(data, ShelfDatas.class);

			String good_list = shelfDatas.getGoods_list();
			String activity = shelfDatas.getActivity();
			String good_info = shelfDatas.getGoods_class_info();

			List<ShelfGoodsList> goodsLists = FastjsonTools.toJsonArray(good_list, ShelfGoodsList.class);

			// An empty first page hides the sort bar and swaps the ll_mall_shelf container for the
			// HintNothing fragment; commitAllowingStateLoss lets the commit go through even after
			// the activity state has been saved.
			if (goodsLists.size() == 0) {

				ll_shelf_rank.setVisibility(View.GONE);
				Fragment fragment = new HintNothing();
				getSupportFragmentManager().beginTransaction().replace(R.id.ll_mall_shelf, fragment).commitAllowingStateLoss();
			}

			// Class info takes priority over activity data; only one of them is read per response,
			// and a class info parse failure is only printed.
			if (!TextUtils.isEmpty(good_info)) {
				try {
					ShelfGoodsInfo info = FastjsonTools.toJsonObj(good_info, ShelfGoodsInfo.class);

					titleName = info.getGc_name();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!TextUtils.isEmpty(activity)) {
				ShelfGoodsActivity goodsActivity = FastjsonTools.toJsonObj(activity, ShelfGoodsActivity.class);

				bl_img_url = bl_img_url + goodsActivity.getBl_wap_banner();
				bl_title = goodsActivity.getBl_title();

			}

			// Message.obtain takes a Message from the shared pool; the handler reads the goods
			// list back from obj.
			Message message = Message.obtain();
			message.obj = goodsLists;

			handler.sendMessage(message);
		}

	}

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and can
	 * touch views. Each first-page result replaces list and gets a new adapter, which drops any
	 * pages appended earlier. The title is the class name in category mode, the raw keyword in
	 * search mode, and otherwise the activity title, with the banner loaded from bl_img_url.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			list = (List<ShelfGoodsList>) msg.obj;
			adapter = new ShelfAdapter(ShelfActivity.this, list, shlef_gridview);
			shlef_gridview.setAdapter(adapter);
			height = (int) shlef_gridview.getY();

			if (!TextUtils.isEmpty(gc_id)) {
				// Html.fromHtml turns markup and entities in the server name into plain text
				// before it goes into the title bar.
				shelf_nobanner_titlebar.setTextVisibility(Html.fromHtml(titleName).toString(), View.VISIBLE);
			} else if (!TextUtils.isEmpty(keyword)) {
				shelf_nobanner_titlebar.setTextVisibility(keyword, View.VISIBLE);
			} else {

				// bl_title stays null when the activity data had no title, so an empty string is
				// given to Html.fromHtml instead.
				if (bl_title == null) {
					bl_title = "";
				}
				shelf_nobanner_titlebar.setTextVisibility(Html.fromHtml(bl_title).toString(), View.VISIBLE);
				BitmapUtils bitmapUtils = new BitmapUtils(ShelfActivity.this);
				bitmapUtils.display(iv_shelf_banner, bl_img_url);
			}
		};
	};

	private int height = 0;

	/**
	 * Load-more fetch run when the grid is pulled from its end. doInBackground increments curpage
	 * and downloads that page itself, unwrapping a Start envelope whose success must be the string
	 * "true" before the inner ShelfResult is read. onPostExecute then appends the page on the UI
	 * thread.
	 */
	private class getDataTask extends AsyncTask<Void, Void, List<ShelfGoodsList>> {

		@Override
		protected List<ShelfGoodsList> doInBackground(Void... params) {
			curpage++;
			// Past the last page nothing is fetched. With page_total 3 and curpage 3, the
			// increment gives 4 > 3, so null is returned and onPostExecute shows the no-more
			// label. curpage keeps the incremented value.
			if(curpage > page_total){
				return null;
			}else{

			// keyword search pages come from the keyword list, category pages from the category list
			if (!TextUtils.isEmpty(gc_id)) {
				url = WebUtil.toUrl("http://api.shop.example:8080/tmpl/android/") + key + "/" + order + "/" + curpage + "/" + gc_id;
			} else {
				url = WebUtil.toUrl("http://api.shop.example:8080/tmpl3/android/") + key + "/" + order + "/" + curpage + "/"
						+ URLEncoder.encode(keyword);
			}
			try {
				URL pageUrl = new URL(url);
				String results = WebUtil.changeInputStream(pageUrl.openStream(), "utf-8");
				Start start = FastjsonTools.toJsonObj(results, Start.class);
				if (start.getSuccess().equals("true")) {
					String result = start.getResult();
					ShelfResult shelfResult = FastjsonTools.toJsonObj(result, ShelfResult.class);

					hasmore = shelfResult.isHasmore();
					page_total = shelfResult.getPage_total();

					String data = shelfResult.getDatas();

					ShelfDatas shelfDatas = FastjsonTools.toJsonObj(data, ShelfDatas.class);

					String good_list = shelfDatas.getGoods_list();

					List<ShelfGoodsList> item = FastjsonTools.toJsonArray(good_list, ShelfGoodsList.class);

					return item;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ShelfGoodsList> shelfGoodsLists) {
			// hasmore holds the value from the last response that was read, so after a failed
			// fetch it still reflects the previous page.
			if (hasmore) {
				shlef_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else if (!hasmore) {
				shlef_gridview.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			if (shelfGoodsLists == null) {
				shlef_gridview.setRefreshing(false);
				shlef_gridview.getLoadingLayoutProxy(false, false).setRefreshingLabel("没有更多");
				shlef_gridview.onRefreshComplete();
			} else {
				// Adds each item to the list the handler passed to the adapter, then notifies the
				// adapter so the grid redraws.
				for (ShelfGoodsList l : shelfGoodsLists) {
					list.add(l);

				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				shlef_gridview.onRefreshComplete();
				// After the refresh completes, moves the selection to the item one before the last
				// visible position.
				int end = shlef_gridview.getRefreshableView().getLastVisiblePosition();
				shlef_gridview.getRefreshableView().setSelection(end - 1);
				super.onPostExecute(shelfGoodsLists);
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		handler.removeCallbacks(handler.getLooper().getThread());

	}

	/**
	 * Ends the analytics page session started in onResume.
	 */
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
