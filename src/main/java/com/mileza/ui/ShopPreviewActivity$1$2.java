package com.mileza.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class ShopPreviewActivity$1$2 implements View.OnClickListener {
		final ShopPreviewActivity$1 this$1;
		final AlertDialog dialog;
		ShopPreviewActivity$1$2(ShopPreviewActivity$1 shopPreviewActivity$1, AlertDialog dialog) {
			this.this$1 = shopPreviewActivity$1;
			this.dialog = dialog;
		}
		
		/**
		 * Starts GouwucheActivity from the outer activity first, then closes the dialog.
		 */
		public void onClick(View v) {
			Intent i = new Intent(this.this$1.this$0, GouwucheActivity.class);
			this.this$1.this$0.startActivity(i);
			this.dialog.dismiss();
		}

	}
