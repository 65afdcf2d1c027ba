/*
 * Adds the activity to the shared ActivityManagerUtil list when it is created and removes it on
 * destroy, so subclasses are tracked while they exist.
 */
package com.mileza.ui;

import android.app.Activity;
import android.os.Bundle;

import com.mileza.utils.ActivityManagerUtil;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUtil.getActivityManagerUtil().addActivity(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagerUtil.getActivityManagerUtil().removeActivity(this);
	}
}
