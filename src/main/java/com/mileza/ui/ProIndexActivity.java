/*
 * Builds the home screen. On create it may register an alias, wires the four feature tiles, the
 * four header icons and the banner to one click handler, adds badges and a full-screen retry
 * layer, and then fetches the first-page data. requestData sends the stored token and passes the
 * JSON to dealIndexInfo, which sets the badge counts, the banner text, the per-tile enabled flags
 * and their refusal messages, and stores shop details in preferences. onClick uses those flags to
 * either open a tile's screen or toast its message. The data is refetched silently on each resume
 * once the first response has arrived.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.ActivityManagerUtil;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;
import com.mileza.zxing.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class ProIndexActivity extends BaseActivity implements View.OnClickListener {

	private ImageView saoBtn, teamBtn, msgBtn, setBtn;
	private RelativeLayout stockGoodsBtn, sellGoodsBtn,
			myFormBtn, assetBtn;
	private ImageView dingdan_icon;
	private BadgeView formBadge, msgBadge;
	private LinearLayout index_pro_intoBanner;
	private TextView bannerText;
	/**
	 * Set true just before the first fetch and cleared only in the success callback, so onResume,
	 * which runs right after onCreate, does not fire a second request while the first is pending;
	 * after a failed first load it stays true until a retry succeeds.
	 */
	private boolean isFristRequest = false;

	/**
	 * Whether each tile may open its screen; all start false, so taps before a successful response
	 * only toast.
	 */
	private boolean stockable, sellable, formable, assetable;
	private RelativeLayout rl_fram;// 刷新界面
	/**
	 * Toasted when the matching tile is disabled; until the server supplies text, each holds the
	 * network error message.
	 */
	private String stockMsg = "网络异常";
	private String sellMsg = "网络异常";
	private String formMsg = "网络异常";
	private String assetMsg = "网络异常";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_shop_type_1);
		UpdateConfig.setDebug(true);
		// Runs an update check on every creation of this screen.
		UmengUpdateAgent.forceUpdate(this);

		checkAlias();
		// Order matters: initBadgeView attaches badges to dingdan_icon and msgBtn, which initView
		// looks up first, and the failure callback in requestData uses rl_fram, which
		// initNoNetWork sets.
		initView();
		initBadgeView();
		initNoNetWork();

		isFristRequest = true;
		requestData(isFristRequest);

	}

	/**
	 * With isShowLoading true, the request shows the loading dialog and lets both callbacks toggle
	 * the retry layer; a silent refresh (false) touches neither, so a failed background refresh
	 * shows nothing.
	 */
	private void requestData(final boolean isShowLoading) {
		if (isShowLoading) {
			LoadingDialog.showLoadingDialog(ProIndexActivity.this);
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", SharePerferenceHelper.getToken());
			String url = WebUtil.toUrl("firstpage", WebUtil.PRO_FIRSTPAGE,
					params);
			WebUtil.sendRequest(url, null, new IWebCallback() {

				@Override
				public void webCallback(String json) {
					Log.i("rex", json);
					isFristRequest = false;
					if (isShowLoading) {
						LoadingDialog.hideLoadingDialog();
						// A visible load that succeeds hides the retry layer again after an
						// earlier failure.
						rl_fram.setVisibility(View.GONE);
					}
					dealIndexInfo(json);

				}
			}, new IWebCallback() {

				@Override
				public void webCallback(String json) {

					if (isShowLoading) {
						LoadingDialog.hideLoadingDialog();
						// Uncovers the retry layer, whose button calls this method again with
						// loading shown.
						rl_fram.setVisibility(View.VISIBLE);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initBadgeView() {
		// Badge on the order icon that shows ordercount; the one below on the message icon shows
		// msgcount.
		formBadge = new BadgeView(this, dingdan_icon);
		formBadge.setTextSize(12);
		formBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		formBadge.setBadgeMargin(1, 0);

		msgBadge = new BadgeView(this, msgBtn);
		msgBadge.setTextSize(10);
		msgBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
	}

	private void initView() {
		stockGoodsBtn = (RelativeLayout) findViewById(R.id.yingdao_jinhuoId);
		sellGoodsBtn = (RelativeLayout) findViewById(R.id.menu_left_frag);
		myFormBtn = (RelativeLayout) findViewById(R.id.sidenav_shangcheng);
		assetBtn = (RelativeLayout) findViewById(R.id.sidenav_baojian);

		stockGoodsBtn.setOnClickListener(this);
		sellGoodsBtn.setOnClickListener(this);
		myFormBtn.setOnClickListener(this);
		assetBtn.setOnClickListener(this);

		saoBtn = (ImageView) findViewById(R.id.image_guanzhu);
		teamBtn = (ImageView) findViewById(R.id.tv_guanzhu);
		msgBtn = (ImageView) findViewById(R.id.sidenav_muying);
		setBtn = (ImageView) findViewById(R.id.sidenav_huodong);
		saoBtn.setOnClickListener(this);
		teamBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);

		dingdan_icon = (ImageView) findViewById(R.id.sidenav_xiuxian);

		index_pro_intoBanner = (LinearLayout) findViewById(R.id.tv_guanzhu_num);
		index_pro_intoBanner.setOnClickListener(this);
		bannerText = (TextView) findViewById(R.id.xunxian_layout_icon_gouwuche);
	}

	private void initNoNetWork() {
		// Inflated and added over the main content at full size; rl_fram inside it is the overlay
		// that requestData shows on failure and hides on success.
		View mWebErrorView = LayoutInflater.from(this).inflate(
				com.mileza.enjoylife.R.layout.view_webview_load_failed, null, true);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		addContentView(mWebErrorView, layoutParams);
		rl_fram = (RelativeLayout) mWebErrorView
				.findViewById(R.id.tv_wode_location);
		Button btn_refresh = (Button) mWebErrorView
				.findViewById(R.id.view_wode_click);
		// 点击屏幕重试
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData(true);
			}
		});

	}

	/**
	 * Does nothing unless success is true; a missing key read with a get method, such as
	 * approveword or either array, throws and is caught, so every field after that point keeps its
	 * old value.
	 */
	private void dealIndexInfo(String json) {
		try {

			JSONObject obj = new JSONObject(json);
			boolean successful = obj.getBoolean("success");
			if (successful) {
				String msgcount = obj.optString("msgcount");
				int ordercount = obj.optInt("ordercount");
				String approveword = obj.getString("approveword");
				// msgcount is compared as text, so any value other than "0", e.g. "3", shows the
				// badge with that text.
				if (!msgcount.equals("0")) {
					msgBadge.setText("" + msgcount);
					msgBadge.show();
				} else {
					msgBadge.hide();
				}
				// ordercount is read as a number; for example 5 shows "5" and 0 hides the badge.
				if (ordercount != 0) {
					formBadge.setText("" + ordercount);
					formBadge.show();
				} else {
					formBadge.hide();
				}
				if (!TextUtils.isEmpty(approveword)) {
					index_pro_intoBanner.setVisibility(View.VISIBLE);
					bannerText.setText(approveword);
				} else {
					// INVISIBLE keeps the banner's space in the layout, unlike GONE.
					index_pro_intoBanner.setVisibility(View.INVISIBLE);
				}

				// Both arrays are read by position: 0 stock, 1 sell, 2 order, 3 asset, matching
				// the four tiles in onClick; an array shorter than four throws and stops
				// processing there.
				JSONArray btnenabled = obj.getJSONArray("btnenabled");
				JSONArray btnmessages = obj.getJSONArray("btnmessages");
				if (btnenabled.getBoolean(0)) {
					stockable = btnenabled.getBoolean(0);
				}
				if (btnenabled.getBoolean(1)) {
					sellable = btnenabled.getBoolean(1);
				}
				if (btnenabled.getBoolean(2)) {
					formable = btnenabled.getBoolean(2);
				}
				if (btnenabled.getBoolean(3)) {
					assetable = btnenabled.getBoolean(3);
				}
				stockMsg = btnmessages.getString(0);
				sellMsg = btnmessages.getString(1);
				formMsg = btnmessages.getString(2);
				assetMsg = btnmessages.getString(3);
				// Each shop field is saved only when non-empty, so an empty value keeps whatever
				// was stored before.
				String shopid = obj.getString("shopid");
				if (!TextUtils.isEmpty(shopid)) {
					SharePerferenceHelper.saveShopId(shopid);
				}
				String shopname = obj.getString("shopname");
				if (!TextUtils.isEmpty(shopname)) {
					SharePerferenceHelper.saveShopName(shopname);
				}
				String shopicon = obj.getString("shopicon");
				if (!TextUtils.isEmpty(shopicon)) {
					SharePerferenceHelper.saveShopIcon(shopicon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls WebUtil.setAlias with the stored user id only when a token exists and no alias has
	 * been stored yet.
	 */
	private void checkAlias() {
		final String taken = SharePerferenceHelper.getToken();
		final String alias = SharePerferenceHelper.getAlias();
		final String userid = SharePerferenceHelper.getUserId();
		if (!TextUtils.isEmpty(taken)) {
			if (TextUtils.isEmpty(alias)) {
				WebUtil.setAlias(this, userid);
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the new one.
		setIntent(intent);
		ActivityManagerUtil.getActivityManagerUtil().finishAllActivity(
				ProIndexActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen after the first response refreshes the data without a dialog.
		if (!isFristRequest) {
			requestData(false);
		}
		// Paired with MobclickAgent.onPause below for analytics session tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击扫一扫
		case R.id.image_guanzhu: {
			Intent saoIntent = new Intent(this, MipcaActivityCapture.class);
			startActivity(saoIntent);
			break;
		}
		case R.id.tv_guanzhu: {
			String url = "https://wap.shop.example/tmpl/team/whattheteam.html";
			// The team page receives the token as a query parameter, and which_view 1 is passed to
			// the web screen.
			url += "?token=" + SharePerferenceHelper.getToken();
			Intent teamIntent = new Intent(this, ProWebActivity.class);
			teamIntent.putExtra("url", url);
			teamIntent.putExtra("which_view", 1);
			startActivity(teamIntent);
			break;
		}
		case R.id.tv_guanzhu_num: {
			// Hides the banner on tap; the next refresh with a non-empty approveword shows it
			// again.
			index_pro_intoBanner.setVisibility(View.GONE);
			Intent proOrderIntent = new Intent(this, ProOrderActivity.class);
			startActivity(proOrderIntent);
			break;
		}
		// 引导进货
		case R.id.yingdao_jinhuoId:
			// Each tile opens its screen only if the last response enabled it; otherwise its
			// message is toasted.
			if (stockable) {
				Intent stockIntent = new Intent(this,
						ProStockGoodsFirstPageActivity.class);
				startActivity(stockIntent);
			} else {
				Tools.toastShow(stockMsg);
			}
			break;

		case R.id.menu_left_frag:
			if (sellable) {
				Intent sellIntent = new Intent(this, ProSellGoodsActivity.class);
				startActivity(sellIntent);
			} else {
				Tools.toastShow(sellMsg);

			}
			break;

		// 我的订单
		case R.id.sidenav_shangcheng:
			if (formable) {
				Intent orderIntent = new Intent(this, ProOrderActivity.class);
				startActivity(orderIntent);
			} else {
				Tools.toastShow(formMsg);
			}

			break;

		case R.id.sidenav_baojian:
			if (assetable) {
				Intent assetIntent = new Intent(this, ProMyAssetActivity.class);
				startActivity(assetIntent);
			} else {
				Tools.toastShow(assetMsg);

			}
			break;

		// 系统消息
		case R.id.sidenav_muying:
			Intent intent_system = new Intent(this,
					SystemMessageActivity.class);
			// The message screen gets message_type "0".
			intent_system.putExtra("message_type", "0");
			startActivity(intent_system);

			break;
		// 设置
		case R.id.sidenav_huodong:

			Intent infoIntent = new Intent(this, ProSetupActivity.class);
			startActivity(infoIntent);

			break;
		default:
			break;

		}
	}

	/**
	 * Time of the last back press that armed the exit; 0 makes the first press always just toast.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		pressedTwoBack();
	}

	private void pressedTwoBack() {
		// Press at time t toasts and records t; a press at t+1500 ms exits, while one at t+2500 ms
		// toasts again and re-arms.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Tools.toastShow("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			ActivityManagerUtil.getActivityManagerUtil().exitApp(this);
		}
	}

}
