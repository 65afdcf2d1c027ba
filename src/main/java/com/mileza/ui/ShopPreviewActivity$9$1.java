package com.mileza.ui;

import com.mileza.utils.Tools;

class ShopPreviewActivity$9$1 implements Runnable {
			final ShopPreviewActivity$9 this$1;
			ShopPreviewActivity$9$1(ShopPreviewActivity$9 shopPreviewActivity$9) {
				this.this$1 = shopPreviewActivity$9;
			}
			
			/**
			 * Shows the follow-success toast; it is posted through access$500.
			 */
			public void run() {
				Tools.toastShow("关注成功");
			}

		}
