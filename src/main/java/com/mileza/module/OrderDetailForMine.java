/*
 * Carries a buyer order's detail as strings only, so each number, date and state is held as text
 * and nothing here parses or checks it.
 */
package com.mileza.module;

/**
 * A buyer order's refund detail. goods is the JSON text of its GoodsinfoOfOrderDetail array,
 * refundinfo the JSON text of a RefundInfoOfOrderDetail.
 */
public class OrderDetailForMine {

    /**
     * goods stays unparsed text here; reading it as an array takes a separate JSON step, and a
     * null or malformed value reaches that step unchanged.
     */
    private String goods;
    private String shippingurl;
    private String orderno;
    private String createdate;
    private String paytype;
    /**
     * orderstate and state are two separate strings, and nothing here ties one to the other.
     */
    private String orderstate;
    /**
     * refundinfo is raw text like goods; a missing refund gives null here rather than an empty
     * object.
     */
    private String refundinfo;
    private String state;

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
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

    public String getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }

    public String getRefundinfo() {
        return refundinfo;
    }

    public void setRefundinfo(String refundinfo) {
        this.refundinfo = refundinfo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
