package com.mileza.ui;

import android.graphics.BitmapFactory;
import android.view.View;

import com.mileza.R;
import com.mileza.utils.ShareUtils;

import java.io.File;

class ShopPreviewActivity$8 implements View.OnClickListener {
		final ShopPreviewActivity this$0;
		ShopPreviewActivity$8(ShopPreviewActivity this$0) {
			this.this$0 = this$0;
		}
		
		/**
		 * access$400 is the link and access$300 is the image. shareToWeixin takes the link first,
		 * while sendMessage takes the image first, matching the goods share order. Any other view
		 * id does nothing.
		 */
		public void onClick(View v) {
			File file=new File("/sdcard/mileza/","share.jpg");
			BitmapFactory.decodeFile(file.getPath());
			String title = this.this$0.getShopName();
			switch (v.getId()) {
				case R.id.ib_share_weixin:
					ShareUtils.shareToWeixin(0, title, "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！", ShopPreviewActivity.access$400(this.this$0), ShopPreviewActivity.access$300(this.this$0), false);
					break;
				case R.id.ib_share_pengyouquan:
					ShareUtils.shareToWeixin(1, title, "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！", ShopPreviewActivity.access$400(this.this$0), ShopPreviewActivity.access$300(this.this$0), false);
					break;
				case R.id.ib_share_sina:
					ShareUtils.sendMessage(this.this$0, title, ShopPreviewActivity.access$300(this.this$0), ShopPreviewActivity.access$400(this.this$0), false);
					break;
				default :
					break;
			}
		}

	}
