package com.mileza.ui;

import android.text.TextUtils;
import android.view.View;

import com.mileza.R;
import com.mileza.fragment.SharePopupWindow;
import com.mileza.utils.WebUtil;

class ShopPreviewActivity$6 implements View.OnClickListener {
		final ShopPreviewActivity this$0;
		ShopPreviewActivity$6(ShopPreviewActivity this$0) {
			this.this$0 = this$0;
		}
		
		/**
		 * When access$300 is empty, the shop name and image are fetched asynchronously. The popup
		 * below is shown without waiting for that reply, so the first share can run while
		 * access$300 is still empty.
		 */
		public void onClick(View v) {
			if (TextUtils.isEmpty(ShopPreviewActivity.access$300(this.this$0))) {
				String getShopUrl = WebUtil.toUrl("http://api.shop.example:8080/getshopname/android/") + this.this$0.getShop_id();
				WebUtil.sendRequest(getShopUrl, new ShopPreviewActivity$6$1(this));
			}
			if(ShopPreviewActivity.access$000(this.this$0) == null){
				ShopPreviewActivity.access$002(this.this$0, new SharePopupWindow(this.this$0, ShopPreviewActivity.access$100(this.this$0)));
			}
			if(!ShopPreviewActivity.access$000(this.this$0).isShowing()){
				ShopPreviewActivity.access$000(this.this$0).showAtLocation((View) this.this$0.findViewById(R.id.shop_preview_main),
						-1, 0, 0);
			}
		}

	}
