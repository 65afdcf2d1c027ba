/*
 * Shows a paged list of comments for one item and lets the user post a new comment. onCreate reads
 * the comment type and id from the launching Intent, sets the page counter to 1 and fetches the
 * first page. Each pull from the list's end fetches the next page. doBind appends the parsed rows
 * to the shared commentList that the adapter displays, and advances listpage only when rows
 * arrive. It turns pulling off once the server reports no more pages or sends an empty page. A
 * successful post relaunches this screen with the same extras, so the list reloads from page one.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.FindGoodCommentAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.FindGoodComment;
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

public class FindGoodCommentListActivity extends Activity {
	private NewTitleBar titleBar;
	// 是否刷新
	private boolean hasMore;
	private PullToRefreshListView listView;
	private LinearLayout ll_empty;
	private TextView tv_empty;
	private EditText	findgood_comment_edit;
	private TextView	findgood_comment_tv_send;
	private int commenttype;// 评论类型
	private int commentid;//评论id
	//分页
	private int listpage;
	/**
	 * Given to the adapter in initView; doBind only appends to it in place and then notifies the
	 * adapter, so pages pile up and are never cleared.
	 */
	private List<FindGoodComment> commentList;
	private FindGoodCommentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intoshop_yingdao);
		Intent i= getIntent();
		// Both extras fall back to 1 when the Intent lacks them; the same pair identifies the
		// thread for both loading and posting.
		commenttype=i.getIntExtra("commenttype", 1);
		commentid=i.getIntExtra("commentid", 1);
		listpage=1;
		hasMore=true;
		// Must exist before initView, because the adapter is built on this list there.
		commentList = new ArrayList<FindGoodComment>();
		initView();
		requestCollectData();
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
	@Override
	protected void onStop() {
		// Hides the keyboard before the screen leaves view so it does not stay open over the next
		// screen.
		closeSoft();
		super.onStop();
	}

	private void initView() {
		titleBar = (NewTitleBar)this.findViewById(R.id.lv_item_msd_order_manage);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("评论", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15,View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.tv_item_msd_order_freight);
		ll_empty = (LinearLayout) findViewById(R.id.tv_item_msd_order_total);
		tv_empty = (TextView) findViewById(R.id.tv_item_msd_order_create_time);
		findgood_comment_edit = (EditText)findViewById(R.id.iv_item_my_attention_select);
		findgood_comment_tv_send = (TextView)findViewById(R.id.iv_item_my_attention_goods);
		findgood_comment_tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		// Only pulling up past the last row triggers a load, which fetches the next page; there is
		// no pull-down refresh of page one.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setEmptyView(ll_empty);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestCollectData();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state, such as the start of a drag, dismisses the keyboard.
				closeSoft();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		adapter = new FindGoodCommentAdapter(FindGoodCommentListActivity.this,
				commentList);
		listView.setAdapter(adapter);

	}
	
	//加载列表页

	private void requestCollectData() {
		// The dialog shown here is hidden either in doBind or in the error callback below.
		LoadingDialog.showLoadingDialog(FindGoodCommentListActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("commenttype",""+commenttype);
		map.put("commentid",""+commentid);
		// Sends the next page to fetch; for example, after two pages have loaded successfully this
		// is 3.
		map.put("listpage",""+listpage);
		map.put("token", SharePerferenceHelper.getToken());
		String url = WebUtil.toUrl("commentlist",
				WebUtil.FIND_GOODS_MODULE, map);
		Log.i("commentURl", url);
		WebUtil.sendRequest(url, null, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				doBind(jsonString);
			}
		}, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {
				// listpage is left unchanged, so the next pull retries the same page.
				LoadingDialog.hideLoadingDialog();
				listView.onRefreshComplete();
				tv_empty.setText("网络不给力!");
			}
		});

	}
	
	/**提交评论**/
	private void sendComment(){
		closeSoft();
		// Whitespace-only input is rejected, but the untrimmed text is what gets posted.
		if(findgood_comment_edit.getText().toString().trim().equals("")){
			Tools.toastShow("发送内容不可为空");
		}else {
			LoadingDialog.showLoadingDialog(FindGoodCommentListActivity.this);
			Map<String, String> params= new HashMap<String, String>();
			params.put("token", SharePerferenceHelper.getToken());
			params.put("comment", findgood_comment_edit.getText().toString());
			params.put("commenttype", ""+commenttype);
			params.put("commentid", ""+commentid);
			
			// No query parameters are built into the URL, because the fields travel in the POST
			// body instead.
			String msdURl = WebUtil.toUrl("commentsubmit",
					WebUtil.FIND_GOODS_MODULE, null);
			
			WebUtil.sendRequestForPost(msdURl, null, params, new IWebCallback() {

				@Override
				public void webCallback(String jsonString) {
					LoadingDialog.hideLoadingDialog();
					try {
						JSONObject jsonObject=new JSONObject(jsonString);
						boolean isSsuccess=jsonObject.optBoolean("success");
						
						if(isSsuccess){
							Tools.toastShow("成功!");
							// Restarting this screen and finishing the current one rebuilds the
							// list from page 1, so the new comment appears.
							Intent i=new Intent(FindGoodCommentListActivity.this,FindGoodCommentListActivity.class);
							i.putExtra("commenttype", commenttype);
							i.putExtra("commentid", commentid);
							startActivity(i);
							finish();
						}else {
							String msg=jsonObject.optString("message");
							Tools.toastShow(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new IWebCallback() {

				@Override
				public void webCallback(String jsonString) {
					LoadingDialog.hideLoadingDialog();
				}
			});
			
		}
		
	}


	/**
	 * 获取数据
	 * 
	 * @param jsonString
	 */
	private void doBind(String jsonString) {
		LoadingDialog.hideLoadingDialog();
		
		try{
			JSONObject obj = new JSONObject(jsonString);
			// A missing or non-boolean "hasmore" throws, and the catch below then skips every
			// later step for this response.
			hasMore = obj.getBoolean("hasmore");
			// 刷新是否打开或关闭
			if (!hasMore) {
				closeListView();
			}
			JSONArray arr = obj.getJSONArray("list");
			// 取出json中的数组，并且解析

			List<FindGoodComment> list = FastjsonTools.toJsonArray(
					arr.toString(), FindGoodComment.class);
			// An empty page also disables pulling, even when the server said hasmore was true.
			if (list == null || list.size() == 0) {
				closeListView();
			} else {
				for (int i = 0; i < list.size(); i++) {
					commentList.add(list.get(i));
				}
				// Advanced only after rows arrive; for example, a first page of 10 rows moves
				// listpage from 1 to 2.
				listpage++;
				adapter.notifyDataSetChanged();
			}
			listView.onRefreshComplete();
			// 如果没有数据 调用下面这句
			if (this.commentList != null && this.commentList.size() == 0) {
				tv_empty.setText("暂无评论");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the end of the list and disables pull-to-load, so no further page requests can be
	 * triggered by pulling.
	 */
	private void closeListView() {
		hasMore = false;
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void openListView() {
		hasMore = true;
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	/**
	 * 关闭软键盘
	 */
	private void closeSoft(){
		// peekDecorView returns null when the window has no decor view yet, and in that case there
		// is no token to hide the keyboard from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
