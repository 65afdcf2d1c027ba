/*
 * Copies each page title reported by the web page into the centre of the activity's title bar,
 * found by the id ib_shangjia, and makes it visible.
 */
package com.mileza.ui;

import android.view.View;
import android.webkit.WebView;

import com.mileza.webviewinterface.BaseWebPage;

class TitleListener implements BaseWebPage.OnReceivedTitleListener {
	final GoodIntroductionActivity activity;

	TitleListener(GoodIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		GoodIntroductionActivity.getTitleBar(activity).setCenterText(title, View.VISIBLE);
	}
}
