/*
 * Hosts a web page inside a fragment and turns JavaScript alert messages from that page into
 * native actions. onCreate reads the url, title, refresh, pay and view-kind arguments. initView
 * builds the title bar and the WebPage once, wiring the left button to goBack and the right button
 * to whatever actions the page has enabled. Alert messages are matched by prefix and split on "|:"
 * or "|" into fields. The handlers store flags and ids that the right-button listener and
 * finishActivity read later, and most closing paths go through finishActivity, which builds the
 * result Intent according to the type of the host activity.
 */
package com.mileza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mileza.R;
import com.mileza.ui.GoodIntroductionActivity;
import com.mileza.ui.ProGoodDetailActivity;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;
import com.mileza.webviewinterface.BaseWebPage;
import com.mileza.webviewinterface.ProWebAlertEvent;
import com.mileza.webviewinterface.WebPage;

public class ProWebFragment extends Fragment {

	/**
	 * Argument key read in onCreate; its int value selects the branch in goBack, and any value
	 * other than VIEW_DEFAULT or VIEW_TEAM makes goBack do nothing.
	 */
	public static final String WHICH_VIEW = "which_view";// 加载界面，需要传过来的标识位，主要用于控制特殊标题栏，如：我的，团队
	public static final int VIEW_DEFAULT = 0;// 默认
	public static final int VIEW_TEAM = 1;// 团队

	private String myTitle = null;// 自己传入的title

	public WebPage webPage;
	private String url;
	private boolean isRefreshPre = false;// 如果为true：finish的时候，需要刷新shoppreview
	private boolean isPayUrl = false;// 如果为true :
										// finish的时候直接关闭，不检查webview历史

	private ProWebAlertEvent proWebAlertEvent;
	private View view;
	private NewTitleBar titleBar;

	private RelativeLayout rl_fram;
	private Button btn_refresh;

	/**
	 * Set by a showexit message; while true, a tap on the right button closes the page.
	 */
	private boolean canClose = false;
	private String purchaseFlag = "-1";// -1表示隐藏，0显示，1显示+请求网络
	/**
	 * Ids sent with a stockmessage and passed back to requestBatchPurchaseShowData when
	 * purchaseFlag is "1".
	 */
	private String purchaseGc_id = "";
	private String purchaseTag_id = "";

	/**
	 * Filled from a goodsdetails message; a later message with fewer fields leaves the earlier
	 * values in place.
	 */
	private String detail_goodid;
	private String detail_goodname;
	private String detail_goodicon;
	private boolean detail_canShare = false;
	private String detail_goodtype = "0";
	/**
	 * Set by a shareshop message and never cleared in this class, so from then on every
	 * right-button tap shares the shop.
	 */
	private boolean shoppreview_canShare = false;

	/**
	 * 控制特殊界面的标记位(主要是控制标题栏显示与刷新)
	 */
	private int whichView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			url = bundle.getString("url");
			myTitle = bundle.getString("title");
			isRefreshPre = bundle.getBoolean("isrefresh_pre", false);
			isPayUrl = bundle.getBoolean("ispayurl", false);
			// getInt returns 0 when the key is missing, so a page opened without it behaves as
			// VIEW_DEFAULT.
			whichView = bundle.getInt(WHICH_VIEW);
		}

		url = WebUtil.toUrlForFirstPage(url);

		// Created here, before onCreateView, so every message handler and click listener can use
		// it.
		proWebAlertEvent = new ProWebAlertEvent(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused across onCreateView calls; detaching it from its
		// previous parent lets the new container attach it without an already-has-parent error.
		if (view == null) {
			initView();
		}
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@SuppressLint("InflateParams")
	private void initView() {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.authorize_page, null, true);

		titleBar = (NewTitleBar) view.findViewById(R.id.ib_shangjia);
		titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
		titleBar.setLeftText("", View.GONE);
		titleBar.setCenterText("", View.VISIBLE);
		titleBar.setCenterImage(R.drawable.woyaofama_btn2,30,15, View.GONE);
		titleBar.setCenterSize(500,-1);
		titleBar.setRightText("批量进货", View.GONE);
		titleBar.setRightImage(0, View.GONE);
		titleBar.setRightImageSize(Tools.dip2px(getActivity(), 28), Tools.dip2px(getActivity(), 23));

		titleBar.bindLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		// Each flag is checked on its own, so one tap can run several actions, e.g. both purchase
		// and goods sharing when a stockmessage and a goodsdetails message have each enabled
		// theirs.
		titleBar.bindRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A purchaseFlag of "-1", or any value other than "0" and "1", starts nothing
				// here.
				if (purchaseFlag.equals("0")) {
					proWebAlertEvent.startBatchPurchaseActivity();
				} else if (purchaseFlag.equals("1")) {
					proWebAlertEvent.requestBatchPurchaseShowData(
							purchaseGc_id, purchaseTag_id);
				}

				if (detail_canShare) {
					shareGoods(
							detail_goodname,
							WebUtil.getShareGoodDetailUrl(
									detail_goodid,
									SharePerferenceHelper
											.getShopId()),
							detail_goodicon, detail_goodtype);
				}

				if (shoppreview_canShare) {
					shareShop();
				}

				if (canClose) {
					finishActivity();
				}
			}
		});

		// The pay flag, and the frame view with its refresh button, are given to the WebPage
		// before load is called at the end of this method.
		webPage = (WebPage) view.findViewById(R.id.rl_wode);
		webPage.setPayUrl(isPayUrl);
		rl_fram = (RelativeLayout) view.findViewById(R.id.tv_wode_location);
		btn_refresh = (Button) view.findViewById(R.id.view_wode_click);
		webPage.setFrameView(rl_fram, btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Made unclickable so that a second tap cannot start another reload.
				btn_refresh.setClickable(false);
				reload();
			}
		});

		webPage.setOnJsAlertListener(new BaseWebPage.OnJsAlertListener() {
			@Override
			public boolean shouldJsAlertLoading(WebView view, String url,
					String message) {
				Log.e("OnJsAlertListener  ", "" + message);

				// Dispatches on the message prefix; a message that matches no prefix is only
				// logged.
				if (message.startsWith("stockmessage")) {// 零手进货显示按钮

					dealBatchPurchaseProtocol(message);

				} else if (message.startsWith("paymessage")) {// 支付成功及失败处理

					dealPayProtocol(message);

				} else if (message.startsWith("shareGoods")) {// 分享商品

					dealShareGoodsProtocol(message);

				} else if (message.startsWith("addToShop")) {// 收藏商品

					dealAddToShopProtocol(message);

				} else if (message.startsWith("goodsdetails")) {// 商品详情页协议

					// The goods-detail handler casts the host to ProGoodDetailActivity, so under
					// any other host this message is ignored.
					if (getActivity() instanceof ProGoodDetailActivity) {
						dealGoodDetailProtocol(message);
					}

				} else if (message.startsWith("shareshop")) {// 分享店铺

					dealShareShopProtocol(message);

				} else if (message.startsWith("close")) {// 关闭并返回上级页面

					dealCloseProtocol(message);

				} else if (message.startsWith("message")) {// 弹出消息

					dealMessageProtocol(message);

				} else if (message.startsWith("showexit")) {// 取代安卓原生退出

					dealShowExitProtocol(message);

				}
				// Returns false for every message, whether or not it was handled.
				return false;
			}
		});
		webPage.setOnReceivedTitleListener(new BaseWebPage.OnReceivedTitleListener() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A non-blank title from the arguments overrides the page's title; a null or
				// whitespace-only one falls back to the title the page reports.
				if (myTitle != null) {
					if (!myTitle.trim().equals("")) {
						titleBar.setCenterText(myTitle, View.VISIBLE);
					} else {
						titleBar.setCenterText(title, View.VISIBLE);
					}
				} else {
					titleBar.setCenterText(title, View.VISIBLE);
				}

			}
		});
		webPage.setOnLoadListener(new BaseWebPage.OnLoadListener() {
			@Override
			public void onPageLoadStarted(WebView view, String url, Bitmap favicon) {
			}
			@Override
			public void onPageLoadFinished(WebView view, String url) {
			}
		});
		// 加载界面
		webPage.load(url);
	}

	/**
	 * 商品详情页协议: 0:隐藏;1:不能进货;2:可以进货
	 */
	public void dealGoodDetailProtocol(String message) {
		// Fields are separated by "|:"; e.g. "goodsdetails|:2|:id|:name|:icon|:1" passes purchase
		// state "2" to the activity and fills id, name, icon and type, while a state other than
		// "0", "1" or "2" is not forwarded.
		String[] info = message.split("\\|:");
		// 0:隐藏;1:不能进货;2:可以进货
		if (info[1].equals("0")) {
			((ProGoodDetailActivity) getActivity()).checkPurchase("0");
		} else if (info[1].equals("1")) {
			((ProGoodDetailActivity) getActivity()).checkPurchase("1");
		} else if (info[1].equals("2")) {
			((ProGoodDetailActivity) getActivity()).checkPurchase("2");
		}

		// Fields after index 1 are optional, and each one is copied only if present.
		int len = info.length;
		if (len > 2) {
			detail_goodid = info[2];
		}
		if (len > 3) {
			detail_goodname = info[3];
		}
		if (len > 4) {
			detail_goodicon = info[4];
		}
		if (len > 5) {
			detail_goodtype = info[5];
			// An empty type falls back to "0", which picks the first share text in shareGoods.
			if (TextUtils.isEmpty(detail_goodtype)) {
				detail_goodtype = "0";
			}
		}

		// Sharing is offered only when both the name and the icon are non-empty; the id is not
		// checked.
		if (!TextUtils.isEmpty(detail_goodname)
				&& !TextUtils.isEmpty(detail_goodicon)) {
			detail_canShare = true;
			titleBar.setRightImage(R.drawable.chenggong_icon, View.VISIBLE);
		} else {
			detail_canShare = false;
			titleBar.setRightImage(R.drawable.chenggong_icon, View.GONE);
		}
	}

	/**
	 * 显示进货按钮
	 */
	private void dealBatchPurchaseProtocol(String message) {
		// The purchase text is shown on every stockmessage, even when the flag it carries is "-1".
		titleBar.setRightText("批量进货", View.VISIBLE);
		// Expects at least four "|:"-separated fields, with the flag at index 1 and the gc and tag
		// ids at indexes 2 and 3.
		String[] infos = message.split("\\|:");

		// message:-1 : 隐藏(默认) ; 0 : 显示 , 1:显示+请求网络 ;
		purchaseFlag = infos[1];
		purchaseGc_id = infos[2];
		purchaseTag_id = infos[3];
	}

	/**
	 * 支付成功及失败处理
	 */
	private void dealPayProtocol(String message) {
		// Field 1 is the result, and fields 2 and 3 are passed to the result activity; for any
		// other result value the page stays open.
		String[] infos = message.split("\\|:");

		// message: 1表示成功，0表示失败
		if (infos[1].equals("1")) {// 支付成功
			proWebAlertEvent.startPaySuccessActivity(infos[2], infos[3]);
			getActivity().finish();
		} else if (infos[1].equals("0")) {// 支付失败
			proWebAlertEvent.startPayFaildActivity(infos[2], infos[3]);
			getActivity().finish();
		}
	}

	/**
	 * 分享商品
	 */
	private void dealShareGoodsProtocol(String message) {
		// Fields used: 3 is the name, 4 the image url, 5 the share url and 6 the goods type.
		String[] shareinfos = message.split("\\|:");
		String goodsName = shareinfos[3];
		String goodstype = shareinfos[6];
		if (!shareinfos[5].startsWith("http://")) {// js没按约定传完整路径
			if (shareinfos[5].startsWith("/")) {

				shareinfos[5] = "http://wap.example/"
						+ shareinfos[5].substring(1);
			} else {
				shareinfos[5] = "http://wap.example/" + shareinfos[5];
			}
		}
		shareGoods(goodsName, shareinfos[5], shareinfos[4], goodstype);
	}

	/**
	 * 分享店铺
	 */
	private void dealShareShopProtocol(String message) {
		// The shop's name, id and icon are read when the button is tapped, not taken from this
		// message.
		titleBar.setRightImage(R.drawable.chenggong_icon, View.VISIBLE);
		shoppreview_canShare = true;
	}

	/**
	 * 收藏商品
	 */
	private void dealAddToShopProtocol(String message) {
		String[] info = message.split("\\|:");
		String goodid = info[1];
		addToShop(goodid);
	}

	/**
	 * 返回并销毁当前页
	 */
	private void dealCloseProtocol(String message) {
		finishActivity();
	}

	/**
	 * 弹出toast提示信息
	 */
	private void dealMessageProtocol(String message) {
		// Splits on a single "|", not "|:": field 1 is the text and field 2 the duration.
		String[] infos = message.split("\\|");
		int sec = 0;
		try {
			// An unparsable duration leaves sec at 0.
			sec = Integer.parseInt(infos[2]);// 时长
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Values below 5 are taken as seconds, so 3 becomes 3000, while 5 or more, e.g. 2000, is
		// passed on unchanged.
		if (sec < 5) {
			sec = sec * 1000;
		}
		Tools.toastShow(infos[1], sec);
	}

	/**
	 * 打开或关闭原生返回功能
	 */
	private void dealShowExitProtocol(String message) {
		// Only the exact text "true" in field 1 shows the close action; anything else hides it and
		// clears canClose.
		String[] infos = message.split("\\|");
		// message:true 显示 关闭 动作,false 不显示
		if (infos[1].equals("true")) {
			titleBar.setRightText("关闭", View.VISIBLE);
			canClose = true;
		} else {
			titleBar.setRightText("关闭", View.GONE);
			canClose = false;
		}
	}

	/**
	 * 分享商品
	 * 
	 * @param goodstype
	 *        0, 1 或 2，决定分享的标题和描述
	 */
	private void shareGoods(String goodsName, String shareUrl,
			String imageUrl, String goodstype) {
		String shareTitle = "";
		String shareDescription = "";

		// A type other than "0", "1" or "2" leaves the title and description empty, and the share
		// is still sent.
		if (goodstype.equals("0")) {
			shareTitle = "【" + goodsName + "】" + "抢购加急令！";
			shareDescription = "百万达人都不会错过的精品，不要做奥特曼哦！";
		} else if (goodstype.equals("1")) {
			shareTitle = "【" + goodsName + "】" + "吸金神器！";
			shareDescription = "淘货大咖的私家珍藏，达芬奇密码般神秘的全球精购！金屋藏娇？不如鲜铺臻选！";
		} else if (goodstype.equals("2")) {
			shareTitle = "邀请码";
			shareDescription = "一秒开店？一手货源？一本万利？通通一码搞定！";
		}
		proWebAlertEvent.shareGoods(shareTitle, shareDescription, shareUrl,
				imageUrl);
	}

	/**
	 * 分享店铺
	 */
	private void shareShop() {
		// The shop name, id and icon all come from SharePerferenceHelper at call time.
		String shareTitle = "【" + SharePerferenceHelper.getShopName() + "】"
				+ "大千世界，值此一点！";
		String shareDescription = "男神女神戳进来！小铺新开，暖店特惠，潮流鲜锋，尽在鲜生活卖家版！";
		proWebAlertEvent.shareShop(shareTitle, shareDescription,
				WebUtil.getShareShopPreviewUrl(SharePerferenceHelper.getShopId()),
				SharePerferenceHelper.getShopIcon());
	}

	public void addToShop(String goodsid) {
		proWebAlertEvent.addToShop(goodsid, webPage);
	}

	public void reload() {
		webPage.reloadUrl();
	}

	public void goBack() {
		switch (whichView) {
		case VIEW_TEAM:
			// In the team view, load state 2 hands back navigation to the page's "goback"
			// JavaScript, states 0 and 1 close the page, and any other state does nothing.
			if (webPage.getLoadState() == 2) {
				webPage.invokeJavascript("goback", new String[] {}, true);
			} else if (webPage.getLoadState() == 0
					|| webPage.getLoadState() == 1) {
				finishActivity();
			}
			break;
		case VIEW_DEFAULT:
			// A pay page closes at once instead of stepping back through the web history.
			if (isPayUrl) {// 直接关闭

				finishActivity();

			} else {

				if (webPage.canGoBack()) {
					webPage.goBack();
				} else {
					finishActivity();
				}

			}
			break;
		default:
			break;
		}

	}

	private void finishActivity() {

		// The branches are checked in order, so a goods-detail or introduction host returns its
		// own result even when isRefreshPre is set.
		if (getActivity() instanceof ProGoodDetailActivity) {// 该界面是商品详情
			Intent data = new Intent();
			// The good id is put in the result only when the detail activity reports "1".
			if (((ProGoodDetailActivity) getActivity()).isIsPurchase().equals(
					"1")) {
				data.putExtra("goodid", ((ProGoodDetailActivity) getActivity())
						.getGoodsId());
			}
			getActivity().setResult(getActivity().RESULT_OK, data);
			getActivity().finish();
		} else if (getActivity() instanceof GoodIntroductionActivity) {// 该界面是商品介绍
			Intent data = new Intent();
			data.putExtra("ispurchase",
					((GoodIntroductionActivity) getActivity()).isPurchase());
			getActivity().setResult(getActivity().RESULT_OK, data);
			getActivity().finish();
		} else if (isRefreshPre) {
			Intent data = new Intent();
			data.putExtra("isrefreshpre", true);
			getActivity().setResult(getActivity().RESULT_OK, data);
			getActivity().finish();
		} else {
			getActivity().finish();
		}

	}

}
