package com.mileza.ui;

import com.mileza.utils.IWebCallback;

import org.json.JSONObject;

class ShopPreviewActivity$6$1 implements IWebCallback {
							final ShopPreviewActivity$6 this$1;
							ShopPreviewActivity$6$1(ShopPreviewActivity$6 shopPreviewActivity$6) {
								this.this$1 = shopPreviewActivity$6;
							}
							
							/**
							 * The name is set before "shopimg" is read. If "shopimg" is missing,
							 * getString throws after the name is set, access$300 stays unset, and
							 * the next click fetches again.
							 */
							public void webCallback(String jsonString) {
								try {
									JSONObject shopObj = new JSONObject(jsonString);
									String nShopName = shopObj.getString("shopname");
									this.this$1.this$0.setShopName(nShopName);
									String imageUrl = shopObj.getString("shopimg");
									ShopPreviewActivity.access$302(this.this$1.this$0, imageUrl);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
