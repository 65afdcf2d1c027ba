/*
 * Shows a paged list of inbox messages fetched from the server, and loads more each time the user
 * pulls up at the end of the list. onCreate connects the adapter to datalist and starts the first
 * request. updateFromNet asks for the next page, starting at the current list size, and appends
 * what comes back. The hasMore flag is cleared by the server's hasmore value or by a failed or
 * unparseable response through closeListView; once cleared, requests stop and pulling is disabled.
 * If nothing has been loaded after a response, the no-data layout replaces the list.
 */
package com.mileza.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.MessageBoxAdapter;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.MessageEntity;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.JPushUtil;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBoxActivity extends Activity {
	/**
	 * Created on the main thread in onCreate; updateFromNet posts each request through it.
	 */
	private Handler handler;
	private PullToRefreshListView listView;
	/**
	 * Loaded messages in display order. Its size is the beginindex of the next page request. It is
	 * passed to the adapter, so appending here and then calling notifyDataSetChanged updates the
	 * visible list.
	 */
	private ArrayList<MessageEntity> datalist = new ArrayList<MessageEntity>();
	private MessageBoxAdapter adapter;
	/**
	 * Starts true so the first load runs; once false, updateFromNet sends no more requests.
	 */
	private boolean hasMore = true;
	private String data1, data2;
	private NewTitleBar titleBar;
	private RelativeLayout noData;
	/**
	 * Page size sent with every request. For example, with 8 items loaded the next request asks
	 * for beginindex 8 and pagesize 8.
	 */
	private int pagesize = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_box);

		// Must exist before updateFromNet below runs, because that method posts to it.
		handler = new Handler();

		data1 = "{\"hasmore\": true,\"messages\":[{\"id\":\"005\",\"time\": \"2015年 4月20日 09：33\",\"title\": \"您有一笔新订单\",\"text\": \"2015年3月26日 12：22  xxx在您的店铺中成功支付了一笔订单！订单金额为100元，您可获得10元返佣收益。\"},"
				+ "{\"id\":\"004\",\"time\": \"2015年 4月20日 09：13\",\"title\": \"恭喜您成功注册鲜生活\",\"text\": \"亲爱的鲜生活用户!\\n感谢您对鲜生活的信任并欢迎您的加入，我们将为您提供最贴心的购物服务和开店服务。鲜生活是一家跨境购物分享平台，我们为您在全球精选了休闲、保健、母婴等商品，任您选购！\\n100%品质保证、原产地直采，领先的跨境物流保证7天内送达。在使用过程中，如您需要帮助请联系我们的客服小鲜。QQ:999999\\n鲜生活！您身边的精选免税店。\"}]}";
		data2 = "{\"hasmore\": false,\"messages\":[]}";

		// Built before initView, because initView hands it to the list view with setAdapter.
		adapter = new MessageBoxAdapter(this, datalist);
		initView();
		updateFromNet();
	}

	private void initView() {
		noData = (RelativeLayout) findViewById(R.id.message_box_noData);
		titleBar = (NewTitleBar) findViewById(R.id.my_messagebox_titleId);

		titleBar.setLeftImage(R.drawable.btn_back, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("消息中心", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.ic_launcher, 0,
				0, View.GONE);
		titleBar.setRightImage(R.drawable.ic_launcher, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.setBackgroundColor(Color.rgb(249, 249, 249));
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageBoxActivity.this.finish();

			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.message_box_listViewId);

		// Only a pull up from the bottom triggers a refresh, so each pull loads the next page
		// instead of reloading from the top.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				updateFromNet();
			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible and clears pending push notifications while
		// the inbox is shown.
		JPushUtil.clearAllNotifications(getApplicationContext());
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

	/**
	 * Swaps the list for the no-data layout; called when no message at all has been loaded.
	 */
	private void clossList() {
		listView.setVisibility(View.GONE);
		noData.setVisibility(View.VISIBLE);
	}

	private void moni(String jsonString) {

		data1 = data2;
		try {

			if (!WebUtil.isSuccessCallback(jsonString)) {
				listView.onRefreshComplete();
				closeListView();
				Log.i("message", "获取出错了");
				return;
			}
			JSONObject obj = new JSONObject(jsonString);
			hasMore = obj.getBoolean("hasmore");
			if (!hasMore) {
				listView.onRefreshComplete();
				closeListView();
			}
			JSONArray arr = obj.getJSONArray("messages");
			if (arr.length() == 0) {
				listView.onRefreshComplete();
				return;
			}
			List<MessageEntity> list = FastjsonTools.toJsonArray(arr.toString(),
					MessageEntity.class);
			datalist.addAll(list);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();

		} catch (Exception e) {
			e.printStackTrace();
			closeListView();
		}

	}

	/**
	 * Loads the next page when hasMore is set; otherwise it only ends the refresh animation and
	 * disables pulling.
	 */
	private void updateFromNet() {
		if (hasMore) {
			handler.post(new Runnable() {
				public void run() {
					try {
						Map<String, String> params = new HashMap<String, String>();
						String token = SharePerferenceHelper.getToken();
						// A missing token is sent as an empty string rather than left out of the
						// parameters.
						token = token == null ? "" : token;

						params.put("token", token);
						params.put("beginindex", datalist.size() + "");
						params.put("pagesize", pagesize + "");

						String url = WebUtil.toUrl("messages",
								WebUtil.MESSAGE_BOX_MODULE, params); // 拼url

						Log.i("url", url);

						WebUtil.sendRequest(url, null, new IWebCallback() { // 最后一个参数传空
							@Override
							public void webCallback(String jsonString) {
								Log.i("rex", jsonString);
								try {

									// A response that WebUtil does not accept as a success stops
									// paging for good through closeListView.
									if (!WebUtil
											.isSuccessCallback(jsonString)) {

										listView.onRefreshComplete();
										closeListView();
										Log.i("message", "获取出错了");
									} else {
										JSONObject obj = new JSONObject(jsonString);
										hasMore = obj.getBoolean("hasmore");
										// On the last page, pulling is disabled first, but the
										// messages in that page are still appended below.
										if (!hasMore) {
											listView.onRefreshComplete();
											closeListView();
										}
										JSONArray arr = obj.getJSONArray("messages");
										// An empty page has nothing to append, so only the spinner
										// is stopped.
										if (arr.length() == 0) {
											listView.onRefreshComplete();
										} else {
											List<MessageEntity> list = FastjsonTools
													.toJsonArray(arr.toString(),
															MessageEntity.class);
											datalist.addAll(list);
											adapter.notifyDataSetChanged();
											listView.onRefreshComplete();
										}
									}
									// Checked after every parsed response, success or not, so a
									// first load that fails or returns no messages shows the
									// no-data layout.
									if (datalist.size() == 0) {
										clossList();
									}

								} catch (Exception e) {
									// A parse failure also stops further paging but keeps any
									// items already loaded on screen.
									closeListView();
									e.printStackTrace();
								}
							}
						}, null);
					} catch (Exception e) {
						e.printStackTrace();
						// Errors while building or sending the request only stop the spinner;
						// hasMore stays true, so the user can pull again.
						listView.onRefreshComplete();
					}
				}
			});
		} else {
			listView.onRefreshComplete();
			closeListView();
		}
	}

	/**
	 * Clearing hasMore makes later updateFromNet calls skip the request, and DISABLED turns off
	 * the pull gesture itself.
	 */
	private void closeListView() {
		hasMore = false;
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

}
