/*
 * Holds one order's header fields, its list of Order_next goods and the fields of a single good,
 * as a flat bean. Besides plain accessors, three copy methods fill it from other objects. setSelf
 * takes the header fields from another Order, setMyGoodsInfo takes one good's fields from an
 * Order_typegoods, and setMyGoods takes only the from field of an Order_next. Calling them in turn
 * yields one Order that carries an order header together with one good's details.
 */
package com.mileza.module;

import java.util.ArrayList;

public class Order {
	private String orderid;
	private String orderno;
	private String amount;
	private String paytype;
	private String state;
	private String time;
	private String payurl;
	private String canrebuy;
	private String shippingurl;
	private String isrefund;
	private String cancancel;
	private String refundstate;
	private String from;
	private String goodid;
	private int refundtype;
	private String goodsimage;// 图片
	private String goodsprice;
	/**
	 * Holds the list passed to setGoods; null until set.
	 */
	private ArrayList<Order_next> goods;
	/**
	 * Starts at 0; the class only stores the value and attaches no meaning to it.
	 */
	private int showView = 0;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPayurl() {
		return payurl;
	}

	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}

	public String getCanrebuy() {
		return canrebuy;
	}

	public void setCanrebuy(String canrebuy) {
		this.canrebuy = canrebuy;
	}

	public String getShippingurl() {
		return shippingurl;
	}

	public void setShippingurl(String shippingurl) {
		this.shippingurl = shippingurl;
	}

	public String getIsrefund() {
		return isrefund;
	}

	public void setIsrefund(String isrefund) {
		this.isrefund = isrefund;
	}

	public ArrayList<Order_next> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Order_next> goods) {
		this.goods = goods;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodsid) {
		this.goodid = goodsid;
	}

	public String getGoodsimage() {
		return goodsimage;
	}

	public void setGoodsimage(String goodsimage) {
		this.goodsimage = goodsimage;
	}

	/**
	 * Copies nothing but from; a null argument throws NullPointerException.
	 */
	public void setMyGoods(Order_next n) {
		setFrom(n.getFrom());
	}

	public String getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}

	public String getCancancel() {
		return cancancel;
	}

	public void setCancancel(String cancancel) {
		this.cancancel = cancancel;
	}

	public String getRefundstate() {
		return refundstate;
	}

	public void setRefundstate(String refundstate) {
		this.refundstate = refundstate;
	}

	public int getRefundtype() {
		return refundtype;
	}

	public void setRefundtype(int refundtype) {
		this.refundtype = refundtype;
	}

	/**
	 * Copies the six good-level fields, including the refund ones, and leaves every order-level
	 * field as it was.
	 */
	public void setMyGoodsInfo(Order_typegoods t) {
		setGoodid(t.getGoodid());
		setGoodsimage(t.getGoodsimage());
		setGoodsprice(t.getGoodsprice());

		setCancancel(t.getCancancel());
		setRefundstate(t.getRefundstate());
		setRefundtype(t.getRefundtype());
	}

	public int getShowView() {
		return showView;
	}

	public void setShowView(int showView) {
		this.showView = showView;
	}

	/**
	 * Copies ten header fields from o. The from, goodid, goods, price, image, cancel and refund
	 * fields and showView are not touched, so this object keeps its own values for those.
	 */
	public void setSelf(Order o) {
		setOrderid(o.getOrderid());
		setOrderno(o.getOrderno());
		setAmount(o.getAmount());
		setPaytype(o.getPaytype());
		setState(o.getState());
		setTime(o.getTime());
		setPayurl(o.getPayurl());
		setCanrebuy(o.getCanrebuy());
		setShippingurl(o.getShippingurl());
		setIsrefund(o.getIsrefund());

	}

}
