/*
 * Shows the signed-in user's vouchers in a list, with three tabs that each fetch a different
 * status from the server. Each request URL is the fixed base plus the token plus a status suffix,
 * and each response goes through myVouchersCallback, which posts the switch between list and empty
 * text to the main-thread handler. initView looks up the views and fetches the first status, and
 * it runs on every onResume. setMyVouchersControlColor resets all tab styling before it highlights
 * the chosen tab and requests that tab's status.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.MyVouchersAdapter;
import com.mileza.fragment.TitleBar;
import com.mileza.module.MyVouchers;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.WebUtil;

import java.util.List;

/**
 * 我的优惠券
 * 
 */
public class MyVouchersActivity extends Activity {
	private TextView tv_my_vouchers_failure, tv_my_vouchers_used,
			tv_my_vouchers_unused, tv_my_vouchers_nothing;
	private View my_vouchers_unused, my_vouchers_used, my_vouchers_failure;
	private ListView lv_my_vouchers;
	private TitleBar my_vouchers_titlebar;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the web callback run on
	 * that thread's looper.
	 */
	private Handler handler;
	/**
	 * Built once when the activity object is constructed, so it keeps the token read at that
	 * moment; requests then append "/0", "/1" or "/2", for example base + token + "/1" for the
	 * used tab.
	 */
	private String myVouchersUrl = WebUtil
			.toUrl("http://api.shop.example:8080/myvouchers/android/")
			+ SharePerferenceHelper.getToken();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_vouchers);
		handler = new Handler();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on each resume, not only on creation, so the views are found again and the "/0"
		// list is requested again whenever the screen returns to the foreground.
		initView();
	}

	private void initView() {
		my_vouchers_titlebar = (TitleBar) findViewById(R.id.my_vouchers_titlebar);
		my_vouchers_titlebar.setEditVisibility(View.GONE);
		my_vouchers_titlebar
				.setTextVisibility("我的优惠券", View.VISIBLE);
		my_vouchers_titlebar.setLeftVisibity(View.VISIBLE,
				R.drawable.btn_back);
		my_vouchers_titlebar.setRightVisibity(View.GONE,
				R.drawable.ic_launcher);
		my_vouchers_titlebar
				.bindLeftOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyVouchersActivity.this.finish();
					}
				});
		tv_my_vouchers_failure = (TextView) findViewById(R.id.tv_my_vouchers_failure);
		tv_my_vouchers_used = (TextView) findViewById(R.id.tv_my_vouchers_used);
		tv_my_vouchers_unused = (TextView) findViewById(R.id.tv_my_vouchers_unused);
		my_vouchers_unused = findViewById(R.id.my_vouchers_unused);
		my_vouchers_used = findViewById(R.id.my_vouchers_used);
		my_vouchers_failure = findViewById(R.id.my_vouchers_failure);
		lv_my_vouchers = (ListView) findViewById(R.id.lv_my_vouchers);
		tv_my_vouchers_nothing = (TextView) findViewById(R.id.tv_my_vouchers_nothing);
		// The initial load asks for the same "/0" status that the unused tab requests.
		String vouchersUrl=myVouchersUrl+"/0";
		WebUtil.sendRequest(vouchersUrl, new myVouchersCallback());
	}

	/**
	 * Takes the clicked view; its id chooses the tab text to color, the indicator to show and the
	 * status suffix to request, and any other id leaves every tab reset with no request sent.
	 */
	public void setMyVouchersControlColor(View v) {
		// Clears all three tabs first, so at most one tab stays highlighted after the switch.
		initMyVouchersControl();
		switch (v.getId()) {
		case R.id.click_my_vouchers_unused:
			tv_my_vouchers_unused.setTextColor(getResources().getColor(
					R.color.banner_color_pressed));
			my_vouchers_unused.setVisibility(View.VISIBLE);
			String vouchersUnusedUrl=myVouchersUrl+"/0";
			WebUtil.sendRequest(vouchersUnusedUrl, new myVouchersCallback());
			break;
		case R.id.click_my_vouchers_used:
			tv_my_vouchers_used.setTextColor(getResources().getColor(
					R.color.banner_color_pressed));
			my_vouchers_used.setVisibility(View.VISIBLE);
			String vouchersUsedUrl=myVouchersUrl+"/1";
			WebUtil.sendRequest(vouchersUsedUrl, new myVouchersCallback());
			break;
		case R.id.click_my_vouchers_failure:
			tv_my_vouchers_failure.setTextColor(getResources().getColor(
					R.color.banner_color_pressed));
			my_vouchers_failure.setVisibility(View.VISIBLE);
			String vouchersFailureUrl=myVouchersUrl+"/2";
			WebUtil.sendRequest(vouchersFailureUrl, new myVouchersCallback());
			break;

		default:
			break;
		}
	}

	private void initMyVouchersControl() {
		tv_my_vouchers_unused.setTextColor(getResources().getColor(
				R.color.shangcheng_text_color));
		tv_my_vouchers_used.setTextColor(getResources().getColor(
				R.color.shangcheng_text_color));
		tv_my_vouchers_failure.setTextColor(getResources().getColor(
				R.color.shangcheng_text_color));
		my_vouchers_unused.setVisibility(View.GONE);
		my_vouchers_used.setVisibility(View.GONE);
		my_vouchers_failure.setVisibility(View.GONE);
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

	/**
	 * Parses the response into MyVouchers objects and then posts the view changes to the handler.
	 * An empty list shows the nothing text and hides the list; otherwise a new adapter replaces
	 * the previous one. Each request creates its own instance.
	 */
	class myVouchersCallback implements IWebCallback {

		@Override
		public void webCallback(String jsonString) {
			final List<MyVouchers> list = FastjsonTools.toJsonArray(jsonString,
					MyVouchers.class);
			if (list.size() == 0) {
				handler.post(new Runnable() {
					public void run() {
						tv_my_vouchers_nothing.setVisibility(View.VISIBLE);
						lv_my_vouchers.setVisibility(View.GONE);
					}
				});
			} else {
				handler.post(new Runnable() {
					public void run() {
						tv_my_vouchers_nothing.setVisibility(View.GONE);
						lv_my_vouchers.setVisibility(View.VISIBLE);
						
						MyVouchersAdapter adapter = new MyVouchersAdapter(
								MyVouchersActivity.this, list);
						lv_my_vouchers.setAdapter(adapter);
						// A zero divider height removes the separator lines between rows.
						lv_my_vouchers.setDividerHeight(0);
					}
				});
			}
		}
	}
}
