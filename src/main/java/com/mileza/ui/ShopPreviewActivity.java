/*
 * Shows a shop's preview page in a WebPage and lets the user share either the whole shop or one
 * goods item from it. onCreate takes the shop id from the "shopid" intent extra, or the stored
 * shop id when that is empty, and only then calls initView, which builds the preview URL from it.
 * JavaScript alerts from the page carry goods fields that shareGoods parses and passes to
 * ProWebAlertEvent, while the title bar's right button shares the shop through ProShareDialog. The
 * nested static classes are callbacks and runnables that reach back through an activity reference
 * to shared fields such as sharePopupWindow, shopName, shopImg and handler.
 */
package com.mileza.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.ProShareDialog;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.fragment.TitleBar;
import com.mileza.utils.AsyncImageLoader;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.ShareUtils;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;
import com.mileza.webviewinterface.BaseWebPage;
import com.mileza.webviewinterface.ProWebAlertEvent;
import com.mileza.webviewinterface.WebPage;

import java.io.File;

import org.json.JSONObject;

public class ShopPreviewActivity extends BaseActivity {
	/**
	 * Its left button closes the screen, its right button shares the shop, and its text shows each
	 * page title passed in by PageTitleListener.
	 */
	TitleBar shop_preview_titlebar;
	private WebPage webView;
	private String shop_id;
	private ProShareDialog proShareDialog;
	private ProWebAlertEvent proWebAlertEvent;
	private SharePopupWindow sharePopupWindow;
	/**
	 * Created by the field initializer, so it exists before onCreate runs; every shop-share popup
	 * is built with this one listener, which reads shopName, shopUrl and shopImg only when a
	 * button is clicked.
	 */
	private View.OnClickListener shareClickListener = new ShopShareClickListener(this);
	/**
	 * shopName and shopImg are filled from the shop-info reply in ShopInfoCallback, and an empty
	 * shopImg is what makes ShowShopShareListener fetch that reply.
	 */
	private String shopName, shopImg, shopUrl;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, so the
	 * follow toasts posted here run on that thread, and AddToCartCallback sends its messages here
	 * too.
	 */
	private Handler handler = new Handler();

	public String getShopName() { return shopName; }
	public void setShopName(String shopName) { this.shopName = shopName; }
	
	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_order_tag);
		proWebAlertEvent = new ProWebAlertEvent(this);
		proShareDialog = new ProShareDialog(this);
		// Decides which shop is previewed; a missing or empty extra falls back to the stored shop
		// id.
		String shopId = getIntent().getStringExtra("shopid");
		if (TextUtils.isEmpty(shopId)) {
			// Concatenating with "" turns whatever getShopId returns into a string, so 7 becomes
			// "7".
			setShop_id(SharePerferenceHelper.getShopId() + "");
		}else{
			setShop_id(shopId);
		}
		
		// initView reads getShop_id to build the preview URL, so the id must already be set at
		// this point.
		initView();
	}

	private void initView() {
		shop_preview_titlebar = (TitleBar)findViewById(R.id.sendByFuZhiId);
		shop_preview_titlebar.setEditVisibility(View.GONE);
		shop_preview_titlebar.setLeftVisibity(View.VISIBLE, R.drawable.btn_corners_red);
		shop_preview_titlebar.setRightVisibity(View.VISIBLE, R.drawable.chenggong_icon);
		// Hides one child view inside the title bar, looked up by id within the bar rather than
		// the whole layout.
		shop_preview_titlebar.findViewById(R.id.shelf_manage_list_item_sellcount).setVisibility(View.GONE);
		shop_preview_titlebar.bindLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebPage)findViewById(R.id.dialog_cancelBtmIdw);
		String previewUrl = WebUtil.getShopPreviewUrl(getShop_id());
		// JavaScript is enabled before the page loads so that its scripts run, including the
		// alerts that carry share data.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnReceivedTitleListener(new PageTitleListener(this));
		webView.load(previewUrl);
		webView.setOnJsAlertListener(new BaseWebPage.OnJsAlertListener() {
			
			@Override
			public boolean shouldJsAlertLoading(WebView view, String url, String message) {
				// Every alert message is handed to shareGoods, which ignores any message not
				// starting with "shareGoods".
				shareGoods(message);
				return false;
			}
		});
		shop_preview_titlebar.bindRightOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareShop();
			}
		});
	}
	
	private void shareShop(){
		// The title uses the stored shop name, not the shopName field that the shop-info reply
		// fills.
		String title = "【" + SharePerferenceHelper.getShopName() + "】大千世界，值此一点！";
		String description = "男神女神戳进来！小铺新开，暖店特惠，潮流鲜锋，尽在ShopApp卖家版！";
		// The shared link is built separately from the preview URL, although both come from the
		// same shop id.
		String shareUrl = WebUtil.getShareShopPreviewUrl(getShop_id()); 
		// This local shadows the shopImg field; the field is left unchanged.
		String shopImg = SharePerferenceHelper.getShopIcon();
		proShareDialog.showShareDialog(title, description, shareUrl, shopImg, false);
	}
	
	/**
	 * Fields after splitting: index 3 is the goods name, 4 the image, 5 the link and 6 the type.
	 * For example "shareGoods|:a|:b|:Tea|:t.jpg|:goods/9|:1" gives the type "1" title for "Tea". A
	 * type other than "0" or "1" leaves the title and description empty but still shares.
	 */
	private void shareGoods(String message){
		String title = "";
		String description = "";
		
		// The page passes the goods fields separated by "|:"
		if(message.startsWith("shareGoods")){
			// split takes a regular expression, so the pipe is escaped and the literal separator
			// is "|:".
			String [] msg = message.split("\\|:");
			String goodsName = msg[3];
			String goodstype = msg[6];
			if(goodstype.equals("0")){
				title = "【" + goodsName + "】抢购加急令！";
				description = "百万达人都不会错过的精品，不要做奥特曼哦！";
			}else if(goodstype.equals("1")){
				title = "【" + goodsName + "】吸金神器！";
				description = "淘货大咖的私家珍藏，达芬奇密码般神秘的全球精购！金屋藏娇？不如鲜铺臻选！";
			}
			
			if (!msg[5].startsWith("http://")) {
				if (msg[5].startsWith("/")) {
					msg[5] = "http://wap.shop.example/" + msg[5].substring(1);
				}else{
					msg[5] = "http://wap.shop.example/" + msg[5];
				}
			}
			
			// The link, msg[5], comes before the image, msg[4], in this call.
			proWebAlertEvent.shareGoods(title, description, msg[5], msg[4]);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the analytics session that onResume resumes; the two calls stay paired with the
		// activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Holds the screen for the cart prompt; PromptDismissListener and OpenCartListener
	 * reach the screen through it.
	 */
	static class CartPrompt {
		final ShopPreviewActivity activity;

		CartPrompt(ShopPreviewActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Only dismisses the dialog it was built with.
	 */
	static class PromptDismissListener implements View.OnClickListener {
		final CartPrompt prompt;
		final AlertDialog dialog;
		PromptDismissListener(CartPrompt prompt, AlertDialog dialog) {
			this.prompt = prompt;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			this.dialog.dismiss();
		}

	}

	/**
	 * Opens the cart screen from the prompt's activity, then dismisses the dialog.
	 */
	static class OpenCartListener implements View.OnClickListener {
		final CartPrompt prompt;
		final AlertDialog dialog;
		OpenCartListener(CartPrompt prompt, AlertDialog dialog) {
			this.prompt = prompt;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			Intent i = new Intent(this.prompt.activity, GouwucheActivity.class);
			this.prompt.activity.startActivity(i);
			this.dialog.dismiss();
		}

	}

	/**
	 * Puts each page title the WebPage reports into the title bar text; its dialog field is the
	 * one PopupAfterImageListener dismisses.
	 */
	static class PageTitleListener implements BaseWebPage.OnReceivedTitleListener {
		final ShopPreviewActivity activity;
		android.app.Dialog dialog;
		PageTitleListener(ShopPreviewActivity activity) {
			this.activity = activity;
		}

		public void onReceivedTitle(WebView view, String title) {
			// Each new title replaces the previous one, so the bar follows navigation inside the
			// page.
			this.activity.shop_preview_titlebar.setTextVisibility(title, View.VISIBLE);
		}

	}

	/**
	 * Parses a shop-info reply, stores the shop name, then loads the shop image asynchronously;
	 * PopupAfterImageListener shows the share popup when loading ends. Bad JSON or a missing key
	 * lands in the catch, so no image load starts and no popup appears.
	 */
	static class ShopInfoPopupCallback implements IWebCallback {
		final PageTitleListener titleListener;
		ShopInfoPopupCallback(PageTitleListener titleListener) {
			this.titleListener = titleListener;
		}

		public void webCallback(String jsonString) {
			try {
				JSONObject shopObj = new JSONObject(jsonString);
				String nShopName = shopObj.getString("shopname");
				this.titleListener.activity.setShopName(nShopName);
				final String imageUrl = shopObj.getString("shopimg");
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				// The listener is attached before execute, so it is in place when loading
				// finishes.
				asyncImageLoader.setOnCompleteListener(new PopupAfterImageListener(this));
				asyncImageLoader.execute(new String[]{imageUrl});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	static class PopupAfterImageListener implements AsyncImageLoader.OnCompleteListener {
		final ShopInfoPopupCallback shopInfoCallback;
		PopupAfterImageListener(ShopInfoPopupCallback shopInfoCallback) {
			this.shopInfoCallback = shopInfoCallback;
		}

		/**
		 * Runs whether or not the image load succeeded. The dialog
		 * is dismissed first. The popup held in sharePopupWindow is
		 * created only once and shown only when not already
		 * showing, so repeated completions never stack popups.
		 */
		public void onComplete(boolean isSuccess) {
			this.shopInfoCallback.titleListener.dialog.dismiss();
			if(this.shopInfoCallback.titleListener.activity.sharePopupWindow == null){
				this.shopInfoCallback.titleListener.activity.sharePopupWindow = new SharePopupWindow(this.shopInfoCallback.titleListener.activity, this.shopInfoCallback.titleListener.activity.shareClickListener);
			}
			if(!this.shopInfoCallback.titleListener.activity.sharePopupWindow.isShowing()){
				// The popup is anchored to the shop_preview_main view of the activity.
				this.shopInfoCallback.titleListener.activity.sharePopupWindow.showAtLocation((android.view.View) this.shopInfoCallback.titleListener.activity.findViewById(R.id.shop_preview_main),
						-1, 0, 0);
			}
		}

	}

	/**
	 * Opens goods detail links in GoodDetailActivity and lets every other URL follow
	 * WebViewClient's default handling.
	 */
	static class GoodsLinkClient extends WebViewClient {
		final ShopPreviewActivity activity;
		GoodsLinkClient(ShopPreviewActivity activity) {
			this.activity = activity;

		}

		/**
		 * URLs containing goodDetailTemp open GoodDetailActivity instead, and true is returned.
		 * The URL needs "goods_id=" followed by "&shopid=": "...goods_id=12&shopid=7" gives "12"
		 * and "7". Without that "&" part, the shop id is empty.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			if (url.contains(GoodDetailActivity.goodDetailTemp)) {
				Intent intent = new Intent(this.activity, GoodDetailActivity.class);
				// Everything before "goods_id=" is dropped, and only the next "&" piece is taken
				// as the shop. So "goods_id=12&x=1&shopid=7" gives the shop "x=1", which the
				// replace below leaves unchanged.
				String[] ids = url.substring(url.indexOf("goods_id=")).split("&");
				String good = ids[0];
				String shop = ids.length > 1 ? ids[1] : "";
				String goods_id = good.replace("goods_id=", "");
				String id_shop = shop.replace("shopid=", "");
				intent.putExtra(GoodDetailActivity.param_good_id, goods_id);
				intent.putExtra("shopid", id_shop);
				this.activity.startActivity(intent);
			} else {
				// WebViewClient's default returns false, letting the WebView load the URL itself.
				result = super.shouldOverrideUrlLoading(view, url);
			}

			return result;
		}

	}

	/**
	 * Title-bar style click handler that starts a shop-info fetch when no image is known yet, then
	 * shows the shared share popup.
	 */
	static class ShowShopShareListener implements View.OnClickListener {
		final ShopPreviewActivity activity;
		ShowShopShareListener(ShopPreviewActivity activity) {
			this.activity = activity;
		}

		/**
		 * When shopImg is empty, the shop name and image are fetched asynchronously. The popup
		 * below is shown without waiting for that reply, so the first share can run while
		 * shopImg is still empty.
		 */
		public void onClick(View v) {
			if (TextUtils.isEmpty(this.activity.shopImg)) {
				// The shop id is appended to whatever toUrl returns for the fixed base.
				String getShopUrl = WebUtil.toUrl("http://api.shop.example:8080/getshopname/android/") + this.activity.getShop_id();
				WebUtil.sendRequest(getShopUrl, new ShopInfoCallback(this));
			}
			// Created once and reused afterward whatever listener it was built with, including a
			// popup that ShowGoodsShareTask put in this field.
			if(this.activity.sharePopupWindow == null){
				this.activity.sharePopupWindow = new SharePopupWindow(this.activity, this.activity.shareClickListener);
			}
			if(!this.activity.sharePopupWindow.isShowing()){
				this.activity.sharePopupWindow.showAtLocation((View) this.activity.findViewById(R.id.shop_preview_main),
						-1, 0, 0);
			}
		}

	}

	/**
	 * Fills shopName and shopImg from the shop-info reply so later shop shares can use them.
	 */
	static class ShopInfoCallback implements IWebCallback {
		final ShowShopShareListener shareListener;
		ShopInfoCallback(ShowShopShareListener shareListener) {
			this.shareListener = shareListener;
		}

		/**
		 * The name is set before "shopimg" is read. If "shopimg" is missing,
		 * getString throws after the name is set, shopImg stays unset, and
		 * the next click fetches again.
		 */
		public void webCallback(String jsonString) {
			try {
				JSONObject shopObj = new JSONObject(jsonString);
				String nShopName = shopObj.getString("shopname");
				this.shareListener.activity.setShopName(nShopName);
				String imageUrl = shopObj.getString("shopimg");
				// Once set to a non-empty value, later clicks skip the fetch.
				this.shareListener.activity.shopImg = imageUrl;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Carries one goods item's name, link and image so they can be shown in a share popup, run
	 * later as a Runnable.
	 */
	static class ShowGoodsShareTask implements Runnable {
		final ShopPreviewActivity activity;
		final String goodsName;
		final String shopGoodsUrl;
		final String imageUrl;
		ShowGoodsShareTask(ShopPreviewActivity shopPreviewActivity, String goodsName, String shopGoodsUrl, String imageUrl) {
			this.activity = shopPreviewActivity;
			this.goodsName = goodsName;
			this.shopGoodsUrl = shopGoodsUrl;
			this.imageUrl = imageUrl;
		}

		/**
		 * The popup is created anew for each run so that its click listener uses this run's
		 * goodsName, shopGoodsUrl and imageUrl.
		 */
		public void run() {
			// A showing popup is dismissed before the field is overwritten; otherwise it would
			// stay on screen with nothing left referencing it.
			if(this.activity.sharePopupWindow != null && this.activity.sharePopupWindow.isShowing()){
				this.activity.sharePopupWindow.dismiss();
			}
			this.activity.sharePopupWindow = new SharePopupWindow(this.activity, new GoodsShareClickListener(this));
			if(!this.activity.sharePopupWindow.isShowing()){
				this.activity.sharePopupWindow.showAtLocation((android.view.View) this.activity.findViewById(R.id.shop_preview_main),
						-1, 0, 0);
			}
		}

	}

	/**
	 * Maps the three share button ids to share calls filled with the goods data held by its task.
	 */
	static class GoodsShareClickListener implements View.OnClickListener {
		final ShowGoodsShareTask task;
		GoodsShareClickListener(ShowGoodsShareTask task) {
			this.task = task;
		}

		public void onClick(View v) {
			File file=new File("/sdcard/mileza/","share.jpg");
			BitmapFactory.decodeFile(file.getPath());
			String title = "最潮爆品" + this.task.goodsName + "，快快来抢购啦！";
			String description = "我在ShopApp发现了一个不错的商品，赶快来看看吧。";
			switch (v.getId()) {
				case R.id.ib_share_weixin:
					// The first argument is 0 for ib_share_weixin and 1 for ib_share_pengyouquan;
					// all other arguments match.
					ShareUtils.shareToWeixin(0, title, description, this.task.shopGoodsUrl, this.task.imageUrl, false);
					break;
				case R.id.ib_share_pengyouquan:
					ShareUtils.shareToWeixin(1, title, description, this.task.shopGoodsUrl, this.task.imageUrl, false);
					break;
				case R.id.ib_share_sina:
					// sendMessage takes the activity and puts the image before the link.
					ShareUtils.sendMessage(this.task.activity, title, this.task.imageUrl, this.task.shopGoodsUrl, false);
					break;
				default :
					break;
			}
		}

	}

	/**
	 * Maps the same three share button ids to share calls filled with the activity's current shop
	 * fields.
	 */
	static class ShopShareClickListener implements View.OnClickListener {
		final ShopPreviewActivity activity;
		ShopShareClickListener(ShopPreviewActivity activity) {
			this.activity = activity;
		}

		/**
		 * shopUrl is the link and shopImg is the image. shareToWeixin takes the link first,
		 * while sendMessage takes the image first, matching the goods share order. Any other view
		 * id does nothing.
		 */
		public void onClick(View v) {
			File file=new File("/sdcard/mileza/","share.jpg");
			BitmapFactory.decodeFile(file.getPath());
			// The title is read when the button is clicked, so a name stored by a shop-info reply
			// after the popup opened is still used.
			String title = this.activity.getShopName();
			switch (v.getId()) {
				case R.id.ib_share_weixin:
					ShareUtils.shareToWeixin(0, title, "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！", this.activity.shopUrl, this.activity.shopImg, false);
					break;
				case R.id.ib_share_pengyouquan:
					ShareUtils.shareToWeixin(1, title, "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！", this.activity.shopUrl, this.activity.shopImg, false);
					break;
				case R.id.ib_share_sina:
					ShareUtils.sendMessage(this.activity, title, this.activity.shopImg, this.activity.shopUrl, false);
					break;
				default :
					break;
			}
		}

	}

	/**
	 * Turns a follow request's JSON reply into a success toast or the server's failure message.
	 */
	static class FollowResultCallback implements IWebCallback {
		final ShopPreviewActivity activity;
		FollowResultCallback(ShopPreviewActivity activity) {
			this.activity = activity;
		}

		/**
		 * The reply needs a boolean "success". When it is false, a missing "message" makes
		 * getString throw, and no toast appears. Both toasts are posted through the activity's handler rather
		 * than shown directly.
		 */
		public void webCallback(String jsonString) {
			try {
				JSONObject favoriteResult = new JSONObject(jsonString);
				boolean success = favoriteResult.getBoolean("success");
				if (success) {
					this.activity.handler.post(new FollowSuccessToast(this));
				} else {
					String message = favoriteResult.getString("message");
					this.activity.handler.post(new FollowFailureToast(this,message));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	static class FollowSuccessToast implements Runnable {
		final FollowResultCallback callback;
		FollowSuccessToast(FollowResultCallback callback) {
			this.callback = callback;
		}

		/**
		 * Shows the follow-success toast; it is posted through the activity's handler.
		 */
		public void run() {
			Tools.toastShow("关注成功");
		}

	}

	static class FollowFailureToast implements Runnable {
		final FollowResultCallback callback;
		final String message;
		FollowFailureToast(FollowResultCallback callback, String message) {
			this.callback = callback;
			this.message = message;
		}

		/**
		 * Shows the server's failure message exactly as received, posted through the activity's handler.
		 */
		public void run() {
			Tools.toastShow(this.message);
		}

	}

	/**
	 * Posts an add-to-cart request for one goods item; AddToCartCallback forwards the reply to the
	 * activity's handler.
	 */
	static class AddToCartTask implements Runnable {
		final ShopPreviewActivity activity;
		final String token;
		final String appid;
		final int goodId;
		final long sid;
		AddToCartTask(ShopPreviewActivity shopPreviewActivity, String token, String appid, int goodId, long sid) {
			this.activity = shopPreviewActivity;
			this.token = token;
			this.appid = appid;
			this.goodId = goodId;
			this.sid = sid;
		}

		public void run() {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("usertoken", this.token);
				jsonObject.put("appid", this.appid);
				jsonObject.put("goodid", this.goodId);
				jsonObject.put("shopid", this.sid);
				// Each run adds exactly one unit of the goods item.
				jsonObject.put("count", 1);
				final String addCartUrl = WebUtil.toUrl("http://api.shop.example:8080/addtocart/android/");
				// A JSONException from any put above is caught before the request is sent.
				WebUtil.PostRequest(addCartUrl, jsonObject, new AddToCartCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wraps a successfully parsed add-to-cart reply in a Message for the activity's handler.
	 */
	static class AddToCartCallback implements IWebCallback {
		final AddToCartTask task;
		AddToCartCallback(AddToCartTask task) {
			this.task = task;
		}

		/**
		 * Passes the parsed reply as msg.obj to the activity's
		 * handler. A reply that is not valid JSON is only printed, and no
		 * message is sent.
		 */
		public void webCallback(String jsonString) {
			try {
				JSONObject resultJson = new JSONObject(jsonString);
				// Only obj is set; what keeps its default of 0.
				Message msg = new Message();
				msg.obj = resultJson;
				this.task.activity.handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
