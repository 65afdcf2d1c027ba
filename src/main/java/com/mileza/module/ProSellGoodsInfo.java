/*
 * Serializable bean for one sales screen: a shop id plus strings for the color key, the category
 * list, the goods list, the promotional text and the mall and special color and key sets, and the
 * showshallcodebtn flag. No field is parsed here, so list data stays as raw strings for callers to
 * handle.
 */
package com.mileza.module;

import java.io.Serializable;

/**
 * 销售管理 商品分类的信息
 * 
 */
public class ProSellGoodsInfo  implements Serializable{

	private int shopid;
	/**
	 * 当前颜色key
	 */
	private String code;
	/**
	 * 分类列表:array
	 */
	private String goodstypes;
	/**
	 * 下面商品列表
	 */
	private String goods;
	/**
	 * 提供宣传用【这是提示语】
	 */
	private String goodword;
	/**
	 * 商城
	 */
	private String mallgoodcolors;
	/**
	 * Stored next to mallgoodcolors as a separate string; nothing here keeps the two in step.
	 */
	private String mallgoodkeys;
	private boolean showshallcodebtn;
	/**
	 * 特惠
	 */
	private String specialgoodcolors;
	/**
	 * Same shape as mallgoodkeys, for the special set.
	 */
	private String specialgoodkeys;

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Takes the category list as one unparsed string.
	 */
	public void setGoodstypes(String goodstypes) {
		this.goodstypes = goodstypes;
	}

	public void setShowshallcodebtn(boolean showshallcodebtn) {
		this.showshallcodebtn = showshallcodebtn;
	}

	public void setGoodword(String goodword) {
		this.goodword = goodword;
	}

	public void setMallgoodkeys(String mallgoodkeys) {
		this.mallgoodkeys = mallgoodkeys;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public void setMallgoodcolors(String mallgoodcolors) {
		this.mallgoodcolors = mallgoodcolors;
	}

	public void setSpecialgoodcolors(String specialgoodcolors) {
		this.specialgoodcolors = specialgoodcolors;
	}

	public void setSpecialgoodkeys(String specialgoodkeys) {
		this.specialgoodkeys = specialgoodkeys;
	}

	public int getShopid() {
		return shopid;
	}

	public String getCode() {
		return code;
	}

	public String getGoodstypes() {
		return goodstypes;
	}

	public String getGoods() {
		return goods;
	}

	public String getGoodword() {
		return goodword;
	}

	public String getMallgoodcolors() {
		return mallgoodcolors;
	}

	public String getMallgoodkeys() {
		return mallgoodkeys;
	}

	/**
	 * Uses a get prefix for a boolean, unlike the is prefix of the other flags in these classes;
	 * defaults to false.
	 */
	public boolean getShowshallcodebtn() {
		return showshallcodebtn;
	}

	public String getSpecialgoodcolors() {
		return specialgoodcolors;
	}

	public String getSpecialgoodkeys() {
		return specialgoodkeys;
	}

}
