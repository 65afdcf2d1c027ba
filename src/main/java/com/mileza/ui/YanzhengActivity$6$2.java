package com.mileza.ui;

import android.content.Intent;

import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.IWebCallback;

class YanzhengActivity$6$2 implements IWebCallback {

	final YanzhengActivity$6 outer;

	YanzhengActivity$6$2(YanzhengActivity$6 outerListener) {
		this.outer = outerListener;
		
	}

	public void webCallback(String jsonString) {
		LoadingDialog.hideLoadingDialog();

		Intent intent = new Intent(outer.this$0,
				MainActivity.class);
		outer.this$0.startActivity(intent);

	}
}
