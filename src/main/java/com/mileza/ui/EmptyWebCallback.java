package com.mileza.ui;

import com.mileza.utils.IWebCallback;

/**
 * Ignores every response. It only keeps the MainActivity it was given.
 */
class EmptyWebCallback implements IWebCallback {
	@Override
	public void webCallback(String jsonString) {

	}
	final MainActivity mainActivity;
	EmptyWebCallback(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
}
