/*
 * Dismisses the plain Dialog supplied at construction when the view it is attached to is clicked.
 */
package com.mileza.ui;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
	final GoodIntroductionActivity activity;

	final Dialog dialog;
	
	DismissListener(GoodIntroductionActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
