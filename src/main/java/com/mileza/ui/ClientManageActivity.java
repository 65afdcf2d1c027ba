/*
 * Shows a customer table. One request fetches the user's customers, and its callback parses them
 * into MyCustomer objects with FastjsonTools and posts the list to a Handler. handleMessage then
 * builds one striped row per customer with name, purchase count and amount columns. initHandler
 * must run before initView, since the request started there posts to handler. Rows are appended to
 * the ll_client_manage container, which is never cleared.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.TitleBar;
import com.mileza.module.MyCustomer;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.List;

public class ClientManageActivity extends Activity {

	private TitleBar client_manage_titlebar;
	private Handler handler;
	private LinearLayout ll_client_manage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_manage);
		// Order matters: initView starts the request whose callback calls handler.sendMessage, so
		// handler has to exist first.
		initHandler();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@SuppressWarnings("deprecation")
	private void initHandler() {
		// A Handler built without arguments binds to the Looper of the thread running initHandler,
		// here the main thread, so rows are built on the UI thread wherever the web callback runs.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				List<MyCustomer> list = (List<MyCustomer>) msg.obj;
				for (int i = 0; i < list.size(); i++) { // list.size()的值应该是请求过来的数量
					LinearLayout layout = new LinearLayout(ClientManageActivity.this);
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							Tools.getPxFrom750P(80));
					layout.setLayoutParams(params);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					// Even rows are white and odd rows use the client_manage color; for example,
					// rows 0 and 2 are white and row 1 is tinted.
					if (i % 2 == 0)
						layout.setBackgroundColor(getResources().getColor(
								R.color.white));
					else
						layout.setBackgroundColor(getResources().getColor(
								R.color.client_manage));

					TextView name = new TextView(ClientManageActivity.this);
					// Width 0 with weight 1.0 on each of the three cells splits the row into three
					// equal columns.
					LayoutParams name_params = new LayoutParams(0,
							LayoutParams.MATCH_PARENT, 1.0f);
					name.setGravity(Gravity.CENTER);
					name.setLayoutParams(name_params);
					name.setText(list.get(i).getUsername());
					layout.addView(name);

					TextView count = new TextView(ClientManageActivity.this);
					LayoutParams count_params = new LayoutParams(0,
							LayoutParams.MATCH_PARENT, 1.0f);
					count.setGravity(Gravity.CENTER);
					count.setLayoutParams(count_params);
					// Prefixing with "" turns the number into text; passing a bare int to setText
					// would be read as a string resource id.
					count.setText("" + list.get(i).getBuytimes());
					layout.addView(count);

					TextView money = new TextView(ClientManageActivity.this);
					LayoutParams money_params = new LayoutParams(0,
							LayoutParams.MATCH_PARENT, 1.0f);
					money.setGravity(Gravity.CENTER);
					money.setLayoutParams(money_params);
					money.setText("" + list.get(i).getPay());
					layout.addView(money);

					ll_client_manage.addView(layout);

				}

			}

		};

	}

	private void initView() {
		client_manage_titlebar = (TitleBar) findViewById(R.id.client_manage_titlebar);
		client_manage_titlebar.setEditVisibility(View.GONE);
		client_manage_titlebar.setRightVisibity(View.GONE,
				R.drawable.ic_launcher);
		client_manage_titlebar.setTextVisibility("客户管理", View.VISIBLE);
		client_manage_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_back);
		client_manage_titlebar.bindLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_client_manage = (LinearLayout) findViewById(R.id.ll_client_manage);
		String url = "http://apprestful.shop.example:8080/mycustomers/android/";
		// The token is appended straight to the path after toUrl returns, not passed as a query
		// parameter.
		url = WebUtil.toUrl(url);
		url += SharePerferenceHelper.getToken();
		WebUtil.sendRequest(url, new IWebCallback() {

			@Override
			public void webCallback(String jsonString) {

				List<MyCustomer> list = FastjsonTools.toJsonArray(jsonString,
						MyCustomer.class);
				// The list travels in obj, and what stays at its default 0, since handleMessage
				// does not check it.
				Message message = new Message();
				message.obj = list;
				handler.sendMessage(message);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(handler.getLooper().getThread());
	}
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
