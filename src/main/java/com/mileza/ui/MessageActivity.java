/*
 * Lists the current user's messages in a ListView. Each onResume looks up the views, sets up the
 * title bar and requests the messages with the stored token; the JSON array response becomes
 * MyMessages objects, and the adapter is set through the Handler created in onCreate.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.MessageAdapter;
import com.mileza.fragment.TitleBar;
import com.mileza.module.MyMessages;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.List;

/**
 * 我的消息
 */
public class MessageActivity extends Activity {
	private LinearLayout ll_message;
	private TitleBar message_titlebar;
	private ListView lv_message;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		
		// Created in onCreate so it is bound to the activity's main thread, where the adapter is
		// later set.
		handler = new Handler();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Calling initView here refetches the list every time the screen returns to the
		// foreground.
		initView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		message_titlebar = (TitleBar) findViewById(R.id.message_titlebar);
		lv_message = (ListView) findViewById(R.id.lv_message);
		message_titlebar.setEditVisibility(View.GONE);
		message_titlebar.setTextVisibility("消息", View.VISIBLE);
		message_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		message_titlebar.setRightVisibity(View.GONE, R.drawable.ic_launcher);
		message_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The token is appended directly after the base path.
		String myMessagesUrl = WebUtil.toUrl("http://api.shop.example:8080/myMessages/android/") + SharePerferenceHelper.getToken();
		WebUtil.sendRequest(myMessagesUrl, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				// 将json转换成对象集合
				final List<MyMessages> list = FastjsonTools.toJsonArray(jsonString, MyMessages.class);
				
				// The adapter is set inside a posted Runnable, so the ListView is touched on the
				// handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						MessageAdapter adapter = new MessageAdapter(MessageActivity.this, list);
						lv_message.setAdapter(adapter);
					}
				});
			}
		});
	}
	
}
