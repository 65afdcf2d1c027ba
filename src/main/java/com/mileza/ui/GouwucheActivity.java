package com.mileza.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.mileza.R;
import com.mileza.myInterface.IBelowBannerContainer;

/**
 * 购物车: the cart web page over a bar with the total price, delete and settle. The bar's buttons
 * ask the page for the chosen cart lines (getCartId), and the page answers through the "android"
 * object with the lines and what to do with them.
 */
public class GouwucheActivity extends FragmentActivity implements IBelowBannerContainer {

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
		findViewById(R.id.gouwuche_delete).setOnClickListener(new GouwucheActivity$4(this));
		findViewById(R.id.gouwuche_settle).setOnClickListener(new GouwucheActivity$5(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new GouwucheActivity$2(this));
		webView.setWebViewClient(new GouwucheActivity$3(this));
		webView.addJavascriptInterface(new CartScript(), "android");
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(TextUtils.isEmpty(url) ? GoodDetailActivity.getCartUrl() : url);
	}

	public int getBelowBannerIndex() {
		return 2;
	}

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
			new GouwucheActivity$7(GouwucheActivity.this, cartId, type).start();
		}

		/** The total of the chosen lines; 0 hides the total. */
		@JavascriptInterface
		public void setPrice(float price) {
			handler.post(new GouwucheActivity$6(GouwucheActivity.this, price));
		}
	}

}
