/*
 * Serializable holder for the three strings described in the class comment, with setters and
 * getters only; each stays null until set.
 */
package com.mileza.module;

import java.io.Serializable;

/**
 * icon的url, "shareurl": 店铺上面的 二维码的url, "words": 微信提示语
 * 
 */
public class ProSellCodeInfo  implements Serializable{

	private String icon;
	/**
	 * No URL format is checked when this is set.
	 */
	private String shareurl;
	private String words;
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public void setWords(String words) {
		this.words = words;
	}
	public String getIcon() {
		return icon;
	}
	public String getShareurl() {
		return shareurl;
	}
	public String getWords() {
		return words;
	}
	
	
}
