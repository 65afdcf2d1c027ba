package com.mileza.ui;

import com.mileza.utils.AsyncImageLoader;
import com.mileza.utils.IWebCallback;

import org.json.JSONObject;

class ShopPreviewActivity$2$1 implements IWebCallback {
							final ShopPreviewActivity$2 this$1;
							ShopPreviewActivity$2$1(ShopPreviewActivity$2 shopPreviewActivity$2) {
								this.this$1 = shopPreviewActivity$2;
							}
							
							/**
							 * getString throws if "shopname" or "shopimg" is missing, and the
							 * catch then skips the image load. The name is set before "shopimg" is
							 * read, so a reply carrying only a name still updates it.
							 */
							public void webCallback(String jsonString) {
								try {
									JSONObject shopObj = new JSONObject(jsonString);
									String nShopName = shopObj.getString("shopname");
									this.this$1.this$0.setShopName(nShopName);
									final String imageUrl = shopObj.getString("shopimg");
									AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
									asyncImageLoader.setOnCompleteListener(new ShopPreviewActivity$2$1$1(this));
									asyncImageLoader.execute(new String[]{imageUrl});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
