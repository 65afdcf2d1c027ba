package com.mileza.ui;

import android.view.View;
import android.webkit.WebView;

import com.mileza.webviewinterface.BaseWebPage;

class ShopPreviewActivity$2 implements BaseWebPage.OnReceivedTitleListener {
		final ShopPreviewActivity this$0;
		android.app.Dialog val$dialog;
		ShopPreviewActivity$2(ShopPreviewActivity this$0) {
			this.this$0 = this$0;
		}
		
		/**
		 * Each title the page reports replaces the title-bar text and makes it visible.
		 */
		public void onReceivedTitle(WebView view, String title) {
			this.this$0.shop_preview_titlebar.setTextVisibility(title, View.VISIBLE);
		}

	}
