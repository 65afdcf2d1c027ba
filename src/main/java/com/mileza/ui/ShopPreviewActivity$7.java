package com.mileza.ui;

import com.mileza.R;
import com.mileza.fragment.SharePopupWindow;

class ShopPreviewActivity$7 implements Runnable {
		final ShopPreviewActivity this$0;
		final String goodsName;
		final String shopGoodsUrl;
		final String imageUrl;
		ShopPreviewActivity$7(ShopPreviewActivity shopPreviewActivity, String goodsName, String shopGoodsUrl, String imageUrl) {
			this.this$0 = shopPreviewActivity;
			this.goodsName = goodsName;
			this.shopGoodsUrl = shopGoodsUrl;
			this.imageUrl = imageUrl;
		}
		
		/**
		 * The popup is created anew for each run so that its click listener uses this run's
		 * goodsName, shopGoodsUrl and imageUrl.
		 */
		public void run() {
			if(ShopPreviewActivity.access$000(this.this$0) != null && ShopPreviewActivity.access$000(this.this$0).isShowing()){
				ShopPreviewActivity.access$000(this.this$0).dismiss();
			}
			ShopPreviewActivity.access$002(this.this$0, new SharePopupWindow(this.this$0, new ShopPreviewActivity$7$1(this)));
			if(!ShopPreviewActivity.access$000(this.this$0).isShowing()){
				ShopPreviewActivity.access$000(this.this$0).showAtLocation((android.view.View) this.this$0.findViewById(R.id.shop_preview_main),
						-1, 0, 0);
			}
		}
		
	}
