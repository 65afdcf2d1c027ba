package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;

import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.IWebCallback;

/**
 * Hides the loading dialog and closes the activity with RESULT_OK. The response body is ignored.
 */
class WeixinLoginCallback1 implements IWebCallback {

  final WeixinLoginActivity activity;

  WeixinLoginCallback1(WeixinLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void webCallback(String jsonString) {
    LoadingDialog.hideLoadingDialog();
    Intent intent = new Intent();
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }

}
