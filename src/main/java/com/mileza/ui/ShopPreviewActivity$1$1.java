package com.mileza.ui;

import android.app.AlertDialog;
import android.view.View;

class ShopPreviewActivity$1$1 implements View.OnClickListener {
		final ShopPreviewActivity$1 this$1;
		final AlertDialog dialog;
		ShopPreviewActivity$1$1(ShopPreviewActivity$1 shopPreviewActivity$1, AlertDialog dialog) {
			this.this$1 = shopPreviewActivity$1;
			this.dialog = dialog;
		}
		
		/**
		 * Only closes the dialog it was built with and does nothing else.
		 */
		public void onClick(View v) {
			this.dialog.dismiss();
		}

	}
