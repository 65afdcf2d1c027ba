package com.mileza.ui;

import android.app.Activity;
import android.content.Intent;

import com.mileza.fragment.LoadingDialog;
import com.mileza.utils.ActivityManagerUtil;
import com.mileza.utils.IWebCallback;

class YanzhengActivity$6$1 implements IWebCallback {

	final YanzhengActivity$6 outer;

	YanzhengActivity$6$1(YanzhengActivity$6 outerListener) {
		this.outer = outerListener;
		
	}

	public void webCallback(String jsonString) {
		LoadingDialog.hideLoadingDialog();
		if(outer.this$0.topage ==RegisterActivity.to_main_page){
			Intent intent = new Intent(outer.this$0,MainActivity.class);
			outer.this$0.startActivity(intent);
		}else if(outer.this$0.topage ==RegisterActivity.to_no_page){
			outer.this$0.finish();
			ActivityManagerUtil.getActivityManagerUtil()
			.finishActivity(RegisterActivity.class);
			Activity lastActivity = ActivityManagerUtil.getActivityManagerUtil()
			.getActivity(LoginActivity.class);
			Intent intent = new Intent();
			intent.putExtra("automatic_login", true);
			lastActivity.setResult(Activity.RESULT_OK,intent);
			ActivityManagerUtil.getActivityManagerUtil()
			.finishActivity(LoginActivity.class);
		}
		
	}
}
