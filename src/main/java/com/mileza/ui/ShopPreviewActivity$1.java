package com.mileza.ui;

/**
 * The outer object of ShopPreviewActivity$1$1 and $1$2 (the buttons of a dialog that closes or
 * opens the cart); it holds the activity they start the cart from.
 */
class ShopPreviewActivity$1 {
	final ShopPreviewActivity this$0;

	ShopPreviewActivity$1(ShopPreviewActivity this$0) {
		this.this$0 = this$0;
	}
}
