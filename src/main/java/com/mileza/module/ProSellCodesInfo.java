/*
 * Serializable holder for a title, a title icon and a data string, with plain setters and getters
 * and no parsing of data.
 */
package com.mileza.module;

import java.io.Serializable;

public class ProSellCodesInfo implements Serializable {

	private String title;
	private String titleicon;
	private String data;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleicon(String titleicon) {
		this.titleicon = titleicon;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleicon() {
		return titleicon;
	}

	public String getData() {
		return data;
	}

}
