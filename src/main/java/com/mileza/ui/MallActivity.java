/*
 * Runs the mall home screen inside a sliding-menu activity. It fires three web requests at
 * creation for banners, shop groups and hot items. Each callback hands its parsed list to
 * `handler` with its own `what` code, so the views are filled on the thread that created the
 * handler. The banner list builds the ViewPager pages and indicator dots. `mHandler` then advances
 * the pager every 3000 ms until `onStop`, and `onRestart` starts it again. The left menu, the
 * title-bar search box and a double-back exit round out the screen.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.mileza.R;
import com.mileza.adapter.HotsAdapter;
import com.mileza.adapter.MallAdapter;
import com.mileza.fragment.BelowBanner;
import com.mileza.fragment.TitleBar;
import com.mileza.module.Banner;
import com.mileza.module.Hots;
import com.mileza.module.Mall;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MallActivity extends SlidingFragmentActivity implements
		IBelowBannerContainer {

	private ViewPager mall_viewpager;
	private ListView lv_mall;
	private ListView lv_fenlei;
	private TitleBar titleBar;
	private EditText et_title_center;
	private LinearLayout vpindicator;

	private TextView tv_bkfq, tv_msjx;
	private ImageButton ib_baojian, ib_muying, ib_xiuxian, ib_huodong;

	/**
	 * Receives the parsed results of the three web callbacks. Code 17 fills the shop list, 18
	 * fills the hots list and 19 builds the banner pager. Because the ListViews sit in a larger
	 * layout, their height is set from their children so every row shows. The section headings are
	 * made visible only once their data has arrived.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				List<Mall> mallList = (List<Mall>) msg.obj;
				MallAdapter mallAdapter = new MallAdapter(MallActivity.this,
						mallList);
				lv_mall.setAdapter(mallAdapter);
				WebUtil.setListViewHeightBasedOnChildren(lv_mall);
				tv_msjx.setVisibility(View.VISIBLE);
				break;
			case 18:
				List<Hots> hotsList = (List<Hots>) msg.obj;
				HotsAdapter hotsAdapter = new HotsAdapter(MallActivity.this,
						hotsList);
				lv_fenlei.setAdapter(hotsAdapter);
				WebUtil.setListViewHeightBasedOnChildren(lv_fenlei);
				tv_bkfq.setVisibility(View.VISIBLE);
				break;
			case 19:
				List<Banner> BannerList = (List<Banner>) msg.obj;
				initViewPagerControl(BannerList);
				break;
			default:
				break;
			}
		}
	};

	 Animation leftInAnimation;
	 Animation leftOutAnimation;
	 Animation rightInAnimation;
	 Animation rightOutAnimation;
	private SlidingMenu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall);

		setBehindContentView(R.layout.left_menu);// 设置左视图

		// Starts the banner auto-advance loop; each handled message posts the next one 3000 ms
		// later.
		mHandler.sendEmptyMessageDelayed(1, 3000);

		// The three requests run independently and may finish in any order, because each result is
		// routed through its own message code.
		WebUtil.sendRequest(WebUtil.toUrl("http://apprestful.mall.example:8080/firstbanner/android/"),
				"Json_banner", new ViewFlipperWebCallback());
		WebUtil.sendRequest(WebUtil.toUrl("http://apprestful.mall.example:8080/shop/android/"),
				"Json_mall_type", new MallWebCallback());
		WebUtil.sendRequest(WebUtil.toUrl("http://apprestful.mall.example:8080/hots/android/"),
				"Json_hots", new HotsWebCallback());

		// The views are looked up after the requests are sent. This works because the results
		// reach the views only through `handler` messages, which are handled after `onCreate`
		// returns on the same thread.
		initView();

		/** 侧边栏设置 */
		initSlidingMenu();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts the auto-advance loop that `onStop` cancelled.
		mHandler.sendEmptyMessageDelayed(1, 3000);
	}

	private void initSlidingMenu() {
		// 获取我们的对象
		menu = this.getSlidingMenu();

		// 设置滑动的模式
		menu.setMode(SlidingMenu.LEFT);

		menu.setMode(SlidingMenu.LEFT);
		// 设置触摸模式
		// SlidingMenu.TOUCHMODE_FULLSCREEN 全屏模式
		// SlidingMenu.TOUCHMODE_MARGIN 边缘
		// SlidingMenu.TOUCHMODE_NONE 不能滑动
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// 这个属性代表的是参考资源
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// 设置阴影的图片资源
		menu.setShadowDrawable(R.drawable.shadow);

		// 设置阴影的宽度值
		menu.setShadowWidthRes(R.dimen.shadow_width);

		// 设置滑动后菜单的淡入淡出
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.35f);

		 // Shared by the menu item listeners to close the menu after a delay.
		 final Handler newHandler = new Handler();

		menu.findViewById(R.id.sidenav_shangcheng).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						 // This item is the current screen, so it only closes the menu.
						 MallActivity.this.menu.toggle();

					}
				});

		menu.findViewById(R.id.sidenav_huodong).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The close is delayed 500 ms, so it runs after the new activity has been
						// started rather than before it.
						newHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								MallActivity.this.menu.toggle();
							}
						}, 500);

						Intent intent = new Intent(MallActivity.this,
								ActivityAreaActivity.class);
						startActivity(intent);

					}
				});

		menu.findViewById(R.id.sidenav_geren).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						newHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								MallActivity.this.menu.toggle();
							}
						}, 500);

						Intent intent = new Intent(MallActivity.this,
								NewWodeActivity.class);
						startActivity(intent);
					}
				});

		menu.findViewById(R.id.sidenav_shoucang).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						newHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								MallActivity.this.menu.toggle();
							}
						}, 500);

						Intent intent = new Intent(MallActivity.this,
								NewCollectShopActivity.class);
						startActivity(intent);
					}
				});

		menu.findViewById(R.id.sidenav_shezhi).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						newHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								MallActivity.this.menu.toggle();
							}
						}, 500);

						Intent intent = new Intent(MallActivity.this,
								MySettingActivity.class);
						startActivity(intent);
					}
				});

	}


	/**
	 * Binds views and listeners. This must run after `setContentView`, since each lookup reads the
	 * inflated mall layout.
	 */
	private void initView() {
		vpindicator = (LinearLayout) findViewById(R.id.vpindicator);

		mall_viewpager = (ViewPager) findViewById(R.id.mall_viewpager);
		mall_viewpager.setOnPageChangeListener(new ViewPageChangeListener());
		lv_mall = (ListView) findViewById(R.id.lv_mall);
		lv_fenlei = (ListView) findViewById(R.id.lv_fenlei);
		tv_msjx = (TextView) findViewById(R.id.tv_msjx);
		tv_bkfq = (TextView) findViewById(R.id.tv_bkfq);

		titleBar = (TitleBar) findViewById(R.id.titlebar);

		/** titlebar 不要修改！ */

		titleBar.setLeftVisibity(View.VISIBLE);

		et_title_center = (EditText) titleBar.findViewById(R.id.et_title_center);
		// Touching the search box shows the overlay view. Returning false lets the EditText still
		// take the touch and gain focus.
		et_title_center.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.fuck).setVisibility(View.VISIBLE);
				return false;
			}
		});
		// Touching the overlay clears the search focus and hides the overlay again. Returning true
		// consumes the touch, so views beneath it do not react.
		findViewById(R.id.fuck).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_title_center.clearFocus();
				findViewById(R.id.fuck).setVisibility(View.GONE);
				return true;
			}
		});
		
		
		titleBar.bindRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MallActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});

		titleBar.findViewById(R.id.iv_title_left).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						et_title_center.clearFocus();
						menu.toggle();
					}
				});
		titleBar.findViewById(R.id.tv_title_right).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is trimmed, so a box holding only spaces counts as empty and
						// shows the toast instead of opening a search.
						String keyword = et_title_center.getText().toString().trim();
						if (TextUtils.isEmpty(keyword)) {
							Tools.toastShow("关键词不能为空！");
						} else {
							Intent intent = new Intent(MallActivity.this,
									ShelfActivity.class);
							intent.putExtra("keyword", keyword);
							startActivity(intent);
							// The box is emptied after a search starts, so returning to this
							// screen shows a blank search field.
							et_title_center.setText("");
							et_title_center.clearFocus();
						}
					}
				});

		ib_baojian = (ImageButton) findViewById(R.id.ib_baojian);
		ib_muying = (ImageButton) findViewById(R.id.ib_muying);
		ib_xiuxian = (ImageButton) findViewById(R.id.ib_xiuxian);
		ib_huodong = (ImageButton) findViewById(R.id.ib_huodong);

		ib_huodong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MallActivity.this,
						ActivityAreaActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * The banner fragment is looked up on every resume, and `getCartNum` is called each time the
	 * screen comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BelowBanner bb = ((BelowBanner) getSupportFragmentManager()
				.findFragmentById(R.id.fg_banner));

		bb.getCartNum();
	}

	// 双击退出函数
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// `exitTime` starts at 0, so the first back press always shows the toast and records
			// the time. A second press within 2000 ms ends the activity and the process. For
			// example, presses at 10000 and 11500 ms give 1500, which is not above 2000, so the
			// app exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Tools.toastShow("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Back presses are always consumed here, so the default back handling never runs.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeMessages(1);
		// Drops web results that are queued but not yet handled, along with the pending banner
		// build.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Highlights the indicator dot matching the selected page. Every dot is reset to white and the
	 * selected one is set to yellow. Failures are caught and printed.
	 */
	private class ViewPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			int len = vpindicator.getChildCount();
			for (int i = 0; i < len; i++) {
				try {
					vpindicator.getChildAt(i).setBackgroundResource(
							R.drawable.shangcheng_indicator_white);
					vpindicator.getChildAt(arg0).setBackgroundResource(
							R.drawable.shangcheng_indicator_yellow);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Serves prebuilt ImageViews as pages. `instantiateItem` returns the view itself as the page
	 * key, so `isViewFromObject` compares by identity, and `destroyItem` removes the same view by
	 * position.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private List<ImageView> mData;

		// 视图内容
		public ViewPagerAdapter(List<ImageView> mData) {
			this.mData = mData;
		}

		// ViewPager内容条目数
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 初始化一个条目，返回一个和条目相等的视图
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mData.get(position);
			container.addView(v);
			return v;
		}

		// 销毁一个条目
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mData.get(position));
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Results queued while the screen is leaving are discarded here. Results sent after this
		// point are still delivered.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}


	@Override
	public int getBelowBannerIndex() {
		// The fixed value this activity reports through IBelowBannerContainer.
		return 1;
	}

	/**
	 * Holds the banner pages. Its size drives the auto-advance wrap in `mHandler`.
	 */
	private List<ImageView> pagers = new ArrayList<ImageView>();

	/**
	 * 初始化控件
	 *
	 * @param list
	 */
	private void initViewPagerControl(final List<Banner> list) {
		// Collects image URLs and links in banner order. Index i in these lists matches
		// `list.get(i)` in the runnable below.
		final List<String> imgList = new ArrayList<String>();
		List<String> hrefList = new ArrayList<String>();
		for (Banner banner : list) {
			String img = banner.getImg();
			String href = banner.getHref();

			imgList.add(img);
			hrefList.add(href);
		}
		// The view building is posted to `handler` so that it runs on that handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutParams img_params;
					img_params = new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);

					for (int i = 0; i < imgList.size(); i++) {
						final Banner banner = list.get(i);

						ImageView imageView = new ImageView(MallActivity.this);
						// Each banner image is loaded asynchronously by xUtils' `BitmapUtils` into
						// its own ImageView, stretched to fill the page.
						BitmapUtils bitmapUtils = new BitmapUtils(MallActivity.this);

						bitmapUtils.display(imageView, imgList.get(i));

						imageView.setScaleType(ScaleType.FIT_XY);
						imageView.setLayoutParams(img_params);

						imageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A banner's type selects how its JSON params open ShelfActivity.
								// Type 0 passes `gcid` as `gc_id`. Type 1 passes `id` and `type`.
								// Type 2 passes `keyword`. Any other type does nothing. A
								// malformed params string or a missing key throws, and the
								// exception is caught and printed.
								int type = banner.getType();

								try {
									JSONObject params = new JSONObject(banner
											.getParams());

									if (type == 0) {
										//商品
										String gcid = params.getString("gcid");
										Intent intent = new Intent(
												MallActivity.this,
												ShelfActivity.class);
										intent.putExtra("gc_id", gcid);
										startActivity(intent);

									} else if (type == 1) {
										//专题
										String id = params.getString("id");
										String types = params.getString("type");
										Intent intent = new Intent(
												MallActivity.this,
												ShelfActivity.class);
										intent.putExtra("id", id);
										intent.putExtra("type", types);
										startActivity(intent);

									} else if (type == 2) {
										//搜索
										String keyword = params.getString("keyword");
										Intent intent = new Intent(
												MallActivity.this,
												ShelfActivity.class);
										intent.putExtra("keyword", keyword);
										startActivity(intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						pagers.add(imageView);
					}
					mall_viewpager.setAdapter(new ViewPagerAdapter(pagers));

					LayoutParams ind_params;
					// The dot size is 24×8 with a 12 right margin, scaled from a 750-wide design
					// by `Tools.getPxFrom750P`.
					ind_params = new LayoutParams(Tools.getPxFrom750P(24),
							Tools.getPxFrom750P(8));
					ind_params.setMargins(0, 0, Tools.getPxFrom750P(12), 0);

					for (int i = 0; i < imgList.size(); i++) {
						ImageView iv = new ImageView(MallActivity.this);
						// The first dot starts yellow to match the pager's initial page 0.
						if (i == 0) {
							iv.setBackgroundResource(R.drawable.shangcheng_indicator_yellow);
						} else {
							iv.setBackgroundResource(R.drawable.shangcheng_indicator_white);
						}
						iv.setLayoutParams(ind_params);

						vpindicator.addView(iv);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 自动播放切换
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 自动切换
			case 1:
				int totalcount = pagers.size();
				int currentItem = mall_viewpager.getCurrentItem();
				// The pager wraps to the first page after the last one. With 3 pages, current item
				// 2 gives 2+1 == 3, so the next item is 0; current item 0 gives 1.
				int nextItem = currentItem + 1 == totalcount ? 0 : currentItem + 1;// 最后一页重置跳转到第一页

				mall_viewpager.setCurrentItem(nextItem, true);
				// 继续轮询
				mHandler.sendEmptyMessageDelayed(1, 3000);
				break;
			}
		}
	};

	class ViewFlipperWebCallback implements IWebCallback {

		@Override
		public void webCallback(String jsonString) {
			List<Banner> list = FastjsonTools.toJsonArray(jsonString,
					Banner.class);

			// The HandlerThread started here is not used by the message sent below.
			HandlerThread handlerThread = new HandlerThread("HandlerThread");
			handlerThread.start();

			// Routing through `handler` delivers the list to `handleMessage` as code 19, whatever
			// thread this callback runs on.
			Message message = handler.obtainMessage();
			message.what = 19;
			message.obj = list;
			message.sendToTarget();
		}
	}

	class MallWebCallback implements IWebCallback {

		@Override
		public void webCallback(String jsonString) {
			// Unlike the other two callbacks, a parse failure here is caught and printed, so no
			// message is sent and the shop list stays empty.
			try {

				List<Mall> list = FastjsonTools.toJsonArray(jsonString,
						Mall.class);

				Message message = handler.obtainMessage();
				message.what = 17;
				message.obj = list;
				message.sendToTarget();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class HotsWebCallback implements IWebCallback {

		@Override
		public void webCallback(String jsonString) {
			List<Hots> list = FastjsonTools
					.toJsonArray(jsonString, Hots.class);

			// Sent as code 18, which fills the hots list and shows its heading.
			Message message = handler.obtainMessage();
			message.what = 18;
			message.obj = list;
			message.sendToTarget();
		}
	}

}
