/*
 * Holds a description plus small and large image values for one item as plain strings, with
 * getters and setters only; unset fields stay null.
 */
package com.mileza.module;

public class CommodityModule {
	private String goodword;// 商品描述
	private String littleimages;// 小图
	private String bigimages; // 大图

	public String getGoodword() {
		return goodword;
	}

	public void setGoodword(String goodword) {
		this.goodword = goodword;
	}

	public String getLittleimages() {
		return littleimages;
	}

	public void setLittleimages(String littleimages) {
		this.littleimages = littleimages;
	}

	public String getBigimages() {
		return bigimages;
	}

	public void setBigimages(String bigimages) {
		this.bigimages = bigimages;
	}
}
