/*
 * Builds the account screen. On create it reads a stored token to choose between a logged-out
 * panel with a login button and a logged-in panel, routes every row and order-status entry to this
 * activity's single click handler, and attaches three hidden badges. Each resume asks the bottom
 * banner fragment for cart counts and, when logged in, requests the user's profile and unread
 * message count; the callbacks fill the avatar, nickname and badges. Login is started for a
 * result; on return the token is re-read, the panels are swapped and the profile is requested
 * again, and a row that triggered login is clicked again to reach its page. isLogin is the shared
 * state that the requests and the protected rows check.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.BelowBanner;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.module.NewMyinfo;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.utils.CircularImage;
import com.mileza.utils.FastjsonTools;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewWodeActivity extends FragmentActivity implements
		OnClickListener,IBelowBannerContainer {

	/**
	 * The three request codes let onActivityResult tell apart a plain login (17), a login started
	 * from a protected row (18) and a return from the profile page (19), so they must stay
	 * distinct.
	 */
	private final int REQUEST_CODE_FOR_LOGIN_1 = 17;
	private final int REQUEST_CODE_FOR_LOGIN_2 = 18;
	private final int REQUEST_CODE_FOR_MYINFO_1 = 19;
	private NewTitleBar titleBar;
	/**
	 * Mirrors whether the stored token is non-empty; set in onCreate and refreshLoginResult, and
	 * read by requestData, requestMsgNum and the coupon and address cases in onClick.
	 */
	private boolean isLogin = false;
	private BitmapUtils bitmapUtils;
	private Button btn_login;// “登录”按钮
	/**
	 * Holds the row whose tap called login(true), so that performClick can replay it after
	 * REQUEST_CODE_FOR_LOGIN_2 returns; null until such a row is tapped, then kept until another
	 * protected row replaces it.
	 */
	private View clickView;// 点击事件的View
	private ViewGroup unlogin_view, login_view;// 登录、未登录的两个大View
	// ********** 已登录用户界面 *************
	private TextView tv_version, tv_nick_name, tv_contact;
	private RelativeLayout rl_contact, rl_order, rl_login_photo, rl_favorite,
			rl_collection, rl_address, rl_feedback, rl_about, rl_version,
			rl_clear, rl_coupon;
	private CircularImage iv_login_photo;
	// 待付款
	private ImageView iv_pay;
	// 待收货
	private ImageView iv_untake_delivery;
	// 已收货
	private ImageView iv_take_delivery;
	// 退款
	private ImageView iv_refund;
	// **********************************
	// 订单状态按钮
	private LinearLayout ll_pay, ll_untake_delivery, ll_take_delivery,
			ll_refund;
	// 徽章View
	private BadgeView bv_msg, bv_voucher, bv_unpay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before rotateIcon looks up the banner fragment and before
		// initView calls findViewById; isLogin is decided before initView because initView ends by
		// choosing which panel to show.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_wode);

		// When the caller passed below_banner_index 3 the banner icon is rotated; with no extra
		// the default 0 skips this.
		if (this.getIntent().getIntExtra("below_banner_index", 0) == 3) {
			rotateIcon();
		}

		// sp获取token
		String token = SharePerferenceHelper.getToken();
		if (TextUtils.isEmpty(token)) {
			isLogin = false;
		} else {
			isLogin = true;
		}

		bitmapUtils = new BitmapUtils(this);
		initView();
	}

	@Override
	public void onResume() {
		// Runs on every return to this screen, so counts and profile are refreshed after other
		// pages change them; requestData and requestMsgNum do nothing while isLogin is false. The
		// banner is first given the locally stored cart count, then asked to fetch the count from
		// the server.
		super.onResume();
		MobclickAgent.onResume(this);
		
		// 通过文件获取购物车数量
		((BelowBanner) getSupportFragmentManager().findFragmentById(R.id.new_open_shop_tv_rate_healthcare))
				.getCartGoodsCount(SharePerferenceHelper.getCartGoodsCount() );
		// 从服务器获取购物车数量
		((BelowBanner) getSupportFragmentManager().findFragmentById(R.id.new_open_shop_tv_rate_healthcare))
				.getCartNum( );
		// 已登录——请求数据（USER）
		requestData();
		// 显示消息个数
		requestMsgNum();

	}

	private void initView() {
		// Order matters: the three init helpers must run before showViewByIsLogin and before the
		// badges are built, because the badges attach to rl_coupon, iv_pay and the title bar's
		// right view, which stay null until found.
		titleBar = (NewTitleBar) findViewById(R.id.activity_order_detail_tv_paytype);

		// 标题左边——公用标题栏
		titleBar.setLeftImage(R.drawable.btn_corners_red,View.GONE);
		titleBar.setLeftText("",View.GONE);
		// 标题中间
		titleBar.setCenterText("我的", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2, 30, 15, View.GONE);
		// 标题右边——公用标题栏
		titleBar.setRightText("", View.GONE);
		titleBar.setRightImage(com.mileza.enjoylife.R.drawable.xiaoxi_icon_new, View.VISIBLE);
		// Converts 28 by 23 dp to pixels for the message icon; at a display density of 2.0 this
		// gives 56 by 46 px, with any fraction dropped by the int cast.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				28, NewWodeActivity.this.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				23, NewWodeActivity.this.getResources().getDisplayMetrics());
		titleBar.setRightImageSize(width, height);
		// The message icon opens the message centre whether or not the user is logged in.
		titleBar.bindRightOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewWodeActivity.this,
						NewMessageCenterActivity.class);
				startActivity(intent);
				
			}
		});
		// 中间的两个大View
		// =================未登录界面========================
		initUnloginView();
		// =================登录界面==========================
		initLoginView();

		// ******************下面几个不因登录而影响的View*********************
		initItemView();

		// 根据登录情况显示“未登录界面”or“登录界面”
		showViewByIsLogin(isLogin);

		// 以下是“代金券”、“待付款”和“新消息”三个小气泡的状态
		bv_voucher = new BadgeView(this, rl_coupon);
		// Each badge starts hidden and is shown only when a callback reports a non-zero count;
		// margins go through Tools.getPxFrom750P and all three share text size 7.
		bv_voucher.setTextSize(7);
		bv_voucher.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_voucher.setBadgeMargin(Tools.getPxFrom750P(70), Tools.getPxFrom750P(36));
		bv_voucher.hide();
		bv_unpay = new BadgeView(this, iv_pay);
		bv_unpay.setTextSize(7);
		bv_unpay.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_unpay.setBadgeMargin(Tools.getPxFrom750P(0), Tools.getPxFrom750P(0));
		bv_unpay.hide();
		// Anchored to the title bar's right view, so setRightImage must already have been called
		// above.
		bv_msg = new BadgeView(this, titleBar.getRightView());
		bv_msg.setTextSize(7);
		bv_msg.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		bv_msg.setBadgeMargin(Tools.getPxFrom750P(0), Tools.getPxFrom750P(15));
		bv_msg.hide();
	}

	// 未登录界面，只有按钮点击事件
	private void initUnloginView() {
		// The logged-out panel holds only the login button; its tap calls login(false), so no page
		// is opened after logging in.
		unlogin_view = (ViewGroup) this.findViewById(R.id.activity_new_wode_tv_nick_name);
		btn_login = (Button) this.findViewById(R.id.activity_new_wode_iv_order);
		btn_login.setOnClickListener(this);

	}

	private void initLoginView() {
		// ------------登陆后的界面View-----------
		login_view = (ViewGroup)findViewById(R.id.activity_new_wode_iv_contact);
		// Each logged-in view found here sends its click to onClick, where the view id picks the
		// page; iv_pay is also the anchor of the unpaid badge built later in initView.
		rl_login_photo = (RelativeLayout) findViewById(R.id.activity_new_wode_iv_contact_arrow);
		iv_login_photo = (CircularImage) findViewById(R.id.activity_new_wode_tv_contact);
		tv_nick_name = (TextView) findViewById(R.id.activity_new_wode_rl_feedback);
		rl_order = (RelativeLayout) findViewById(R.id.activity_new_wode_iv_feedback);

		// 待付款
		ll_pay = (LinearLayout) findViewById(R.id.activity_new_wode_iv_version);
		iv_pay = (ImageView) findViewById(R.id.activity_new_wode_iv_version_arrow);
		// 待收货
		ll_untake_delivery = (LinearLayout) findViewById(R.id.activity_new_wode_tv_version);
		iv_untake_delivery = (ImageView) findViewById(R.id.activity_new_wode_rl_clear);
		// 已收货
		ll_take_delivery = (LinearLayout) findViewById(R.id.activity_new_wode_iv_clear);
		iv_take_delivery = (ImageView) findViewById(R.id.activity_new_wode_ll_login);
		// 退款
		ll_refund = (LinearLayout) findViewById(R.id.activity_new_wode_rl_login_photo);
		iv_refund = (ImageView) findViewById(R.id.activity_new_wode_iv_login_photo);

		// --------------按钮点击事件-------------------------
		rl_login_photo.setOnClickListener(this);
		rl_order.setOnClickListener(this);
		ll_pay.setOnClickListener(this);
		ll_untake_delivery.setOnClickListener(this);
		ll_take_delivery.setOnClickListener(this);
		ll_refund.setOnClickListener(this);
	}

	private void initItemView() {
		// These rows exist in both states; only the coupon and address rows need login, and
		// onClick checks that at tap time rather than here.
		rl_coupon = (RelativeLayout) findViewById(R.id.view_master_say_item_iv_photo);
		rl_address = (RelativeLayout) findViewById(R.id.view_master_say_item_tv_title);
		rl_favorite = (RelativeLayout) findViewById(R.id.view_mastersay_item_iv_pic);
		rl_collection = (RelativeLayout) findViewById(R.id.view_mastersay_item_ll_price);
		rl_contact = (RelativeLayout) findViewById(R.id.view_mastersay_item_tv_old_price);
		tv_contact = (TextView) findViewById(R.id.view_mastersay_item_ib_fav);
		rl_feedback = (RelativeLayout) findViewById(R.id.view_mastersay_item_ib_cart);

		rl_about = (RelativeLayout) findViewById(R.id.activity_new_wode_iv_coupon);
		rl_version = (RelativeLayout) findViewById(R.id.activity_new_wode_iv_address);
		tv_version = (TextView) findViewById(R.id.activity_new_wode_rl_collection);
		rl_clear = (RelativeLayout) findViewById(R.id.activity_new_wode_iv_collection);

		// ---------设值---------
		tv_contact.setText("");
		// 获取本地版本号
		tv_version.setText("V" + Tools.getVersionName(this));

		// ------------点击事件-----------------
		rl_coupon.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_favorite.setOnClickListener(this);
		rl_collection.setOnClickListener(this);
		rl_contact.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_version.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
	}
	
	/**
	 * @param isLogin
	 * 根据是否登录——显示“登录后界面”or“未登录界面”
	 */
	private void showViewByIsLogin(boolean isLogin) {
		// Exactly one of the two panels is visible; GONE rather than INVISIBLE, so the hidden
		// panel takes no space.
		if (!isLogin) {
			unlogin_view.setVisibility(View.VISIBLE);
			login_view.setVisibility(View.GONE);
		} else {
			unlogin_view.setVisibility(View.GONE);
			login_view.setVisibility(View.VISIBLE);
		}
	}

	// 访问网络获取登录用户信息
	private void requestData() {
		// The loading dialog is hidden only by webCallback or webFailback, so both are passed; the
		// token goes into the parameter map that WebUtil.toUrl turns into the "myinfo" address.
		if (isLogin) {
			// 显示loading
			LoadingDialog.showLoadingDialog(this);
			// 组装token
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", SharePerferenceHelper.getToken());
			String url = WebUtil.toUrl("myinfo",
					WebUtil.MESSAGE_BOX_MODULE, map);
			WebUtil.sendRequest(url, null, webCallback, webFailback);
		}
	}

	private void requestMsgNum() {
		// Unlike requestData there is no loading dialog and no failure callback, and an exception
		// while building or sending is only printed, so the screen keeps working without the
		// count.
		if (isLogin) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", SharePerferenceHelper.getToken());
			
				String url = WebUtil.toUrl("newmsgcount",
						WebUtil.MESSAGE_BOX_MODULE, params);
				WebUtil.sendRequest(url, null, webCallback2, null);
				
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

	// 成功回调
	private IWebCallback webCallback = new IWebCallback() {

		@Override
		public void webCallback(String jsonString) {// jsonString为登录后返回服务端的字符串
			// Hides the dialog before checking success, so a rejected reply still clears it. On
			// success the reply is parsed into NewMyinfo; the avatar loads only for a non-empty
			// URL, otherwise the current image stays, and the voucher and unpaid counts drive
			// their badges.
			LoadingDialog.hideLoadingDialog();
			if (WebUtil.isSuccessCallback(jsonString)) {
				// 解析返回的json字符串
				NewMyinfo myinfo = FastjsonTools.toJsonObj(jsonString,
						NewMyinfo.class);
				String imgUrl = myinfo.getHeadimage();
				// 显示image
				if (!TextUtils.isEmpty(imgUrl)) {
					bitmapUtils.display(iv_login_photo, imgUrl);
				}
				// 显示昵称
				tv_nick_name.setText(myinfo.getNickname());
				// 显示气泡（类似微信加的多出来圆圈）
				int voucherCount = myinfo.getVouchercount();
				showVoucherCount(voucherCount);
				int unpaycount = myinfo.getPaycount();
				showUnpayCount(unpaycount);
			}
		}

	};

	// 失败回调
	private IWebCallback webFailback = new IWebCallback() {

		@Override
		public void webCallback(String jsonString) {
			// Only dismisses the loading dialog; panels and badges keep what they showed before.
			LoadingDialog.hideLoadingDialog();
		}

	};

	// 新消息数量回调
	private IWebCallback webCallback2 = new IWebCallback() {
		@Override
		public void webCallback(String jsonString) {

			// Expects a JSON object with an integer count field: a reply of {"count":3} shows the
			// badge with "3", while {"count":0} hides it. Malformed text or a missing field throws
			// JSONException, which is caught and printed, leaving the badge unchanged.
			Log.i("rex", jsonString);
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				int msgNum = jsonObject.getInt("count");
				showMsgCount(msgNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * @param voucherCount
	 *            设置代金券的徽章数量
	 */
	private void showVoucherCount(int voucherCount) {
		// Text is set even when hiding, so the badge never shows a stale number later; zero hides,
		// any other value shows, e.g. 2 gives a visible "2".
		bv_voucher.setText(voucherCount + "");
		if (voucherCount == 0) {
			bv_voucher.hide();
		} else {
			bv_voucher.show();
		}
	}

	/**
	 * @param unpaycount
	 *            设置未付款订单的徽章
	 */

	private void showUnpayCount(int unpaycount) {

		// Same rule as the voucher badge: the text is always updated, zero hides and any other
		// value shows.
		bv_unpay.setText(unpaycount + "");
		if (unpaycount == 0) {
			bv_unpay.hide();
		} else {
			bv_unpay.show();
		}
	}

	private void showMsgCount(int msgNum) {

		// Same zero-hides rule, applied to the badge on the title bar's message icon.
		bv_msg.setText(msgNum + "");
		if (msgNum == 0) {
			bv_msg.hide();
		} else {
			bv_msg.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK is handled, so a cancelled login leaves isLogin and the panels as they
		// were. Both login codes refresh state through refreshLoginResult; code 18 then replays
		// clickView unless the login screen reported automatic_login as true, and code 19 updates
		// the avatar.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_FOR_LOGIN_1) // 登陆界面返回(登陆前)
			{
				// 判断登陆结果，刷新界面
				refreshLoginResult();
			} else if (requestCode == REQUEST_CODE_FOR_LOGIN_2) // 登陆界面返回(登陆后)
			{
				// 判断登陆结果，刷新界面
				refreshLoginResult();
				// 根据返回结果判断是否需要进入登陆后的目的界面
				boolean automaticLogin = data.getBooleanExtra(
						"automatic_login", false);
				// Replays the tap on the remembered row, which now passes the isLogin check in
				// onClick and opens its page; if no token was stored, the replayed tap starts
				// login again.
				if (!automaticLogin && clickView != null) // 进入登陆后的目的界面
				{
					clickView.performClick();
				}
			} else if (requestCode == REQUEST_CODE_FOR_MYINFO_1) // 个人信息界面返回
			{
				// The profile page returns its avatar URL in headUrl; an empty or absent value
				// keeps the current image.
				String headUrl = data
						.getStringExtra("headUrl");
				if (!TextUtils.isEmpty(headUrl)) {
					bitmapUtils.display(iv_login_photo, headUrl);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public int getBelowBannerIndex() {
		// Reports the fixed index 5 to the banner through IBelowBannerContainer.
		return 5;
	}
	
	private void rotateIcon(){
		// The banner fragment must already be in the inflated layout, which is why onCreate calls
		// this only after setContentView.
		BelowBanner below = (BelowBanner)getSupportFragmentManager().findFragmentById(R.id.new_open_shop_tv_rate_healthcare);
		below.rotateIcon(180, 90, 0, com.mileza.enjoylife.R.drawable.xunxian_icon_2, 0);
	}
	@Override
	public void onBackPressed() {
		// Back opens MainActivity instead of calling super, so the back key does not finish this
		// activity.
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
	}
	
	private void login(boolean isGoForward) {
		Intent intent_login = new Intent(this, LoginActivity.class);
		intent_login.putExtra(LoginActivity.LOGIN_TYPE_REFRESH_RREVIOUSPAGE, true); // login answers RESULT_OK only when asked
		// isGoForward picks the request code: true, from a protected row, uses
		// REQUEST_CODE_FOR_LOGIN_2 so the row can be replayed; false, from the login button, uses
		// REQUEST_CODE_FOR_LOGIN_1, which only refreshes.
		if (isGoForward) {
			startActivityForResult(intent_login, REQUEST_CODE_FOR_LOGIN_2);
		} else {
			startActivityForResult(intent_login, REQUEST_CODE_FOR_LOGIN_1);
		}
	}
	
	private void refreshLoginResult() {
		// 判断登陆结果
		String token = SharePerferenceHelper.getToken();
		if (TextUtils.isEmpty(token)) {
			isLogin = false;
		} else {
			isLogin = true;
		}
		//更新界面
		showViewByIsLogin(isLogin);
		//请求数据
		requestData();
	}

	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id, matching the ids bound in the three init helpers.
		// Only the coupon and address cases check isLogin; when logged out they call login(true)
		// and then set clickView, which still happens before the result arrives because the result
		// is delivered later on the main thread.
		switch (v.getId()) {
		// 代金券
		case R.id.view_master_say_item_iv_photo:
			// 判断是否登陆，未登陆登陆后自动跳转到次页面
			if (isLogin) {
				Intent intent_voucher = new Intent(this, StaticWebpageActivity.class);
				intent_voucher.putExtra("url",WebUtil.toUrlForFirstPage("http://wap.shop.example/wap/tmpl/member/voucher_list.html"));
				startActivity(intent_voucher);
			} else {
				// 登陆
				login(true);
				// 点击的View
				clickView = rl_coupon;
			}
			break;
		// 收货地址
		case R.id.view_master_say_item_tv_title:
			// 判断是否登陆，未登陆登陆后自动跳转到次页面
			if (isLogin) {
				Intent intent_address = new Intent(this, AddressActivity.class);
				startActivity(intent_address);
			} else {
				login(true);
				clickView = rl_address;
			}
			break;
		// 我的喜欢（收藏的商品）
		case R.id.view_mastersay_item_iv_pic:
			// Favourite, shop collection, contact, feedback, about and version rows open their
			// pages with no login check.
			Intent intent_favorite = new Intent(this, MyAttentionActivity.class);
			startActivity(intent_favorite);
			break;
		// 我的收藏（收藏的店铺）
		case R.id.view_mastersay_item_ll_price:
			Intent intent_collection = new Intent(this, CollectShopActivity.class);
			startActivity(intent_collection);
			break;
		// 联系人
		case R.id.view_mastersay_item_tv_old_price:
			Intent intent_contract = new Intent(this, ContractPageActivity.class);
			startActivity(intent_contract);
			break;
		// 意见反馈
		case R.id.view_mastersay_item_ib_cart:
			Intent intent_feedback = new Intent(this, FeedBackActivity.class);
			startActivity(intent_feedback);
			break;
		// 关于
		case R.id.activity_new_wode_iv_coupon:
			Intent intent_about = new Intent(this, StaticWebpageActivity.class);
			intent_about.putExtra("url", "http://wap.shop.example/wap/tmpl/help/life.html");
			startActivity(intent_about);
			break;
		// 版本升级
		case R.id.activity_new_wode_iv_address:
			Intent intent_version = new Intent(this, VersionPageActivity.class);
			startActivity(intent_version);
			break;
		// 清除缓存
		case R.id.activity_new_wode_iv_collection:
			Tools.toastShow("清除本地缓存成功！");
			break;
		// 登陆前的用户图片——去登录
		case R.id.activity_new_wode_iv_order:
			login(false);
			break;
		// 登陆后的用户图片
		case R.id.activity_new_wode_iv_contact_arrow:
			Intent intent_myinfo = new Intent(this, NewMyInfoActivity.class);
			// Started for a result so that a changed avatar comes back under
			// REQUEST_CODE_FOR_MYINFO_1.
			startActivityForResult(intent_myinfo, REQUEST_CODE_FOR_MYINFO_1);
			break;
		// 用户订单管理
		case R.id.activity_new_wode_iv_feedback:
			// The five order entries all open MyOrderPageActivity and differ only in extras: type
			// runs from 0 to 4 with a matching title, and fiTui is true only for the refund entry,
			// type 4.
			Intent intent_order_manage = new Intent(this,
					MyOrderPageActivity.class);
			intent_order_manage.putExtra("fiTui", false);
			intent_order_manage.putExtra("type", 0);
			intent_order_manage.putExtra("title", "全部订单");
			startActivity(intent_order_manage);
			break;
		// 用户未付款的订单
		case R.id.activity_new_wode_iv_version:
			Intent intent_order_nopay = new Intent(this, MyOrderPageActivity.class);
			intent_order_nopay.putExtra("fiTui", false);
			intent_order_nopay.putExtra("type", 1);
			intent_order_nopay.putExtra("title", "待付款");
			startActivity(intent_order_nopay);
			break;
		// 未收货
		case R.id.activity_new_wode_tv_version:
			Intent intent_order_noget = new Intent(this, MyOrderPageActivity.class);
			intent_order_noget.putExtra("fiTui", false);
			intent_order_noget.putExtra("type", 2);
			intent_order_noget.putExtra("title", "待收货");
			startActivity(intent_order_noget);
			break;
		// 已收货
		case R.id.activity_new_wode_iv_clear:
			Intent intent_order_get = new Intent(this, MyOrderPageActivity.class);
			intent_order_get.putExtra("fiTui", false);
			intent_order_get.putExtra("type", 3);
			intent_order_get.putExtra("title", "已收货");
			startActivity(intent_order_get);
			break;
		// 退款
		case R.id.activity_new_wode_rl_login_photo:
			Intent intent_order_tui = new Intent(this, MyOrderPageActivity.class);
			intent_order_tui.putExtra("fiTui", true);
			intent_order_tui.putExtra("type", 4);
			intent_order_tui.putExtra("title", "退款/售后");
			startActivity(intent_order_tui);
			break;
		default:

			break;
		}
	}

}
