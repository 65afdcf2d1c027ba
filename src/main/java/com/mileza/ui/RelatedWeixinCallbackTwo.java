/*
 * Does the same as RelatedWeixinCallbackOne: it hides the loading dialog, then shows the owner
 * activity's success dialog, ignoring the response text.
 */
package com.mileza.ui;

import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.IWebCallback;

class RelatedWeixinCallbackTwo implements IWebCallback {
	final RelatedWeixinCallbackOwner owner;

	RelatedWeixinCallbackTwo(RelatedWeixinCallbackOwner owner) {
		this.owner = owner;
	}

	@Override
    public void webCallback(String jsonString) {
        LoadingDialog.hideLoadingDialog();
        owner.activity.showSuccessDialog();
    }
}
