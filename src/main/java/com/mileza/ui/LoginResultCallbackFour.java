/*
 * Ends a LoginActivity request by hiding the loading dialog, setting RESULT_OK with
 * automatic_login false, and finishing the activity. The response string is never read, so every
 * reply ends the same way.
 */
package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;

import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.IWebCallback;

class LoginResultCallbackFour implements IWebCallback {

    final LoginActivity activity;

    LoginResultCallbackFour(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void webCallback(String jsonString) {
        LoadingDialog.hideLoadingDialog();
        Intent intent = new Intent();
        intent.putExtra("automatic_login", false);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
