/*
 * Exposes a method that page JavaScript can call: addGoodsToShop compares the shop id sent by the
 * page with the stored token and opens MainActivity only when they match.
 */
package com.mileza.webviewinterface;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.mileza.ui.MainActivity;
import com.mileza.ui.ShopPreviewActivity;
import com.mileza.utils.SharePerferenceHelper;

public class ShopInterface {
	private Context context;
	ShopPreviewActivity shopPreviewActivity;	
					
	public ShopInterface(Context context , ShopPreviewActivity shopPreviewActivity){
		this.context = context;
		this.shopPreviewActivity = shopPreviewActivity;
	}
	
	//shopid与当前用户token相同时进入主页
    @JavascriptInterface
	public void addGoodsToShop(String shopid){
    	String token = SharePerferenceHelper.getToken();
    	// shopid must not be null; a null from the page throws here.
    	if(shopid.equals(token)){
    		Intent intent = new Intent(context, MainActivity.class);
    		context.startActivity(intent);
    	}
	}

}
