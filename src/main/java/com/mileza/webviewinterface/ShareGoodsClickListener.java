/*
 * Click handler for a goods share popup. It builds a title from the goods name, a description
 * naming the shop, and a link from GoodDetailActivity.getShareGoodDetail. The clicked view's id
 * then picks Weixin friend (scene 0), Weixin moments (scene 1) or Sina sharing.
 * WebInterface.showShareGoodsDialog holds the same logic, but with the popup's own view ids and
 * WebUtil for the link.
 */
package com.mileza.webviewinterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.mileza.R;
import com.mileza.ui.GoodDetailActivity;
import com.mileza.utils.ShareUtils;

import java.io.File;

class ShareGoodsClickListener implements View.OnClickListener {
	private final WebInterface owner;
	final String goodsname;
	final String shopid;
	final String shopName;
	final String goodsid;
	final String shareImageUrl;

	ShareGoodsClickListener(WebInterface owner, String goodsname, String shopid, String shopName, String goodsid, String shareImageUrl) {
		this.owner = owner;
		this.goodsname = goodsname;
		this.shopid = shopid;
		this.shopName = shopName;
		this.goodsid = goodsid;
		this.shareImageUrl = shareImageUrl;
	}

	public void onClick(View v) {
		File ff = new File("/sdcard/mileza/", "share.jpg");
		Bitmap bit = BitmapFactory.decodeFile(ff.getPath());
		String title = "最潮爆品" + goodsname + "，快快来抢购啦！";
		String name = shopName;
		// shopid "0" puts a fixed store name in the description in place of shopName. A null
		// shopid makes equals throw before any share happens.
		if (shopid.equals("0")) {
			name = "优选商城";

		}
		String description = "我在" + name + "发现了一个不错的商品，赶快来看看吧。";
		String shareGoodsUrl = GoodDetailActivity.getShareGoodDetail(goodsid, shopid);
		switch (v.getId()) {
		case R.id.ib_share_weixin:
			// 微信分享
			ShareUtils.shareToWeixin(0, title, description, shareGoodsUrl, shareImageUrl, true);

			break;
		case R.id.ib_share_pengyouquan:
			//微信朋友圈分享
			ShareUtils.shareToWeixin(1, title, description, shareGoodsUrl, shareImageUrl, true);

			break;
		case R.id.ib_share_sina:
			// The cast needs owner.context to be an Activity; any other Context throws
			// ClassCastException on this path only.
			ShareUtils.sendMessage((Activity) (owner.context), title, shareImageUrl, shareGoodsUrl, true);
			//新浪分享

			break;
		}
	}
}
