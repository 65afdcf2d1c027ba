/*
 * Closes the AlertDialog it was built with, whichever view the listener is attached to is clicked.
 */
package com.mileza.ui;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final GoodIntroductionActivity activity;
	
	final AlertDialog dialog;

	DismissDialogListener(GoodIntroductionActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
