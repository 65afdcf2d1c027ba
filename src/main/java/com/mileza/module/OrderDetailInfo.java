/*
 * Holds a seller's view of one order: its states, goods as JSON text, shipping and payment info,
 * buyer contact fields and money fields. Only refundamount is numeric. The other money and state
 * fields are strings that nothing here parses, so the reader must convert them before doing any
 * arithmetic or comparison.
 */
package com.mileza.module;

/**
 * A shop order seen by the seller. goods is the JSON text of its OrderDetailGoodInfo array; state
 * is the step of the order flow (-1 none).
 */
public class OrderDetailInfo {

    /**
     * orderstate is kept apart from state, and nothing here keeps the two consistent.
     */
    private String orderstate;
    private String goods;
    private String state;
    private String shippingurl;
    private String orderno;
    private String createdate;
    private String paytype;
    /**
     * The buyer's nickname, phone and address are held as plain text with no format check.
     */
    private String buyernickname;
    private String buyerphone;
    private String address;
    /**
     * goodsprice and income are strings; as text, "10.00" and "10" are different values, so
     * compare them only after parsing.
     */
    private String goodsprice;
    private String income;
    /**
     * refundamount is the only numeric money field and starts at 0.0 when never set, so an order
     * with no refund and one with a zero refund look the same.
     */
    private double refundamount;

    public String getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getShippingurl() {
        return shippingurl;
    }

    public void setShippingurl(String shippingurl) {
        this.shippingurl = shippingurl;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getBuyernickname() {
        return buyernickname;
    }

    public void setBuyernickname(String buyernickname) {
        this.buyernickname = buyernickname;
    }

    public String getBuyerphone() {
        return buyerphone;
    }

    public void setBuyerphone(String buyerphone) {
        this.buyerphone = buyerphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public double getRefundamount() {
        return refundamount;
    }

    public void setRefundamount(double refundamount) {
        this.refundamount = refundamount;
    }
}
