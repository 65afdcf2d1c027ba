package com.mileza.ui;

import com.mileza.utils.IWebCallback;

/**
 * Ignores every response. It only keeps the MainActivity it was given.
 */
class EmptyWebCallback2 implements IWebCallback {
	@Override
	public void webCallback(String jsonString) {
	}
	final MainActivity mainActivity;
	EmptyWebCallback2(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
}
