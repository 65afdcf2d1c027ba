/*
 * Callback run after a successful bind that hides the loading dialog and shows the owner
 * activity's success dialog; it does not read the response text.
 */
package com.mileza.ui;

import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.IWebCallback;

class RelatedWeixinCallbackOne implements IWebCallback {
	final RelatedWeixinCallbackOwner owner;

	RelatedWeixinCallbackOne(RelatedWeixinCallbackOwner owner) {
		this.owner = owner;
	}

	@Override
    public void webCallback(String jsonString) {
        LoadingDialog.hideLoadingDialog();
        owner.activity.showSuccessDialog();
    }
}
