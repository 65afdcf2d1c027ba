package com.mileza.ui;

import com.mileza.utils.IWebCallback;

import org.json.JSONObject;

class ShopPreviewActivity$9 implements IWebCallback {
		final ShopPreviewActivity this$0;
		ShopPreviewActivity$9(ShopPreviewActivity this$0) {
			this.this$0 = this$0;
		}
		
		/**
		 * The reply needs a boolean "success". When it is false, a missing "message" makes
		 * getString throw, and no toast appears. Both toasts are posted through access$500 rather
		 * than shown directly.
		 */
		public void webCallback(String jsonString) {
			try {
				JSONObject favoriteResult = new JSONObject(jsonString);
				boolean success = favoriteResult.getBoolean("success");
				if (success) {
					ShopPreviewActivity.access$500(this.this$0).post(new ShopPreviewActivity$9$1(this));
				} else {
					String message = favoriteResult.getString("message");
					ShopPreviewActivity.access$500(this.this$0).post(new ShopPreviewActivity$9$2(this,message));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
