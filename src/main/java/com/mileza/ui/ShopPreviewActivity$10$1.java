package com.mileza.ui;

import android.os.Message;

import com.mileza.utils.IWebCallback;

import org.json.JSONObject;

class ShopPreviewActivity$10$1 implements IWebCallback {
							final ShopPreviewActivity$10 this$1;
							ShopPreviewActivity$10$1(ShopPreviewActivity$10 shopPreviewActivity$10) {
								this.this$1 = shopPreviewActivity$10;
							}
							
							/**
							 * Passes the parsed reply as msg.obj to the handler returned by
							 * access$500. A reply that is not valid JSON is only printed, and no
							 * message is sent.
							 */
							public void webCallback(String jsonString) {
								try {
									JSONObject resultJson = new JSONObject(jsonString);
									Message msg = new Message();
									msg.obj = resultJson;
									ShopPreviewActivity.access$500(this.this$1.this$0).sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
