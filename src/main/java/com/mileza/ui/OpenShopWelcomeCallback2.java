/*
 * Does the same work as OpenShopWelcomeCallback: it restores the given activity's open button,
 * hides the loading dialog, launches NewOpenShopActivity with showwelcome true and finishes the
 * activity, ignoring jsonString.
 */
package com.mileza.ui;

import android.content.Intent;

import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.IWebCallback;

class OpenShopWelcomeCallback2 implements IWebCallback {

    final NewUnOpenShopActivity activity;

    OpenShopWelcomeCallback2(NewUnOpenShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void webCallback(String jsonString) {
        activity.btn_open.setClickable(true);
        LoadingDialog.hideLoadingDialog();
        Intent intent = new Intent(activity, NewOpenShopActivity.class);
        intent.putExtra("showwelcome", true);
        activity.startActivity(intent);
        activity.finish();
    }

}
