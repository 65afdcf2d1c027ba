package com.mileza.fragment;

import com.mileza.utils.IWebCallback;

import org.json.JSONObject;

/**
 * The reply to getCartNum: keeps the cart's count of pieces in goodsCount and posts BelowBanner$6$1
 * to the banner's handler.
 */
class BelowBanner$6 implements IWebCallback {
    final BelowBanner this$0;

    BelowBanner$6(BelowBanner this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void webCallback(String jsonString) {
        try {
            BelowBanner.goodsCount = new JSONObject(jsonString).getInt("count");
            this$0.handler.post(new BelowBanner$6$1(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
