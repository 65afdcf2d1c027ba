package com.mileza.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.adapter.FragmentAdapter;
import com.mileza.application.CustomApplication;
import com.mileza.fragment.BelowBanner;
import com.mileza.fragment.TitleBar;
import com.mileza.fragment.WebViewFragment;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;
import com.mileza.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosts three web pages in a ViewPager under a search title bar. A sliding indicator line tracks
 * the page, and a double back press exits.
 */
public class MainActivity extends FragmentActivity implements
		IBelowBannerContainer {

	private MyBroadcastReceiver myBroadcastReceiver;
	private MyRefreshCarBroadcastReceiver myRefreshCarBroadcastReceiver;
	private TitleBar titleBar;
	

	private LinearLayout tab_ll_1;
	private LinearLayout tab_ll_2;
	private LinearLayout tab_ll_3;
	private TextView tab_1;
	private TextView tab_2;
	private TextView tab_3;

	private ImageView mTabLineIv;

	public ViewPager mPageVp;

	private FragmentAdapter mFragmentAdapter;

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private WebViewFragment  fragment_1, fragment_2, fragment_3;
	private int screenWidth;

	/**
	 * 当前活动页的序号
	 */
	private int currentIndex;
	private EditText et_title_center;

	/**
	 * Order matters: initView finds mPageVp, bindData gives it an adapter, and only then can
	 * updateCurrentItem(0) select a page and size the indicator.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msd_invite);
		checkTags();
		registerReceiver(); // 注册广播
		registerRefreshCarReceiver();
		initView();
		bindData();
		updateCurrentItem(0);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		((BelowBanner) (getSupportFragmentManager()
				.findFragmentById(R.id.new_open_shop_tv_rate_healthcare)))
				.getCartGoodsCount(SharePerferenceHelper.getCartGoodsCount());
		((BelowBanner) (getSupportFragmentManager()
				.findFragmentById(R.id.new_open_shop_tv_rate_healthcare)))
				.getCartNum();
	}

	protected void onStart() {
		super.onStart();
		// The message count is fetched only when a token is stored. equals is called on the
		// result, so a null token would throw here.
		if (!SharePerferenceHelper.getToken().equals("")) {
			getMsgNum();
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent rather than the one that first started
		// the activity.
		setIntent(intent);
		if (getIntent().getIntExtra("below_banner_index", 0) == 3) {
			rotateIcon();
		}

	}

	private void rotateIcon() { // 旋转动画
		BelowBanner fragment = ((BelowBanner) (getSupportFragmentManager()
				.findFragmentById(R.id.new_open_shop_tv_rate_healthcare)));
		fragment.rotateIcon(180, 90, 0, com.mileza.enjoylife.R.drawable.xunxian_icon_2, 0);
	}

	@Override
	public int getBelowBannerIndex() {
		return 1;
	}

	private void initView() {
		titleBar = (TitleBar) this.findViewById(R.id.message_box_listViewId);
		titleBar.setLeftVisibity(View.VISIBLE);
		titleBar.setTitleBarBackground(Color.rgb(0xff, 0x46, 0x1));
		titleBar.setRightVisibity(View.VISIBLE, com.mileza.enjoylife.R.drawable.xiaoxi_icon_index); 
		et_title_center = (EditText) titleBar
				.findViewById(R.id.shelf_manage_list_item_content);
		et_title_center.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.message_item_content).setVisibility(
						View.VISIBLE);
				// Returning false lets the EditText still handle the touch and take focus, after
				// showing the overlay.
				return false;
			}
		});

		et_title_center
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action runs a search. Other actions fall
						// through unhandled.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							doSearch();
							return true;
						}
						return false;
					}
				});

		findViewById(R.id.message_item_content).setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The overlay consumes the touch, hides itself and drops the search
						// field's focus.
						et_title_center.clearFocus();
						findViewById(R.id.message_item_content)
								.setVisibility(View.GONE);
						return true;
					}
				});

		titleBar.bindRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this,
						NewMessageCenterActivity.class);
				startActivity(intent);
			}
		});
		titleBar.findViewById(R.id.gv_advance).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						et_title_center.clearFocus();
					}
				});
		// 进行全站搜索
		titleBar.findViewById(R.id.shelf_manage_list_item_sellcount)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						doSearch();
					}
				});

		titleBar.bindScanButtonListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this,
						MipcaActivityCapture.class);
				startActivity(intent);
			}
		});

		mPageVp = (ViewPager) this.findViewById(R.id.message_item_title);
		mTabLineIv = (ImageView) this.findViewById(R.id.modify_nickname_titlebar);
		tab_1 = (TextView) this.findViewById(R.id.activity_mastersay_titlebar_iv_1);
		tab_2 = (TextView) this.findViewById(R.id.activity_mastersay_iv_praise);
		tab_3 = (TextView) this.findViewById(R.id.activity_mastersay_iv_comment);
		tab_ll_1 = (LinearLayout) this.findViewById(R.id.activity_mastersay_titlebar_tv_title);
		tab_ll_2 = (LinearLayout) this.findViewById(R.id.activity_mastersay_titlebar_iv_2);
		tab_ll_3 = (LinearLayout) this.findViewById(R.id.activity_mastersay_tv_praise_num);

		tab_ll_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(0);
			}
		});
		tab_ll_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(1);
			}
		});
		tab_ll_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(2);
			}
		});
	}

	private void doSearch() {
		String keyword = et_title_center.getText().toString().trim();
		// A keyword that is blank after trimming shows a toast and opens nothing.
		if (TextUtils.isEmpty(keyword)) {
			Tools.toastShow("关键词不能为空！");
		} else {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("title", et_title_center.getText().toString().trim());
			intent.putExtra("url",  "http://wap.shop.example/wap/tmpl/product_list.html?keyword="+keyword);
			startActivity(intent);
			// The field is cleared only after a search has been launched.
			et_title_center.setText("");
			et_title_center.clearFocus();

		}
	}

	public void bindData() {

		fragment_1 = new WebViewFragment();
		Bundle fragmentBundle = new Bundle();
		fragmentBundle.putString("url", WebUtil.toUrlForFirstPage("http://wap.shop.example/wap/index.html"));
		fragment_1.setArguments(fragmentBundle);
		
		fragment_2 = new WebViewFragment();
		fragmentBundle = new Bundle();
		fragmentBundle.putString("url", WebUtil.toUrlForFirstPage("http://wap.shop.example/wap/index_country.html"));
		fragment_2.setArguments(fragmentBundle);
		
		fragment_3 = new WebViewFragment();
		fragmentBundle = new Bundle();
		fragmentBundle.putString("url",  WebUtil.toUrlForFirstPage("http://wap.shop.example/wap/index_new.html"));
		fragment_3.setArguments(fragmentBundle);

		// List order fixes the page indices 0, 1 and 2. The tab clicks, onPageSelected and goBack
		// all assume this order.
		mFragmentList.add(fragment_1);
		mFragmentList.add(fragment_2);
		mFragmentList.add(fragment_3);
		
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);

		mPageVp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				smoothTabLine(position, positionOffset);
			}

			@Override
			public void onPageSelected(int index) {
				// All tabs go back to black, then the selected one is coloured, so exactly one tab
				// is highlighted.
				resetTextView();
				int color = getResources().getColor(R.color.translucent_background);
				switch (index) {
				case 0:
					tab_1.setTextColor(color);
					break;
				case 1:
					tab_2.setTextColor(color);
					break;
				case 2:
					tab_3.setTextColor(color);
					break;
				}
				// currentIndex changes only when a page settles, so during a drag smoothTabLine
				// still sees the starting page.
				currentIndex = index;
			}
		});
	}

	/**
	 * Moves the indicator by a third of the screen per page. With screenWidth 1080 (third 360),
	 * going 0->1 at offset 0.5 gives 0.5*360 + 0 = 180. Going 1->0 at offset 0.25 gives -0.75*360
	 * + 360 = 90. Any other pair, such as currentIndex 0 with position 1 while jumping from tab 1
	 * to tab 3, leaves leftMargin unchanged.
	 */
	private void smoothTabLine(int position, float positionOffset) {

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();

		if (currentIndex == 0 && position == 0) // 0->1
		{
			lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex
					* (screenWidth / 3));

		} else if (currentIndex == 1 && position == 0) // 1->0
		{
			lp.leftMargin = (int) (-(1 - positionOffset)
					* (screenWidth * 1.0 / 3) + currentIndex
					* (screenWidth / 3));

		} else if (currentIndex == 1 && position == 1) // 1->2
		{
			lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex
					* (screenWidth / 3));

		} else if (currentIndex == 2 && position == 1) // 2->1
		{
			lp.leftMargin = (int) (-(1 - positionOffset)
					* (screenWidth * 1.0 / 3) + currentIndex
					* (screenWidth / 3));

		}
		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * screenWidth is assigned only here, so smoothTabLine depends on this having run first. With
	 * 1080 and index 2, width is 360 and leftMargin is 720.
	 */
	private void initTabLineWidth(int withIndex) {
		screenWidth = Tools.getScreenWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		lp.width = screenWidth / 3;
		lp.leftMargin = screenWidth / 3 * withIndex;
		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * The indicator width and margin are reset here, as well as the page being selected.
	 */
	private void updateCurrentItem(int index) {
		initTabLineWidth(index);
		mPageVp.setCurrentItem(index);
	}

	private void resetTextView() {
		tab_1.setTextColor(Color.BLACK);
		tab_2.setTextColor(Color.BLACK);
		tab_3.setTextColor(Color.BLACK);
	}

	private void getMsgNum() { // 获取消息的数量
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", SharePerferenceHelper.getToken());
			String url = WebUtil.toUrl("newmsgcount",
					WebUtil.MESSAGE_BOX_MODULE, params);
			Log.i("url", url);
			WebUtil.sendRequest(url, null, new IWebCallback() {

				@Override
				public void webCallback(String jsonString) {
					Log.i("rex", jsonString);
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						// The badge takes the response's "count" value. A missing field or bad
						// JSON is logged, and the badge is left as it was.
						int code = jsonObject.getInt("count");
							titleBar.changeBadgeView(code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkTags() { // 读取几个可能有用的ID
		String token = SharePerferenceHelper.getToken();
		String tamp_keys = SharePerferenceHelper.getTags();
		String userId = SharePerferenceHelper.getUserId();
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "init_index" defaults to the first page.
			int index = intent.getIntExtra("init_index", 0);
			updateCurrentItem(index);
		}
	}

	class MyRefreshCarBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			((BelowBanner) (getSupportFragmentManager()
					.findFragmentById(R.id.new_open_shop_tv_rate_healthcare)))
					.getCartGoodsCount(SharePerferenceHelper.getCartGoodsCount());
		}
	}

	private void registerReceiver() { // 注册广播接收器
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		CustomApplication cusApplication = (CustomApplication) getApplicationContext();
		intentFilter
				.addAction("com_mileza_mainactivity_action_1");
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	private void unRegisterReceiver() {
		// The null check covers an onDestroy where registration never ran.
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
		}
	}

	private void registerRefreshCarReceiver() { // 注册广播接收器
		myRefreshCarBroadcastReceiver = new MyRefreshCarBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		CustomApplication cusApplication = (CustomApplication) getApplicationContext();
		intentFilter
				.addAction("com_xianliferefresh_car_action_1");
		registerReceiver(myRefreshCarBroadcastReceiver, intentFilter);
	}

	private void unRegisterRefreshCarReceiver() {
		if (myRefreshCarBroadcastReceiver != null) {
			unregisterReceiver(myRefreshCarBroadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers are removed before super.onDestroy so that no broadcast reaches a
		// destroyed activity.
		unRegisterReceiver();
		unRegisterRefreshCarReceiver();
		super.onDestroy();
	}

	
	private long exitTime = 0;
	private void goBack() {
		boolean isConsume = false;
		// The current page's fragment gets the back press first. The exit logic runs only when its
		// goBack returns false.
		switch (currentIndex) {
		case 0:
			isConsume=fragment_1.goBack();
			if(!isConsume)pressedTwoBack();
			break;
		case 1:
			isConsume=fragment_2.goBack();
			if(!isConsume)pressedTwoBack();
			break;
		case 2:
			isConsume=fragment_3.goBack();
			if(!isConsume)pressedTwoBack();
			break;
		}
	}
	private void pressedTwoBack() {
		// exitTime starts at 0, so the first press always shows the toast. A second press within
		// 2000 ms finishes the activity and ends the process.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Tools.toastShow("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}
	@Override
	public void onBackPressed() {
		goBack();
	}
}
