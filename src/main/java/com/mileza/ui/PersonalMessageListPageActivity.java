/*
 * Lists the user's private conversations page by page and opens the conversation screen for a
 * tapped row. onCreate builds the views and requests page 0. Each pull from the bottom requests
 * the next pageindex, and doBind appends every non-empty page and then increments pageindex. A
 * long press deletes one conversation, and the title bar's right button deletes all of them; both
 * go through the same bottom dialog. A successful delete restarts this activity, so the list loads
 * again from the first page.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.PersonalMessageListAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.PopupDialogFromDown;
import com.mileza.module.PersonalChatItem;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalMessageListPageActivity extends Activity {
	private PullToRefreshListView personal_message_listView;
	private LinearLayout personal_message_list_empty;
	private TextView personal_message_list_tv_empty;
	/**
	 * Zero-based index of the next page to request. It goes up by one only after a page with at
	 * least one item, so after two pages of 20 it is 2.
	 */
	private int pageindex;
	private boolean hasMore;
	private NewTitleBar titleBar;
	/**
	 * Shared with the adapter, so doBind appends to it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<PersonalChatItem> dataList;
	private PersonalMessageListAdapter adapter;
	/**
	 * Created on first use and reused afterwards; showDeleteDiaolog sets its buttons again on
	 * every call.
	 */
	private PopupDialogFromDown popupDialogFromDown;
	private Handler testHandler;
	private int pagesize = 20;
	private boolean localBind = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_chat_page);
		initView();
		requestData();
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.shelf_manager_belowbanner_btn_share);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("私聊消息", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("清空", View.VISIBLE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalMessageListPageActivity.this.onBackPressed();
			}
		});
		titleBar.bindRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataList.size() == 0) {
					Tools.toastShow("无清空对象");
				} else {
					// "-1" asks for every conversation to be deleted; see showDeleteDiaolog.
					showDeleteDiaolog("-1");
				}
			}
		});
		personal_message_listView = (PullToRefreshListView) findViewById(R.id.shelf_manager_belowbanner_btn_addgoods);
		personal_message_list_empty = (LinearLayout) findViewById(R.id.shelf_manager_belowbanner_batch_operation);
		personal_message_list_tv_empty = (TextView) findViewById(R.id.edit_shelf_manage_batch_btn_delete);

		// Pulling from the bottom loads the next page. The empty view is shown while the adapter
		// has no rows.
		personal_message_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		personal_message_listView.setEmptyView(personal_message_list_empty);

		personal_message_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(PersonalMessageListPageActivity.this, PersonalChatActivity.class);
				// Row positions are one ahead of dataList indices, so row 1 is dataList.get(0).
				// That is why position - 1 is used here and in the long-click listener.
				i.putExtra("chartid", dataList.get(position - 1).getChatid());
				i.putExtra("chartName", dataList.get(position - 1).getChatname());
				PersonalMessageListPageActivity.this.startActivity(i);
			}
		});
		personal_message_listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDiaolog(dataList.get(position - 1).getChatid());
				// Returning true consumes the long press, so a normal click is not also delivered
				// for it.
				return true;
			}
		});
		personal_message_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						requestData();
					}
				});

		// dataList is created after the listeners above. This works because they read it only when
		// a row or button is used.
		pageindex = 0;
		hasMore = true;
		dataList = new ArrayList<PersonalChatItem>();

		adapter = new PersonalMessageListAdapter(PersonalMessageListPageActivity.this, dataList);
		personal_message_listView.setAdapter(adapter);
		testHandler = new Handler();
	}

	/**
	 * Requests page pageindex with pagesize items. On network failure the refresh ends and the
	 * empty view's text reports the network problem, and pageindex is left unchanged.
	 */
	private void requestData() {
		LoadingDialog.showLoadingDialog(this);
		String url = WebUtil.toUrl("chatlist", WebUtil.MESSAGECENTER_MODULE, null);
		url += "&token=" + SharePerferenceHelper.getToken() + "&pagesize=" + pagesize + "&pageindex=" + pageindex;
		WebUtil.sendRequest(url, null, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				doBind(jsonString);
				
			}
		}, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
				personal_message_listView.onRefreshComplete();
				personal_message_list_tv_empty.setText("网络不给力!");
			}
		});
	}
	
	/**
	 * A false "hasmore" disables pulling before the items are read. A non-empty page is appended
	 * in the order received and advances pageindex. If nothing has been loaded at all, the empty
	 * view's text switches to the no-records message.
	 */
	private void doBind(String jsonString) {
		LoadingDialog.hideLoadingDialog();
		try {
			JSONObject obj = new JSONObject(jsonString);
			hasMore = obj.getBoolean("hasmore");
			if (!hasMore) {
				closeListView();
			}
			JSONArray arr = obj.getJSONArray("chatlist");
			List<PersonalChatItem> list = FastjsonTools.toJsonArray(arr.toString(), PersonalChatItem.class);
			if (list == null || list.size() == 0) {
				closeListView();
			} else {
				for (int i = 0; i < list.size(); i++) {
					dataList.add(list.get(i));
				}
				pageindex++;
				adapter.notifyDataSetChanged();
			}
			personal_message_listView.onRefreshComplete();
			if (dataList != null && dataList.size() == 0) {
				personal_message_list_tv_empty.setText("暂无记录!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void closeListView() {
		hasMore = false;
		personal_message_listView.onRefreshComplete();
		personal_message_listView.setMode(PullToRefreshBase.Mode.DISABLED);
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
	 * Shows the bottom dialog for deleting chatid, or for deleting every conversation when chatid
	 * is "-1", in which case the delete button's label says delete all. Listeners are set again on
	 * each call, so the delete button acts on the chatid of the latest call.
	 */
	private void showDeleteDiaolog(final String chatid) {
		if (popupDialogFromDown == null) {
			popupDialogFromDown = new PopupDialogFromDown(PersonalMessageListPageActivity.this, R.layout.edit_shelmanage);
		}

		Button btn_delete = (Button) popupDialogFromDown.findViewById(R.id.tv_msd_apply_second);
		if (chatid.equals("-1")) {
			btn_delete.setText("删除全部");
		} else {
			btn_delete.setText("删除");
		}
		Button btn_cancle = (Button) popupDialogFromDown.findViewById(R.id.activity_system_message_plv);

		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTalkItem(chatid);
				popupDialogFromDown.dismiss();
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialogFromDown.dismiss();
			}
		});

		// Showing is skipped when the dialog is already visible, so a repeated long press only
		// changes the target of the open dialog.
		if (!popupDialogFromDown.isShowing()) {
			popupDialogFromDown.show();
		}
	}

	/**
	 * Sends chatid, including "-1", with the stored token. If "success" is true the page restarts
	 * through refreshPage; otherwise the server's "message" is shown as a toast. A network failure
	 * only hides the loading dialog.
	 */
	private void deleteTalkItem(final String chatid) {
		String url = WebUtil.toUrl("deletechat", WebUtil.MESSAGECENTER_MODULE, null);
		url += "&token=" + SharePerferenceHelper.getToken() + "&chatid=" + chatid;		
		LoadingDialog.showLoadingDialog(PersonalMessageListPageActivity.this);
		WebUtil.sendRequest(url, null,
				new IWebCallback() {
					@Override
					public void webCallback(String jsonString) {
						LoadingDialog.hideLoadingDialog();
						try {
							JSONObject obj = new JSONObject(jsonString);
							boolean flag = obj.getBoolean("success");
							if (flag) {
								refreshPage();
							} else {
								String message = obj.getString("message");
								Tools.toastShow(message);
							}
						} catch (Exception e) {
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

	/**
	 * Finishes and restarts this activity with no extras, so pageindex, dataList and the pull mode
	 * all start again from initView.
	 */
	private void refreshPage() {
		finish();
		Intent i = new Intent(PersonalMessageListPageActivity.this, PersonalMessageListPageActivity.class);
		startActivity(i);
	}
}
