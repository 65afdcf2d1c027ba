/*
 * Collects a feedback message and posts it, with the stored login token, to the "feedback"
 * endpoint of the message-box module. OpinionWebCallback handles the reply: it shows toasts
 * through this activity's handler field and closes the screen on success. The handler is created
 * in initView, which runs in onCreate, so it exists before any request can be sent. The title
 * bar's left button closes the screen, and onResume and onPause report the screen's session to the
 * analytics agent as a pair.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

public class OpinionActivity extends Activity {
	private Button btn_opinion;
	private TitleBar opinion_titlebar;
	/**
	 * Created on the main thread in initView. OpinionWebCallback posts its toasts through this
	 * field, so the field must be set before a request goes out.
	 */
	Handler handler;
	private EditText et_opinion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_shelf_manager_belowbanner_batch_operation);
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

	private void initView(){
		handler = new Handler();
		opinion_titlebar = (TitleBar) findViewById(R.id.new_titlebar_left_ib);
		et_opinion = (EditText) findViewById(R.id.new_titlebar_left_tv);
		btn_opinion = (Button) findViewById(R.id.new_titlebar_center_click);
		
		// Configures the title bar: the right and edit parts are hidden, the title "意见反馈" is
		// shown, and the left button is shown and closes the activity.
		opinion_titlebar.setRightVisibity(View.GONE, R.drawable.loading_icon);
		opinion_titlebar.setEditVisibility(View.GONE);
		opinion_titlebar.setTextVisibility("意见反馈", View.VISIBLE);
		opinion_titlebar.setLeftVisibity(View.VISIBLE,R.drawable.btn_corners_red);
		opinion_titlebar.bindLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		
		btn_opinion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_opinion.getText().toString();
				// Empty text shows a toast and sends nothing. TextUtils.isEmpty does not trim, so
				// text made only of spaces is still sent.
				if (TextUtils.isEmpty(content)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Tools.toastShow("反馈内容不能为空！");
						}
					});
				} else {
					String token = SharePerferenceHelper.getToken();
					// With no stored token the click does nothing: no request is made and no
					// message is shown.
					if (!TextUtils.isEmpty(token)) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("token", token);
						params.put("saysomething", content);
						// The URL gets no query parameters (null map), so the token and content
						// travel only in the POST body. The callback keeps a reference to this
						// activity so it can toast and call finish.
						WebUtil.sendRequestForPost(WebUtil.toUrl("feedback", WebUtil.MESSAGE_BOX_MODULE, null), null, params, new OpinionWebCallback(OpinionActivity.this), null);
					}
				}
			}
		});
	}
}
