/*
 * Calls CustomApplication.getData() whenever its webCallback is invoked, and ignores the JSON
 * string it receives.
 */
package com.mileza.ui;

import com.mileza.application.CustomApplication;
import com.mileza.utils.IWebCallback;

/**
*  刷新数据的回调
*/
class DataRefreshCallback implements IWebCallback {
	@Override
	public void webCallback(String jsonString) {
		CustomApplication.getData();
	}

}
