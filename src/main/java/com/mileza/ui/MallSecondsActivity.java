/*
 * Shows a mall sub-page whose content is chosen by the `type` extra of the starting intent. The
 * extra is appended to a web endpoint, and the request is made 1000 ms after creation.
 * `webCallback` parses the JSON into a title and a list of types, then passes the list to
 * `handler`. The handler fills `lv_second`, shows the title and sets `loaded`. `onResume`
 * re-requests while `loaded` is false, so a response lost to `onPause` clearing the queue is
 * fetched again. Several panels start hidden and are hidden again by `clearAll`.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.SecondAdapter;
import com.mileza.fragment.TitleBar;
import com.mileza.module.Second;
import com.mileza.module.SecondBanner;
import com.mileza.module.SecondTypes;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城二级页面
 */

public class MallSecondsActivity extends Activity implements IWebCallback,
		OnPageChangeListener {

	private TitleBar titleBar;

	private ImageButton ib_second_clear;

	private int[] imgIdArray;
	private ImageView[] mImageViews;

	private ViewPager second_viewpager;// 页卡内容
	private ListView lv_second;

	private LinearLayout ll_second;
	private RelativeLayout rl_second_search;
	private LinearLayout ll_second_share;

	private ImageView iv_second_clear;

	private View rl_second_view;
	private View second_view_search;
	private View view_second_pengyouquan;
	private View view_second_weixin;
	private View view_second_sina;
	private View second_view_home;

	private EditText et_second_center;
	private TextView tv_second_search;

	private ImageView[] tips;

	/**
	 * Set from the response in `webCallback` and shown in the title bar only after the list is
	 * bound.
	 */
	private String title = "";
	/**
	 * Built in `initView` from the intent's `type` extra. It is reused for every retry from
	 * `onResume`.
	 */
	private String url = "";

	private List<SecondTypes> list = new ArrayList<SecondTypes>();

	/**
	 * Becomes true only after the list adapter is set. It stops `onResume` from requesting again.
	 */
	private boolean loaded = false;

	/**
	 * Every message is treated as the types list whatever its `what`, since `webCallback` is the
	 * only sender.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			list = (List<SecondTypes>) msg.obj;
			SecondAdapter adapter = new SecondAdapter(MallSecondsActivity.this,
					list);
			lv_second.setAdapter(adapter);
			loaded = true;
			titleBar.setTextVisibility(title, View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_second);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (!loaded) {
			// On first start this cancels the request `initView` just posted and reposts it, so
			// only one request is made. On later resumes it restarts a request that `onPause`
			// cancelled.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				public void run() {
					WebUtil.sendRequest(url, MallSecondsActivity.this);
				}
			}, 1000);
		}

	}

	private void initView() {
		rl_second_view = findViewById(R.id.rl_second_view);
		ll_second = (LinearLayout) findViewById(R.id.ll_second);
		rl_second_search = (RelativeLayout) findViewById(R.id.rl_second_search);
		ll_second_share = (LinearLayout) findViewById(R.id.ll_second_share);
		// These panels start hidden and are hidden again by `clearAll`.
		rl_second_view.setVisibility(View.GONE);
		ll_second.setVisibility(View.GONE);
		rl_second_search.setVisibility(View.GONE);
		ll_second_share.setVisibility(View.GONE);
		// 透明界面containers
		second_view_search = findViewById(R.id.second_view_search);
		view_second_pengyouquan = findViewById(R.id.view_second_pengyouquan);
		second_view_home = findViewById(R.id.second_view_home);
		ib_second_clear = (ImageButton) findViewById(R.id.ib_second_clear);
		et_second_center = (EditText) findViewById(R.id.et_second_center);
		iv_second_clear = (ImageView) findViewById(R.id.iv_second_clear);
		tv_second_search = (TextView) findViewById(R.id.tv_second_search);

		titleBar = (TitleBar) findViewById(R.id.mall_second_titlebar);
		titleBar.setLeftVisibity(View.VISIBLE, R.drawable.back_icon_1);
		titleBar.bindLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setEditVisibility(View.GONE);

		titleBar.setRightVisibity(View.GONE, R.drawable.ic_launcher);

		lv_second = (ListView) findViewById(R.id.lv_second);

		Intent intent = getIntent();
		// If the extra is absent, `getStringExtra` returns null, and string concatenation appends
		// the text "null" to the URL.
		String type = intent.getStringExtra("type");

		url = WebUtil.toUrl("http://apprestful.mall.example:8080/tmpltype/android/") + type;

		/** 延迟加载 */
		handler.postDelayed(new Runnable() {
			public void run() {
				WebUtil.sendRequest(url, MallSecondsActivity.this);
			}
		}, 1000);
	}

	/** 处理返回请求的json，并设置控件内容 */
	@Override
	public void webCallback(String jsonString) {
		Second second = FastjsonTools.toJsonObj(jsonString, Second.class);

		// The title is stored before the list is sent, so it is already set when `handleMessage`
		// shows it.
		title = second.getTitle();

		String types = second.getTypes();
		String banner = second.getBanner();

		FastjsonTools.toJsonArray(banner, SecondBanner.class);
		List<SecondTypes> typesList = FastjsonTools.toJsonArray(types,
				SecondTypes.class);

		Message message = new Message();
		message.obj = typesList;
		// Handing the list to `handler` binds the adapter on the thread that created the handler,
		// whatever thread this callback runs on.
		handler.sendMessage(message);
	}

	/**
	 * Returns the screen to its plain state. It clears search focus and text, hides the overlay
	 * panels and forces the soft keyboard closed using the search box's window token.
	 */
	private void clearAll() {
		// 清除所有EditText焦点
		et_second_center.clearFocus();
		// 清除所有懒加载布局
		rl_second_view.setVisibility(View.GONE);
		ll_second.setVisibility(View.GONE);
		rl_second_search.setVisibility(View.GONE);
		ll_second_share.setVisibility(View.GONE);
		// 强制退出软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_second_center.getWindowToken(), 0);
		et_second_center.setText("");
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pending requests and results are dropped here. Because `loaded` stays false in that
		// case, `onResume` fetches again.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
