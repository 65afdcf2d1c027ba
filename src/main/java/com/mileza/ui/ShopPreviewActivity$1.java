package com.mileza.ui;

/**
 * The binary name of one of ShopPreviewActivity's anonymous classes; the split-out
 * ShopPreviewActivity$1$1 and $1$2 reach the screen through it.
 */
class ShopPreviewActivity$1 {
    final ShopPreviewActivity this$0;

    ShopPreviewActivity$1(ShopPreviewActivity this$0) {
        this.this$0 = this$0;
    }
}
