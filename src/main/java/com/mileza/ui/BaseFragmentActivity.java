package com.mileza.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mileza.utils.ActivityManagerUtil;

/**
 * The FragmentActivity counterpart of BaseActivity: every subclass instance is registered with
 * ActivityManagerUtil in onCreate and removed in onDestroy, so overrides must call super.
 */
public class BaseFragmentActivity extends FragmentActivity {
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
