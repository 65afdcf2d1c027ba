package com.mileza.ui;

import android.graphics.BitmapFactory;
import android.view.View;

import com.mileza.R;
import com.mileza.utils.ShareUtils;

import java.io.File;

class ShopPreviewActivity$7$1 implements View.OnClickListener {
							final ShopPreviewActivity$7 this$1;
							ShopPreviewActivity$7$1(ShopPreviewActivity$7 shopPreviewActivity$7) {
								this.this$1 = shopPreviewActivity$7;
							}
							
							/**
							 * Title example: goodsName "Tea" gives "最潮爆品Tea，快快来抢购啦！". The weixin
							 * button passes 0, the pengyouquan button passes 1, and any other view
							 * id does nothing. sendMessage takes the image before the link, the
							 * reverse of shareToWeixin.
							 */
							public void onClick(View v) {
								File file=new File("/sdcard/mileza/","share.jpg");
								BitmapFactory.decodeFile(file.getPath());
								String title = "最潮爆品" + this.this$1.goodsName + "，快快来抢购啦！";
								String description = "我在ShopApp发现了一个不错的商品，赶快来看看吧。";
								switch (v.getId()) {
									case R.id.ib_share_weixin:
										ShareUtils.shareToWeixin(0, title, description, this.this$1.shopGoodsUrl, this.this$1.imageUrl, false);
										break;
									case R.id.ib_share_pengyouquan:
										ShareUtils.shareToWeixin(1, title, description, this.this$1.shopGoodsUrl, this.this$1.imageUrl, false);
										break;
									case R.id.ib_share_sina:
										ShareUtils.sendMessage(this.this$1.this$0, title, this.this$1.imageUrl, this.this$1.shopGoodsUrl, false);
										break;
									default :
										break;
								}
							}

						}
