/*
 * Click handler for a shop share popup. The shop name is the title, a fixed promotional text is
 * the description, and owner.getShareShopUrl(shopId) is the link. The clicked view id picks Weixin
 * friend (scene 0), Weixin moments (scene 1) or Sina. The last share argument is false here, where
 * the goods share passes true.
 */
package com.mileza.webviewinterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.mileza.R;
import com.mileza.utils.ShareUtils;

import java.io.File;

class ShareShopClickListener implements View.OnClickListener {
	private final WebInterface owner;
	final String shopName;
	final String shopId;
	final String shareImage;

	ShareShopClickListener(WebInterface owner, String shopName, String shopId, String shareImage) {
		this.owner = owner;
		this.shopName = shopName;
		this.shopId = shopId;
		this.shareImage = shareImage;
	}

	public void onClick(View v) {
		File ff = new File("/sdcard/mileza/", "share.jpg");
		Bitmap bit = BitmapFactory.decodeFile(ff.getPath());
		String title = shopName;
		switch (v.getId()) {
		case R.id.ib_share_weixin:// 微信分享
			ShareUtils.shareToWeixin(0, title, "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！", owner.getShareShopUrl(shopId),
					shareImage, false);
			break;
		case R.id.ib_share_pengyouquan://微信朋友圈分享
			ShareUtils.shareToWeixin(1, title, "达人开店，好货推荐，货源靠谱，胜过亲友，专业精选，阳光物流，便捷海淘，极速到家！", owner.getShareShopUrl(shopId),
					shareImage, false);
			break;
		case R.id.ib_share_sina:// 新浪分享
			// owner.context must be an Activity for this cast; the Weixin cases do not need it.
			ShareUtils.sendMessage((Activity) (owner.context), title, shareImage, owner.getShareShopUrl(shopId), false);
			break;
		}
	}
}
