/*
 * Handles the title bar's back press for ConfirmPayActivity: when the page url starts with
 * GoodDetailActivity.orderUrlTemp, compared case-insensitively, it calls the page's checkReturn
 * script instead of closing, and otherwise it finishes the activity.
 */
package com.mileza.ui;

import android.view.View;

class ConfirmPayBackClickListener implements View.OnClickListener {

    final ConfirmPayActivity activity;
    final String confirmPayUrl;

    ConfirmPayBackClickListener(ConfirmPayActivity activity, String confirmPayUrl) {
        this.activity = activity;
        this.confirmPayUrl = confirmPayUrl;
    }

    @Override
    public void onClick(View v) {
        if (confirmPayUrl.toLowerCase().indexOf(GoodDetailActivity.orderUrlTemp.toLowerCase()) == 0) {
            activity.webView.loadUrl("javascript:checkReturn()");
        } else {
            activity.finish();
        }

    }

}
