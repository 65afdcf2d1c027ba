/*
 * Holds one row of order and goods data, all as strings, plus an ifShow flag; it has no logic
 * beyond getters and setters.
 */
package com.mileza.module;

public class Goods {
	private String orderno;
	private String orderdate;
	private String paytype;
	private String refund_state;
	private String goodsimage;// 图片
	private String goodid;// 商品id
	private String orderstate;// 订单状态
	private String goodsprice;

	/**
	 * Starts false, so a freshly built Goods reads as not shown until setIfShow(true).
	 */
	private boolean ifShow = false;

	public boolean isIfShow() {
		return ifShow;
	}

	public void setIfShow(boolean ifShow) {
		this.ifShow = ifShow;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	/**
	 * Refund state is kept as a raw string; nothing here restricts its values.
	 */
	public String getRefund_state() {
		return refund_state;
	}

	public void setRefund_state(String refund_state) {
		this.refund_state = refund_state;
	}

	public String getGoodsimage() {
		return goodsimage;
	}

	public void setGoodsimage(String goodsimage) {
		this.goodsimage = goodsimage;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getOrderstate() {
		return orderstate;
	}

	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}

	/**
	 * Price is a string too, so any arithmetic needs parsing by the caller.
	 */
	public String getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}
}
