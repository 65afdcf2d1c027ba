/*
 * Shows the cart page in a WebView above a native bar with the total, a delete button and a settle
 * button, and links the two through JavaScript. Each button runs getCartId in the page with type 0
 * or 1. The page answers by calling setCartId on the injected object, which starts a thread that
 * posts a CartEditTask to the main-thread handler. Type 0 sends a remove request; its callback
 * reloads the page and refreshes the banner's cart count. Type 1 opens the order page, or the
 * login screen when there is no token. setPrice posts a ShowPriceTask that shows or hides the bar,
 * and the static nested classes reach the activity's views only through the static getters.
 */
package com.mileza.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.fragment.BelowBanner;
import com.mileza.myInterface.IBelowBannerContainer;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

/**
 * 购物车: the cart web page over a bar with the total price, delete and settle. The bar's buttons
 * ask the page for the chosen cart lines (getCartId), and the page answers through the "android"
 * object with the lines and what to do with them.
 */
public class GouwucheActivity extends FragmentActivity implements IBelowBannerContainer {

	/**
	 * Created with the activity on the main thread, so it is bound to the main looper; every task
	 * that touches views is posted through it.
	 */
	private Handler handler = new Handler();
	private WebView webView;
	private View priceLayout;
	private TextView priceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gouwuche);
		webView = (WebView) findViewById(R.id.gouwuche_webview);
		priceLayout = findViewById(R.id.gouwuche_price_bar);
		priceText = (TextView) findViewById(R.id.gouwuche_price);
		findViewById(R.id.gouwuche_delete).setOnClickListener(new DeleteClickListener(this));
		findViewById(R.id.gouwuche_settle).setOnClickListener(new SettleClickListener(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new TitleChromeClient(this));
		webView.setWebViewClient(new CartLinkClient(this));
		// The page sees this object under the name "android", the same string the delete and
		// settle buttons pass to getCartId.
		webView.addJavascriptInterface(new CartScript(), "android");
		String url = getIntent().getStringExtra("url");
		// A missing or empty "url" extra falls back to GoodDetailActivity's default cart URL.
		webView.loadUrl(TextUtils.isEmpty(url) ? GoodDetailActivity.getCartUrl() : url);
	}

	public int getBelowBannerIndex() {
		return 2;
	}

	/**
	 * These static getters let the static nested classes, which hold the activity as an explicit
	 * field rather than as an outer instance, read its private fields.
	 */
	static Handler getHandler(GouwucheActivity activity) {
		return activity.handler;
	}

	static WebView getWebView(GouwucheActivity activity) {
		return activity.webView;
	}

	static View getPriceLayout(GouwucheActivity activity) {
		return activity.priceLayout;
	}

	static TextView getPriceText(GouwucheActivity activity) {
		return activity.priceText;
	}

	/** Called by the cart page (on a background thread); the work is posted to the main thread. */
	class CartScript {

		/**
		 * The chosen lines as "cartid|count,cartid|count": type 0 removes them from the cart, type
		 * 1 settles them.
		 */
		@JavascriptInterface
		public void setCartId(String cartId, int type) {
			// The thread itself only posts a CartEditTask, so the edit still runs on the main
			// thread; a null or blank cartId ends there with a toast.
			new CartEditThread(GouwucheActivity.this, cartId, type).start();
		}

		/** The total of the chosen lines; 0 hides the total. */
		@JavascriptInterface
		public void setPrice(float price) {
			// Posted because the bar and its text may only be changed on the main thread.
			handler.post(new ShowPriceTask(GouwucheActivity.this, price));
		}
	}

	/**
	 * 立即结算事件
	 *
	 */
	static class ConfirmPayClickListener implements View.OnClickListener {
		final GouwucheActivity activity;

		ConfirmPayClickListener(GouwucheActivity gouwucheActivity) {
			this.activity = gouwucheActivity;
		}

		/**
		 * Opens login when no token is stored, otherwise ConfirmPayActivity directly, with no
		 * extras in either case.
		 */
		public void onClick(View v) {
			String token = SharePerferenceHelper.getToken();
			Intent intent = new Intent();
			if (TextUtils.isEmpty(token)) {
				intent.setClass(activity, LoginActivity.class);
			} else {
				intent.setClass(activity, ConfirmPayActivity.class);
			}
			activity.startActivity(intent);
		}
	}

	/**
	 * 页面标题回调
	 *
	 */
	static class TitleChromeClient extends WebChromeClient {
		final GouwucheActivity activity;

		TitleChromeClient(GouwucheActivity gouwucheActivity) {
			this.activity = gouwucheActivity;
		}

		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * 链接拦截事件
	 *
	 */
	static class CartLinkClient extends WebViewClient {
		final GouwucheActivity activity;

		CartLinkClient(GouwucheActivity gouwucheActivity) {
			this.activity = gouwucheActivity;
		}

		/**
		 * Returning true stops the WebView from loading the link itself; only cart URLs fall
		 * through to the default handling. Goods-detail links open GoodDetailActivity natively,
		 * the mall link opens MainActivity, and any other URL is dropped without loading.
		 */
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			boolean result = true;
			if (url.contains(GoodDetailActivity.cartUrlTemp))
				result = super.shouldOverrideUrlLoading(webView, url);
			else if (url.contains(GoodDetailActivity.goodDetailTemp)) {
				// Example: a link ending in goods_id=123&from=cart gives goods_id 123. The link
				// must have a value after goods_id=, or sp[1] is out of range.
				String[] sp = url.split("goods_id=");
				String goods_id = sp[1].split("&")[0];
				Intent goodDetailIntent = new Intent(activity,
						GoodDetailActivity.class);
				goodDetailIntent.putExtra(GoodDetailActivity.param_good_id,
						goods_id);
				activity.startActivity(goodDetailIntent);
			} else if (url.contains("http://wapapp.shop.example/wap")) {
				Intent mallIntent = new Intent(activity, MainActivity.class);
				activity.startActivity(mallIntent);
			}
			return result;
		}
	}

	/**
	 * 本地全部删除
	 *
	 */
	static class DeleteClickListener implements View.OnClickListener {
		final GouwucheActivity activity;

		DeleteClickListener(GouwucheActivity gouwucheActivity) {
			this.activity = gouwucheActivity;
		}

		public void onClick(View v) {
			// Asks the page for the chosen lines with type 0; the answer comes back later through
			// setCartId, not as a result of this call.
			GouwucheActivity.getWebView(activity).loadUrl(
					"javascript:getCartId('android',0)");
		}
	}

	/**
	 * 本地立即结算
	 *
	 */
	static class SettleClickListener implements View.OnClickListener {
		final GouwucheActivity activity;

		SettleClickListener(GouwucheActivity gouwucheActivity) {
			this.activity = gouwucheActivity;
		}

		public void onClick(View v) {
			// Same request with type 1, which CartEditTask treats as settle.
			GouwucheActivity.getWebView(activity).loadUrl(
					"javascript:getCartId('android',1)");
		}
	}

	static class ShowPriceTask implements Runnable {
		final GouwucheActivity activity;
		final float price;

		ShowPriceTask(GouwucheActivity gouwucheActivity, float price) {
			this.activity = gouwucheActivity;
			this.price = price;
		}

		public void run() {
			// setVisibility values 0 and 8 are View.VISIBLE and View.GONE, so a price of 0 or less
			// hides the bar.
			if (price > 0.0F)
				GouwucheActivity.getPriceLayout(activity).setVisibility(0);
			else
				GouwucheActivity.getPriceLayout(activity).setVisibility(8);

			// Uses Java's default float text, so 12.5 shows as 12.5 and 30 as 30.0.
			GouwucheActivity.getPriceText(activity).setText(price+"");
			// The banner fragment may be absent or of another type; any exception is only logged,
			// so the price update already made still stands.
			try{
			BelowBanner banner = (BelowBanner) activity.getSupportFragmentManager()
					.findFragmentById(R.id.fg_banner);
			banner.getCartNum();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 执行购物车的编辑按钮
	 *
	 */
	static class CartEditThread extends Thread {
		final GouwucheActivity activity;
		final String cartId;
		final int type;

		CartEditThread(GouwucheActivity gouwucheActivity,
				String cartId, int type) {
			this.activity = gouwucheActivity;
			this.cartId = cartId;
			this.type = type;
		}

		public void run() {
			// This thread lives only long enough to post; the actual edit runs on the main thread.
			GouwucheActivity.getHandler(activity).post(new CartEditTask(this));
		}
	}

	static class CartEditTask implements Runnable {
		final CartEditThread thread;

		CartEditTask(CartEditThread thread) {
			this.thread = thread;
		}

		public void run() {
			// A null or whitespace-only selection shows a "no goods chosen" toast and stops.
			if ((thread.cartId == null)
					|| (thread.cartId.trim().length() == 0)) {
				Tools.toastShow("没有选择的商品");
				return;
			}
			String cartIdStr;
			String url;
			String token;
			if (thread.type == 0) {
				cartIdStr = "";
				// Keeps only the id before each '|': "12|2,15|1" becomes ",12,15" in the loop and
				// "12,15" once the leading comma is cut.
				String[] splits = thread.cartId.split(",");
				for (int i = 0; i < splits.length; i++) {
					String str = splits[i];
					String[] parts = str.split("\\|");
					cartIdStr = cartIdStr + "," + parts[0];
				}
				cartIdStr = cartIdStr.substring(1);

				token = SharePerferenceHelper.getToken();
				// Without a token, the literal "null" takes the token's place in the path, e.g.
				// .../null/<appId>/12,15, so the request still carries the app id and the ids.
				if (TextUtils.isEmpty(token)) {
					url = WebUtil
							.toUrl("http://apprestful.shop.example:8080/removefrommycart/android/");
					url = url + "null/" + SharePerferenceHelper.getAppId()
							+ "/" + cartIdStr;
				} else {
					url = WebUtil
							.toUrl("http://apprestful.shop.example:8080/removefrommycart/android/");
					url = url + token + "/"
							+ SharePerferenceHelper.getAppId() + "/"
							+ cartIdStr;
				}
				// The response body is not inspected; any callback leads to a reload.
				WebUtil.sendRequest(url,
						new RemoveFromCartCallback(this));
			} else if (thread.type == 1) {
				// Settling needs a token; without one only the login screen opens, and the
				// selection is not passed along.
				token = SharePerferenceHelper.getToken();
				if (!TextUtils.isEmpty(token)) {
					Intent intent = new Intent(thread.activity,
							ConfirmPayActivity.class);
					// The whole cartId string, counts included, is passed to getOrderUrl.
					String goodUrl = GoodDetailActivity
							.getOrderUrl(thread.cartId);
					intent.putExtra("url", goodUrl);
					thread.activity.startActivity(intent);
				} else {
					Intent intent = new Intent(thread.activity,
							LoginActivity.class);
					thread.activity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 删除购物车商品请求的回调
	 *
	 */
	static class RemoveFromCartCallback implements IWebCallback {
		final CartEditTask runnable;

		RemoveFromCartCallback(CartEditTask runnable) {
			this.runnable = runnable;
		}

		public void webCallback(String jsonString) {
			// Posts instead of reloading directly, so the WebView is touched only on the main
			// thread.
			GouwucheActivity.getHandler(runnable.thread.activity).post(
					new CartReloadTask(this));
		}
	}

	/**
	 * 删除后刷新购物车
	 *
	 */
	static class CartReloadTask implements Runnable {
		final RemoveFromCartCallback callback;

		CartReloadTask(RemoveFromCartCallback callback) {
			this.callback = callback;
		}

		public void run() {
			// Reloads the page so it shows the cart without the removed lines, then asks the
			// banner to refresh its cart count.
			GouwucheActivity.getWebView(callback.runnable.thread.activity).reload();

			BelowBanner banner=(BelowBanner)callback.runnable.thread.activity
					.getSupportFragmentManager().findFragmentById(R.id.fg_banner);
			banner.getCartNum();
		}
	}

}
