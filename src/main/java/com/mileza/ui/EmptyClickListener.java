/*
 * Its handler does nothing, so an attached view takes clicks without any effect.
 */
package com.mileza.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener{
	
	final GoodIntroductionActivity activity;

	EmptyClickListener(GoodIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

	}
}
