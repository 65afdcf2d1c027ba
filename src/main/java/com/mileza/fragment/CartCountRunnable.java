/*
 * Last step of the cart-count reply, run on the banner's handler thread by CartCountTask: it saves
 * BelowBanner.goodsCount to preferences, then reaches the banner through task, callback and banner
 * and hands it the same count for its badge.
 */
package com.mileza.fragment;

import com.mileza.utils.SharePerferenceHelper;

class CartCountRunnable implements Runnable {
    final BelowBanner.CartCountTask parentRunnable;

    CartCountRunnable(BelowBanner.CartCountTask parentRunnable) {
        this.parentRunnable = parentRunnable;
    }

    @Override
    public void run() {
        SharePerferenceHelper.saveCartGoodsCount(BelowBanner.goodsCount);
        this.parentRunnable.callback.banner.getCartGoodsCount(BelowBanner.goodsCount);
    }
}
