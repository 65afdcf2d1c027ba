/*
 * Shows one chat conversation, identified by the chartid and chartName extras, as a list that
 * grows upward as older pages arrive. onCreate builds the views and loads the first page with
 * beginindex "0". Each pull from the top requests the page before the oldest loaded message, and
 * doBind puts that page in front of the messages already shown. Sending a message posts it and, on
 * success, finishes this activity and starts a fresh one for the same chat, so the whole list
 * loads again from the start. When localBind is set, a JSON text built in code is bound after one
 * second instead of calling the server.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.ChatMsgViewAdapter;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.PersonalChatModule;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalChatActivity extends Activity {

	private NewTitleBar titleBar;
	private PullToRefreshListView listView;
	private TextView personalChat_tv_send;
	private EditText personalChat_edit;
	/**
	 * Message id sent as the starting point of the next page request: "0" for the first load, then
	 * the id of the message at the top of the list after each bound page.
	 */
	private String beginindex = "0";
	/**
	 * Page size sent with every list request, kept as text because it is appended straight into
	 * the query string.
	 */
	private String pagesize = "20";
	/**
	 * Holds the server's "hasmore" flag from the last reply; once it is false, closeListView has
	 * already disabled pulling.
	 */
	private boolean hasMore = true;
	private String chartid, chartName;
	private ChatMsgViewAdapter adapter; 
	/**
	 * The adapter reads this same list, so every change to it is followed by notifyDataSetChanged.
	 * Index 0 is the message shown at the top.
	 */
	private ArrayList<PersonalChatModule> datalist = new ArrayList<PersonalChatModule>();
	/**
	 * Main-thread handler, used only to delay the localBind path so its bind runs on the UI
	 * thread.
	 */
	private Handler testHandler;
	/**
	 * When true, requestData skips the server and binds the JSON text it builds itself.
	 */
	private boolean localBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manage);
		// Both extras are read before initView because the title shows chartName and every request
		// carries chartid.
		Intent intent = getIntent();
		chartid = intent.getStringExtra("chartid");
		chartName = intent.getStringExtra("chartName");
		initView();
		requestData();
	}

	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.new_titlebar_right_tv);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
		titleBar.setCenterText(chartName, View.VISIBLE);
		titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalChatActivity.this.onBackPressed();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.new_titlebar_right_ib);
		// Only pulling from the top is allowed, so each pull loads older messages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no message loaded yet, beginindex keeps its value. A page that comes back
				// empty disables pulling through closeListView.
				if (!datalist.isEmpty()) {
					beginindex = datalist.get(0).getMessageid() + "";
				}
				requestData();
			}
		});
		personalChat_edit = (EditText) findViewById(R.id.titlebar_banner_line);
		personalChat_tv_send = (TextView) findViewById(R.id.noUseMaText);
		personalChat_tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that is empty or only whitespace is refused with a toast and never reaches
				// sendMsg, which sends the trimmed text.
				if (!personalChat_edit.getText().toString().trim()
						.equals("")) {
					sendMsg();
				} else {
					Tools.toastShow("不能发送空白内容");
				}
			}
		});
		// The adapter gets datalist itself, not a copy, which is why doBind only mutates datalist
		// and never replaces it.
		adapter = new ChatMsgViewAdapter(PersonalChatActivity.this, datalist);
		listView.setAdapter(adapter);
		testHandler = new Handler();
	}

	/**
	 * Loads one page of messages for chartid starting at beginindex and passes the reply to
	 * doBind. The network error callback only hides the loading dialog and ends the refresh
	 * animation, so the list and beginindex stay unchanged.
	 */
	private void requestData() {
		if (localBind) {
			String json = "{\n" + 
					"    \"success\": true,\n" + 
					"    \"hasmore\": true,\n" + 
					"    \"messages\": [\n" + 
					"        {\n" + 
					"            \"messagetime\": \"06-2316: 00\",\n" + 
					"            \" displaytime\": true,\n" + 
					"            \"username\": \"抹茶牛奶"+ new SimpleDateFormat("HH:mm:ss").format(new java.util.Date())+"\",\n" + 
					"            \"messageid\": \"21\",\n" + 
					"            \"body\": \"闻起来香味四溢……闻起来香味四溢…闻起来香味四溢…闻起来香味四溢…闻起来香味四溢…闻起来香味四溢…闻起来香味四溢…\",\n" + 
					"            \"iconurl\": \"http://cdn.duitang.com/uploads/item/201409/05/20140905105013_EaEiE.thumb.700_0.jpeg\",\n" + 
					"            \"ismine\": true\n" + 
					"        },\n" + 
					"        {\n" + 
					"            \"messagetime\": \"06-2316: 00\",\n" + 
					"            \" displaytime\": false,\n" + 
					"            \"username\": \"抹茶牛奶"+ new SimpleDateFormat("HH:mm:ss").format(new java.util.Date())+"\",\n" + 
					"            \"messageid\": \"21\",\n" + 
					"            \"body\": \"闻起来香味四溢……闻起来香味四溢……闻起来香味四溢……闻起来香味四溢……闻起来香味四溢……闻起来香味四溢……闻起来香味四溢……\",\n" + 
					"            \"iconurl\": \"http://img4.duitang.com/uploads/item/201407/23/20140723165907_nf8jC.thumb.600_0.jpeg\",\n" + 
					"            \"ismine\": false\n" + 
					"        },\n" + 
					"        {\n" + 
					"            \"messagetime\": \"06-2316: 00\",\n" + 
					"            \" displaytime\": true,\n" + 
					"            \"username\": \"抹茶牛奶"+ new SimpleDateFormat("HH:mm:ss").format(new java.util.Date())+"\",\n" + 
					"            \"messageid\": \"21\",\n" + 
					"            \"body\": \"闻起来香味四溢……\",\n" + 
					"            \"iconurl\": \"http://cdn.duitang.com/uploads/item/201409/05/20140905105013_EaEiE.thumb.700_0.jpeg\",\n" + 
					"            \"ismine\": true\n" + 
					"        },\n" + 
					"        {\n" + 
					"            \"messagetime\": \"06-2316: 00\",\n" + 
					"            \" displaytime\": true,\n" + 
					"            \"username\": \"抹茶牛奶"+ new SimpleDateFormat("HH:mm:ss").format(new java.util.Date())+"\",\n" + 
					"            \"messageid\": \"21\",\n" + 
					"            \"body\": \"闻起来香味四溢……\",\n" + 
					"            \"iconurl\": \"http://cdn.duitang.com/uploads/item/201409/05/20140905105013_EaEiE.thumb.700_0.jpeg\",\n" + 
					"            \"ismine\": true\n" + 
					"        },\n" + 
					"        {\n" + 
					"            \"messagetime\": \"06-2316: 00\",\n" + 
					"            \" displaytime\": true,\n" + 
					"            \"username\": \"抹茶牛奶"+ new SimpleDateFormat("HH:mm:ss").format(new java.util.Date())+"\",\n" + 
					"            \"messageid\": \"21\",\n" + 
					"            \"body\": \"闻起来香味四溢……\",\n" + 
					"            \"iconurl\": \"http://cdn.duitang.com/uploads/item/201409/05/20140905105013_EaEiE.thumb.700_0.jpeg\",\n" + 
					"            \"ismine\": true\n" + 
					"        },\n" + 
					"        {\n" + 
					"            \"messagetime\": \"06-2316: 00\",\n" + 
					"            \" displaytime\": true,\n" + 
					"            \"username\": \"抹茶牛奶"+ new SimpleDateFormat("HH:mm:ss").format(new java.util.Date())+"\",\n" + 
					"            \"messageid\": \"21\",\n" + 
					"            \"body\": \"闻起来香味四溢……\",\n" + 
					"            \"iconurl\": \"http://cdn.duitang.com/uploads/item/201409/05/20140905105013_EaEiE.thumb.700_0.jpeg\",\n" + 
					"            \"ismine\": true\n" + 
					"        },\n" + 
					"        {\n" + 
					"            \"messagetime\": \"06-2316: 00\",\n" + 
					"            \" displaytime\": true,\n" + 
					"            \"username\": \"抹茶牛奶"+ new SimpleDateFormat("HH:mm:ss").format(new java.util.Date())+"\",\n" + 
					"            \"messageid\": \"21\",\n" + 
					"            \"body\": \"闻起来香味四溢……\",\n" + 
					"            \"iconurl\": \"http://cdn.duitang.com/uploads/item/201409/05/20140905105013_EaEiE.thumb.700_0.jpeg\",\n" + 
					"            \"ismine\": true\n" + 
					"        },\n" + 
					"        {\n" + 
					"            \"messagetime\": \"06-2316: 00\",\n" + 
					"            \" displaytime\": true,\n" + 
					"            \"username\": \"抹茶牛奶"+ new SimpleDateFormat("HH:mm:ss").format(new java.util.Date())+"\",\n" + 
					"            \"messageid\": \"21\",\n" + 
					"            \"body\": \"闻起来香味四溢……\",\n" + 
					"            \"iconurl\": \"http://cdn.duitang.com/uploads/item/201409/05/20140905105013_EaEiE.thumb.700_0.jpeg\",\n" + 
					"            \"ismine\": true\n" + 
					"        }\n" + 
					"    ]\n" + 
					"}";
			// The one-second delay on the main thread makes doBind run the way it would after a
			// server reply, and lets it touch the views.
			this.testHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					doBind(json);
				}
			}, 1000);
			
		} else {
			// Shown here and hidden either at the start of doBind or in the error callback,
			// whichever runs.
			LoadingDialog.showLoadingDialog(PersonalChatActivity.this);
			String url = WebUtil.toUrl("popmessagelist",
					WebUtil.MESSAGECENTER_MODULE, null);		
			url += "&token=" + SharePerferenceHelper.getToken() + "&chartid="
					+ chartid + "&beginindex=" + beginindex + "&pagesize=" + pagesize;		
			Log.i("chatUlr", url);
			WebUtil.sendRequest(url, null, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					doBind(jsonString);
				}
			}, new IWebCallback() {
				@Override
				public void webCallback(String jsonString) {
					LoadingDialog.hideLoadingDialog();
					listView.onRefreshComplete();
				}
			});
			
		}
		
	}

	/**
	 * Parses one page reply. An empty page, like a false "hasmore", disables further pulls. A
	 * non-empty page is reversed, inserted at the top of datalist, and the id of its first message
	 * becomes the next beginindex. Example: a reply with messages [A, B, C] becomes [C, B, A], C
	 * is now datalist.get(0), and beginindex is C's id. Any parse failure is only printed.
	 */
	private void doBind(String jsonString) {
		LoadingDialog.hideLoadingDialog();
		try {
			JSONObject obj = new JSONObject(jsonString);
			// The flag is checked first, so a last page still has its messages bound below before
			// pulling stops.
			hasMore = obj.getBoolean("hasmore");
			if (!hasMore) {
				closeListView();
			} 
			
			JSONArray arr = obj.getJSONArray("messages");
			List<PersonalChatModule> list = FastjsonTools.toJsonArray(arr.toString(), PersonalChatModule.class);
			Collections.reverse(list);
			if (list == null || list.size() == 0) {
				closeListView();
			} else {
				datalist.addAll(0, list);
				beginindex = list.get(0).getMessageid();							
				adapter.notifyDataSetChanged();
				// Selecting position datalist.size() moves the view to the end of the list after
				// each bind.
				listView.getRefreshableView().setSelection(datalist.size());
			}
			listView.onRefreshComplete();
			// The toast appears only when nothing at all has been loaded, not when a later page is
			// merely empty.
			if (datalist != null && datalist.size() == 0) {
				Tools.toastShow("暂无数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the trimmed text for chartid together with the stored token. If "success" is true the
	 * screen is rebuilt through refreshPage; otherwise the server's "message" is shown as a toast.
	 * A network failure only hides the loading dialog.
	 */
	private void sendMsg() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", SharePerferenceHelper.getToken());
		param.put("chartid", chartid);
		param.put("message", personalChat_edit.getText().toString().trim());
		String url = WebUtil.toUrl("sendmessage", WebUtil.MESSAGECENTER_MODULE, null);
		LoadingDialog.showLoadingDialog(PersonalChatActivity.this);
		WebUtil.sendRequestForPost(url, null, param,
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
	 * Finishes this screen and starts a new instance with the same chartid and chartName, so the
	 * conversation loads again from beginindex "0" with an empty list.
	 */
	private void refreshPage() {
		finish();
		Intent i = new Intent(PersonalChatActivity.this, PersonalChatActivity.class);
		i.putExtra("chartid", chartid);
		i.putExtra("chartName", chartName);
		startActivity(i);
	}
	
	/**
	 * Ends any running refresh animation and disables pulling, so the list sends no further page
	 * requests.
	 */
	private void closeListView() {
		hasMore = false;
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume and pause is reported to the Umeng analytics agent, and the two calls are
		// kept paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
