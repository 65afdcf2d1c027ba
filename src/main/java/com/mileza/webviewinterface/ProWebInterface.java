/*
 * Stores the context and WebView given to its constructor and declares no methods that use them.
 */
package com.mileza.webviewinterface;

import android.content.Context;
import android.webkit.WebView;

public class ProWebInterface {
	@SuppressWarnings("unused")
	private Context context;
	@SuppressWarnings("unused")
	private WebView webView;
	public ProWebInterface(Context context, WebView webView){
		this.context = context;
		this.webView = webView;
	}

}
