package com.mileza.ui;

import android.support.v4.app.FragmentActivity;

import com.mileza.myInterface.IBelowBannerContainer;

public class GouwucheActivity extends FragmentActivity implements IBelowBannerContainer {

	public int getBelowBannerIndex() {
		return 2;
	}

}
