/*
 * Opens the cart screen with no "url" extra, unlike the cart button, and then dismisses the
 * AlertDialog it was built with.
 */
package com.mileza.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class OpenCartDismissListener implements View.OnClickListener {
	final GoodIntroductionActivity activity;
	
	final AlertDialog dialog;

	OpenCartDismissListener(GoodIntroductionActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GouwucheActivity.class);
		activity.startActivity(intent);
		dialog.dismiss();
	}
}
