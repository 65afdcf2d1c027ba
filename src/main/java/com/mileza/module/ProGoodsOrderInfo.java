/*
 * Serializable bean for a good within an order: image, order id, refund state, text and goods id,
 * all strings, plus a specialable flag; it has getters and setters only.
 */
package com.mileza.module;

import java.io.Serializable;

public class ProGoodsOrderInfo implements Serializable {

	private String image;
	private String orderid;
	private String refund_state;
	private String words;
	private String goodsid;
	
	/**
	 * Defaults to false until setSpecialable(true) is called; read through isSpecialable.
	 */
	private boolean specialable;
	public void setSpecialable(boolean specialable) {
		this.specialable = specialable;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	/**
	 * Refund state is a raw string; no allowed values are checked here.
	 */
	public void setRefund_state(String refund_state) {
		this.refund_state = refund_state;
	}
	public void setWords(String words) {
		this.words = words;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public boolean isSpecialable() {
		return specialable;
	}
	public String getImage() {
		return image;
	}
	public String getOrderid() {
		return orderid;
	}
	public String getRefund_state() {
		return refund_state;
	}
	public String getWords() {
		return words;
	}
	public String getGoodsid() {
		return goodsid;
	}

	
}
