/*
 * Ends a successful shop opening: it re-enables the activity's open button, hides the loading
 * dialog, then starts NewOpenShopActivity with showwelcome set and finishes the activity, ignoring
 * the response string.
 */
package com.mileza.ui;

import android.content.Intent;

import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.IWebCallback;

class OpenShopWelcomeCallback implements IWebCallback {

    final NewUnOpenShopActivity activity;

    OpenShopWelcomeCallback(NewUnOpenShopActivity activity) {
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
