package com.mileza.ui;

import android.content.Intent;

import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.IWebCallback;

class YanzhengActivity$4$1 implements IWebCallback {

	final YanzhengActivity$4 outer;

	YanzhengActivity$4$1(YanzhengActivity$4 outerListener) {
		this.outer = outerListener;
		
	}

	public void webCallback(String jsonString) {
		LoadingDialog.hideLoadingDialog();

		Intent intent = new Intent(outer.this$0,
				MainActivity.class);
		outer.this$0.startActivity(intent);

	}
}
