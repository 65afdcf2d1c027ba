/*
 * A method that page JavaScript can call, which forwards to WXPayUtil.getPrePayInfo only when type
 * is exactly "WxPay"; other types are ignored.
 */
package com.mileza.webviewinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mileza.wxpay.WXPayUtil;

public class WXPayInterface {
	private Context context;
	
	public WXPayInterface(Context context){
		this.context = context;
	}
	
	@JavascriptInterface
	public void weixinPay(String type,String orderno,String isSplitSingle){
		if(type.equals("WxPay")){
			WXPayUtil.getPrePayInfo(context,orderno,isSplitSingle);
		}
	}
	
}
