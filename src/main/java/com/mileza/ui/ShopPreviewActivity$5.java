package com.mileza.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShopPreviewActivity$5 extends WebViewClient {
		final ShopPreviewActivity this$0;
		ShopPreviewActivity$5(ShopPreviewActivity this$0) {
			this.this$0 = this$0;
			
		}
		
		/**
		 * URLs containing goodDetailTemp open GoodDetailActivity instead, and true is returned.
		 * The URL needs "goods_id=" followed by "&shopid=": "...goods_id=12&shopid=7" gives "12"
		 * and "7". Without that "&" part, the shop id is empty.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			if (url.contains(GoodDetailActivity.goodDetailTemp)) {
				Intent intent = new Intent(this.this$0, GoodDetailActivity.class);
				String[] ids = url.substring(url.indexOf("goods_id=")).split("&");
				String good = ids[0];
				String shop = ids.length > 1 ? ids[1] : "";
				String goods_id = good.replace("goods_id=", "");
				String id_shop = shop.replace("shopid=", "");
				intent.putExtra(GoodDetailActivity.param_good_id, goods_id);
				intent.putExtra("shopid", id_shop);
				this.this$0.startActivity(intent);
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			
			return result;
		}

	}
