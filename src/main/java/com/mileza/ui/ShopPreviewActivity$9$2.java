package com.mileza.ui;

import com.mileza.utils.Tools;

class ShopPreviewActivity$9$2 implements Runnable {
			final ShopPreviewActivity$9 this$1;
			final String message;
			ShopPreviewActivity$9$2(ShopPreviewActivity$9 shopPreviewActivity$9, String message) {
				this.this$1 = shopPreviewActivity$9;
				this.message = message;
			}
			
			/**
			 * Shows the server's failure message exactly as received, posted through access$500.
			 */
			public void run() {
				Tools.toastShow(this.message);
			}

		}
