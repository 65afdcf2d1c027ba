/*
 * Shows the dashboard of a user's opened shop. On create it may rotate the bottom-banner icon,
 * show a welcome dialog chained to a product guide, set up sharing and the views, and then request
 * shop info. The success callback fills in the sales, income, shelf-count and rebate-rate views,
 * and stores name, image, mobile and authorization fields as shared state. The grid click handler,
 * the share popup and the results returned from the shop-setup and authorization screens later
 * read or overwrite that state. Pressing back opens the main screen and finishes this one.
 */
package com.mileza.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.BelowBanner;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.fragment.ViewPagerHelper;
import com.mileza.module.GridInfo;
import com.mileza.module.ShopInfo;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a bottom-banner container by reporting index 4. It also receives the grid item clicks
 * from the ViewPagerHelper that initView builds.
 */
public class NewOpenShopActivity extends FragmentActivity implements IBelowBannerContainer, ViewPagerHelper.OnItemClickListener {

	private TextView tv_monthsell;
	private TextView tv_monthincome;
	private TextView tv_shlves_count;
	private TextView tv_rate_arder;
	private TextView tv_prompt;
	private TextView tv_rate_motherandbaby;
	private TextView tv_rate_healthcare;
	private Button btn_shlef_more;
	private SharePopupWindow sharePopupWindow;
	private NewTitleBar titleBar;
	private ViewPager viewPager;
	private LinearLayout ll_index;
	private RelativeLayout rl_rebate;
	private ImageView iv_gonglve_banner;
	private ViewPagerHelper mViewPagerHelper;
	/**
	 * 弹窗引导标志
	 */
	private boolean isShowWelcome;
	/**
	 * getShareShopUrl appends "shopid=" straight onto this base, so the base must end with the
	 * query separator. For shop id 15 the link is the base followed by "shopid=15".
	 */
	public static String shopPreviewUrl = "http://m.shop.example/wap/tmpl/shop/shop_two.html?";
	/**
	 * Used when the authorization request page is opened. onActivityResult matches on it to store
	 * the returned image URL and code and to switch authorize to 2.
	 */
	private final int REQUEST_CODE_FOR_AUTHORIZE = 22;
	private String authorizedate;
	private String authorizelevelname;
	private String authorizeinfo;
	
	/**
	 * 起始页面判断
	 */
	private final int REQUEST_CODE_1 = 0;
	private final int REQUEST_CODE_2 = 1;

	/*----------店铺信息-------*/
	private String shopName = "";
	private String shopImage = "";
	private String bindMobile = "";
	private boolean haspassword;
	/**
	 * 0 means the authorization item is removed or answered with a toast. 1 opens the request page
	 * for a result. 2 opens the page showing an existing authorization.
	 */
	private int authorize = 0;//是否有品牌经销授权
	/**
	 * An empty value marks "not parsed yet". The first authorization click with authorize 2 fills
	 * this and authorizeCode from the authorizeinfo JSON, and later clicks reuse them.
	 */
	private String authorizeImageUrl = "";
	private String authorizeCode = "";

	private String getShareShopUrl(String shopid) {
		return shopPreviewUrl + "shopid=" + shopid;
	}

	/**
	 * Tells the BelowBanner fragment which of its tabs belongs to this screen.
	 */
	@Override
	public int getBelowBannerIndex() {
		return 4;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_open_shop);

		//判断是哪个界面跳转过来的
		if (getIntent().getIntExtra("below_banner_index", 0) == 3) {
			rotateIcon();
		}
		// Kept in a field because the shelf-management grid item later forwards "show"="yes" when
		// this flag was set.
		isShowWelcome = getIntent().getBooleanExtra("showwelcome", false);
		if (isShowWelcome) {
			showWelcomeDialog();
		}
		initShare();
		initView();
		
		// Only the exact string "yes" opens the guide. The null check comes first because the
		// extra may be absent.
		String showIntoShop = getIntent().getStringExtra("showIntoShop");
		if (showIntoShop != null && showIntoShop.equals("yes")) {
			showShopYingDao();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session, which onPause closes.
		MobclickAgent.onResume(this);
		// 显示购物车数量
		((BelowBanner) getSupportFragmentManager().findFragmentById(R.id.new_open_shop_tv_rate_healthcare)).getCartGoodsCount(SharePerferenceHelper.getCartGoodsCount());
		((BelowBanner) getSupportFragmentManager().findFragmentById(R.id.new_open_shop_tv_rate_healthcare)).getCartNum();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Shows a full-screen overlay pinned to the top that cannot be dismissed by back or by an
	 * outside tap. Tapping the entry view is the only way out: it dismisses the overlay and opens
	 * ShopPreviewActivity with "showShare"="yes".
	 */
	private void showShopYingDao(){
		View shopView = getLayoutInflater().inflate(R.layout.item_xunxian, null, false);
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
		dialog.setCancelable(false); // 对话框不可取消
		dialog.setCanceledOnTouchOutside(false);
		// The layout and content are set after show() because AlertDialog installs its own content
		// when first shown and would replace them.
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口大小
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View intoShop = shopView.findViewById(R.id.sidenav_geren);
		intoShop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(NewOpenShopActivity.this, ShopPreviewActivity.class);
				i.putExtra("showShare", "yes");
				startActivity(i);
			}
		});
		window.setContentView(shopView);
		// 设置浮动当前窗体的在屏幕的位置。
		window.setGravity(Gravity.TOP);
	}
	
	//检索引导
	private void showYingDao(){
		View view = getLayoutInflater().inflate(R.layout.message, null, false);
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
		dialog.setCancelable(false); // 对话框不可取消
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口大小
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View jinhuo = view.findViewById(R.id.ll_mall_shelf);
		jinhuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				Intent intent = new Intent();
				intent.setClass(NewOpenShopActivity.this,WebActivity.class);
				intent.putExtra("show", "yes");
				intent.putExtra("url", "http://m.shop.example/wap/tmpl/product_list.html?gc_id=1182");
				startActivity(intent);
			}
		});
		window.setContentView(view);
		// 设置浮动当前窗体的在屏幕的位置。
		window.setGravity(Gravity.TOP);
	}
	/**
	 * Configures the title bar, binds the stat views and the three help-page buttons, and builds
	 * the paged grid. The shop-info request starts last so that every view the callback writes to
	 * already exists.
	 */
	private void initView() {
		titleBar = (NewTitleBar) findViewById(R.id.activity_new_wode_titlebar);
		titleBar.setLeftImage(R.drawable.skyblue_logo_foursquare, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(com.mileza.enjoylife.R.drawable.yulan_icon_2, View.VISIBLE);
		titleBar.setTitleBarBackground(getResources().getColor(R.color.translucent_background_1));
		titleBar.setBannerLineBarBackground(getResources().getColor(R.color.translucent_background_1));
		// Converts 28 by 23 dp to pixels for the right title image. At density 2.0 this gives 56
		// by 46 px; the int cast truncates any fraction.
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics());
		titleBar.setRightImageSize(w, h);

		titleBar.setCenterTextColor(getResources().getColor(R.color.white));

		// The setup screen is started for a result so that a renamed shop comes back through
		// onActivityResult with REQUEST_CODE_1.
		titleBar.bindLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewOpenShopActivity.this, ShopSetUpActivity.class);
				NewOpenShopActivity.this.startActivityForResult(intent, REQUEST_CODE_1);
			}
		});

		titleBar.bindRightOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewOpenShopActivity.this, ShopPreviewActivity.class);
				startActivity(i);
			}
		});
		tv_monthsell = (TextView) findViewById(R.id.new_open_shop_shlves_count);
		tv_monthincome = (TextView) findViewById(R.id.new_open_shop_shlves_more);
		tv_rate_arder = (TextView) findViewById(R.id.new_open_shop_tv_prompt);
		tv_rate_healthcare = (TextView) findViewById(R.id.new_open_shop_viewpager);
		tv_rate_motherandbaby = (TextView) findViewById(R.id.new_open_shop_ll_index);
		tv_shlves_count = (TextView) findViewById(R.id.new_open_shop_iv_gonglve_banner);
		btn_shlef_more = (Button) findViewById(R.id.new_open_shop_titlebar);
		tv_prompt = (TextView) findViewById(R.id.new_unopen_shop_mtv);
		rl_rebate = (RelativeLayout) findViewById(R.id.new_unopen_shop_titlebar);
		iv_gonglve_banner = (ImageView) findViewById(R.id.new_unopen_shop_tv_1);
		btn_shlef_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewOpenShopActivity.this, StaticWebpageActivity.class);
				intent.putExtra("url", "http://m.shop.example/wap/tmpl/help/shop_self.html");
				startActivity(intent);
			}
		});

		rl_rebate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewOpenShopActivity.this, StaticWebpageActivity.class);
				intent.putExtra("url", "http://m.shop.example/wap/tmpl/help/shop_rate.html");
				startActivity(intent);
			}
		});
		iv_gonglve_banner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewOpenShopActivity.this, StaticWebpageActivity.class);
				intent.putExtra("url", "http://m.shop.example/wap/tmpl/help/shop.html");
				startActivity(intent);
			}
		});
		viewPager = (ViewPager) findViewById(R.id.new_unopen_shop_ll_2);
		ll_index = (LinearLayout) findViewById(R.id.new_unopen_shop_btn_open);
		// The helper lays out the grid pages in viewPager with ll_index as the page indicator.
		// Registering this activity routes every item tap to onItemClick.
		mViewPagerHelper = new ViewPagerHelper(this, viewPager, ll_index);
		mViewPagerHelper.setOnItemClickListener(this);

		requestShopInfoData();
	}

	/**
	 * Shows the loading dialog and sends the stored token as the only parameter. The success
	 * callback and the anonymous failure callback both hide the dialog, so it cannot stay on
	 * screen after either outcome.
	 */
	private void requestShopInfoData() {
		LoadingDialog.showLoadingDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SharePerferenceHelper.getToken());
		String url = WebUtil.toUrl("myshopinfo", WebUtil.SHELVE_MANAGE_MODULE, map);
		WebUtil.sendRequest(url, null, successCallback, new IWebCallback() {
			@Override
			public void webCallback(String jsonString) {
				LoadingDialog.hideLoadingDialog();
			}
		});
	}
	/**
	 * Parses the response only when it is non-empty and WebUtil reports success. Otherwise every
	 * field keeps its previous value and the grid keeps all its items.
	 */
	IWebCallback successCallback =  new IWebCallback() {
		@Override
		public void webCallback(String jsonString) {
			Log.i("shopMessage",jsonString);
			LoadingDialog.hideLoadingDialog();
			if (!TextUtils.isEmpty(jsonString) && WebUtil.isSuccessCallback(jsonString)) {
				ShopInfo mShopInfo = FastjsonTools.toJsonObj(jsonString, ShopInfo.class);
				bindMobile = mShopInfo.getMember_mobile();
				// The password flag is read only when no mobile number is bound; otherwise it
				// keeps its previous value.
				if (TextUtils.isEmpty(bindMobile)) {
					haspassword = mShopInfo.isHaspassword();
				}

				shopImage = mShopInfo.getShopimg();
				shopName = mShopInfo.getShopname();
				titleBar.setCenterText(shopName, View.VISIBLE);
				// Tools.toDecimalDigit is given 2 as the digit count for both the monthly sales
				// and the withdrawable commission.
				tv_monthsell.setText((Tools.toDecimalDigit(2, mShopInfo.getMonthsell())));// 月销售额.
				tv_monthincome.setText(Tools.toDecimalDigit(2, mShopInfo.getMonthincome()));// 月可提现佣金.
				tv_shlves_count.setText("当前货架数量:" + mShopInfo.getShelfcount() + "个");
				// Any value other than -1 is shown as the amount still missing. setTextCountColor
				// colors that formatted amount inside the prompt sentence.
				if (mShopInfo.getTonextlevel() == -1) {
					// 已达到最高返佣比例.
					tv_prompt.setText("您已获得当前最高返佣比例，继续保持哦~");
				} else {
					String tonextlevelStr = Tools.toDecimalDigit(2, mShopInfo.getTonextlevel());
					String promptStr = "您还差" + tonextlevelStr + "元，就可以提升你的返佣比例啦，加油哦~";
					Tools.setTextCountColor(promptStr, tonextlevelStr, tv_prompt);
				}
				try {
					// The rate field is a JSON array string, and the indexes map out of order. For
					// ["5","8","10"], tv_rate_arder shows 8%, tv_rate_healthcare shows 10% and
					// tv_rate_motherandbaby shows 5%. A malformed string or fewer than three
					// entries throws JSONException; the views already set keep their text, and the
					// authorization steps below still run because they follow the catch.
					JSONArray jsonArray = new JSONArray(mShopInfo.getRate());
					tv_rate_arder.setText(jsonArray.getString(1) + "%");
					tv_rate_healthcare.setText(jsonArray.getString(2) + "%");
					tv_rate_motherandbaby.setText(jsonArray.getString(0) + "%");
				} catch (JSONException e) {// 返佣比例设置.
					e.printStackTrace();
				}
				authorize = mShopInfo.getAuthorize();
				authorizeinfo = mShopInfo.getAuthorizeinfo();
				// The arguments 1 and 3 match the page and position that onItemClick routes to the
				// authorization branch. That grid item is dropped both when there is no
				// authorization and when the server says not to show it.
				if (authorize == 0 || !mShopInfo.isShowauthorize()) {
					
					mViewPagerHelper.removeItemByPosition(1, 3);
				} else if (authorize == 1) {
					// With authorize 1, the date and level name are kept so the request page can
					// show them when the grid item is tapped.
					authorizedate = mShopInfo.getAuthorizedate();
					authorizelevelname = mShopInfo.getAuthorizelevelname();
				} else if (authorize == 2) {
				}
			}
		}
	};

	/**
	 * Sizes the dialog to 80% of the screen width, with a height of 60% of that width. On a 1080
	 * px wide screen this gives 864 by 518 px, since the int casts truncate 518.4.
	 */
	private void showWelcomeDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false); // 对话框不可取消
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int w = (int) (width * 0.8);
		int h = (int)(w * 0.6);
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		params.width = w;
		params.height = h;
		dialog.getWindow().setAttributes(params);// 设置窗口大小
		// An empty BitmapDrawable replaces the default dialog background, so only the custom
		// layout's own background is visible.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setContentView(com.mileza.enjoylife.R.layout.view_welcome_dialog);

		TextView tv_title = (TextView) dialog.findViewById(R.id.wode_order_manage_click);
		TextView tv_text = (TextView) dialog.findViewById(R.id.wode_my_attention_click);
		Button btn_ok = (Button)dialog.findViewById(R.id.wode_coupon_click);
		btn_ok.setText("我知道了");
		tv_title.setText("恭喜您开通了自已的免税店！");
		String str = "您可以在商城中免费挑选全球精选商品，并可轻松管理小店，便捷一键分享。还可邀请好友一起开店，坐享高额返佣。更尊贵的VIP服务等您体验~";
		SpannableString ss = new SpannableString(str);
		
		// Colors the characters from offset 56 up to offset 59 of str. Changing the sentence means
		// these offsets must be recomputed, or they may point at other text or past its end.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.translucent_background)), 56, 59, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_text.setText(ss);

		// The button dismisses the welcome dialog and then chains straight into the product guide,
		// so the two dialogs never show together.
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showYingDao();
			}
		});

	}

	/**
	 * On page 0, positions 0 to 5 each open a screen. On page 1, only position 2 (share) and
	 * position 3 (authorization) react. Any other page or position does nothing.
	 */
	@Override
	public void onItemClick(GridInfo gridInfo, int currentPage, int position) {
		if (currentPage == 0) {
			Intent intent = new Intent();
			switch (position) {
				case 0:
					// 免费挑选
					intent.setClass(NewOpenShopActivity.this, MainActivity.class);
					startActivity(intent);
					break;
				case 1:
					// 货架管理
					intent.setClass(NewOpenShopActivity.this, NewShelfManageActivity.class);
					intent.putExtra("myshopname", shopName);
					// Passes the welcome flag along, so a first-time user's guide continues on the
					// shelf screen.
					if (isShowWelcome) {
						intent.putExtra("show", "yes");
					}
					startActivity(intent);
					break;
				case 2:
					// 店铺装修
					intent.setClass(NewOpenShopActivity.this, ShopFitmentActivity.class);
					startActivity(intent);
					break;
				case 3:
					//订单管理
					intent.setClass(NewOpenShopActivity.this, DingDanManagePageActivity.class);
					startActivity(intent);
					break;
				case 4:
					// 邀请好友
					intent.setClass(NewOpenShopActivity.this, MyInvitePageFirstActivity.class);
					startActivity(intent);
					break;
				case 5:
					// 我的收益
					intent.setClass(NewOpenShopActivity.this, MyIncomeActivity.class);
					// bindMobile is still an empty string if the shop-info response has not
					// arrived.
					intent.putExtra("bind_mobile", bindMobile);
					startActivity(intent);
					break;
			}
		} else if (currentPage == 1) {
			Intent intent = new Intent();
			switch (position) {
				case 2:
					share();
					break;
				case 3:
					String shopId = String.valueOf(SharePerferenceHelper.getShopId());
					// The shop id is read from preferences, not from the response. For authorize 1
					// the page is started for a result, so a completed authorization flips this
					// activity to state 2 without a new request.
					if (authorize == 0) {
						Tools.toastShow("您没有相应权限");
					} else if (authorize == 1) {
						Intent i0 = new Intent(NewOpenShopActivity.this, AuthorizePageActivity.class);
						i0.putExtra("ifAuthorize", false);
						i0.putExtra("shopId", shopId);
						i0.putExtra("authorizelevelname", authorizelevelname);
						i0.putExtra("authorizedate", authorizedate);
						startActivityForResult(i0, REQUEST_CODE_FOR_AUTHORIZE);
						//点击品牌经销按钮时如果品牌经销授权字段authorize返回值是1，就跳转到新的界面authorizePageActivity
					} else if (authorize == 2) {
						try {

							// Parsing runs once while the cached URL is empty. Missing "imageurl"
							// or "code" keys throw JSONException, which is caught, and then no
							// page is opened.
							if (authorizeImageUrl.equals("")) {
								JSONObject jsonObject = new JSONObject(authorizeinfo);
								authorizeImageUrl = jsonObject.getString("imageurl");
								authorizeCode = jsonObject.getString("code");
							}
							Intent i1 = new Intent(NewOpenShopActivity.this, AuthorizePageActivity.class);
							i1.putExtra("imageurl", authorizeImageUrl);
							i1.putExtra("code", authorizeCode);
							i1.putExtra("ifAuthorize", true);
							startActivity(i1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
			}

		}
	}

	/**
	 * Back never returns to the previous screen. It opens MainActivity and finishes this activity.
	 */
	private void goBack() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void rotateIcon() {
		// Uses the same fragment lookup as onResume and hands the rotation values and icon to the
		// fragment.
		BelowBanner fragment = (BelowBanner) getSupportFragmentManager().findFragmentById(R.id.new_open_shop_tv_rate_healthcare);
		fragment.rotateIcon(180, 90, 0, com.mileza.enjoylife.R.drawable.xunxian_icon_2, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(requestCode == REQUEST_CODE_1){
				String shop_name = data.getStringExtra("shopname");
				shopName = shop_name;
				titleBar.setCenterText(shop_name, View.VISIBLE);
			} else if (requestCode == REQUEST_CODE_FOR_AUTHORIZE) {
				authorizeImageUrl = data.getStringExtra("authorizeImageUrl");
				authorizeCode = data.getStringExtra("authorizeCode");
				authorize = 2;
			}
			
		}
	}
	/** 初始化分享sdk */
	private void initShare() {
		ShareUtils.initWeixinShare(this);
		ShareUtils.initSinaShare(this);
	}
	/**
	 * 分享
	 */
	public void share() {
		// Returns without any message until both the shop name and the image are non-empty, which
		// in practice means after a successful shop-info response.
		if (shopName == null || shopImage == null || TextUtils.isEmpty(shopName) || TextUtils.isEmpty(shopImage)) {
			
			return;
		}
		// One popup is created lazily and reused. A tap while it is already showing does not show
		// it a second time.
		if (sharePopupWindow == null) {
			sharePopupWindow = new SharePopupWindow(this, shopItemOnclick);
		}
		if (!sharePopupWindow.isShowing()) {
			sharePopupWindow.showAtLocation((View) findViewById(R.id.new_open_shop_tv_rate_arder), -1, 0, 0);
		}
	}
	private OnClickListener shopItemOnclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each share uses the current shopName as the title and builds its link from the shop
			// id stored in preferences through getShareShopUrl.
			String filePath = "/sdcard/shopapp/";
			String fileName = "share.jpg";
			File sdFileDir = new File(filePath, fileName);
			BitmapFactory.decodeFile(sdFileDir.getPath());
			String title = shopName;
			String shopId = String.valueOf(SharePerferenceHelper.getShopId());
			switch (v.getId()) {
				// Both Weixin branches send the same title, description, link and image and differ
				// only in the first argument, 0 or 1.
				case R.id.tv_msd_radio:
					// 分享到微信好友
					ShareUtils.shareToWeixin(0,
					                         title,
					                         "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！",
					                         getShareShopUrl(shopId), shopImage, false);
					break;
				case R.id.ll_msd_introduce:
					// 分享到微信朋友圈
					ShareUtils.shareToWeixin(1,
					                         title,
					                         "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！",
					                         getShareShopUrl(shopId), shopImage, false);
					break;
				case R.id.ll_msd_invite:
					// The third option passes the same title, image and link through
					// ShareUtils.sendMessage instead.
					ShareUtils.sendMessage(NewOpenShopActivity.this, title, shopImage, getShareShopUrl(shopId), false);
					break;
			}
		}
	};
}
