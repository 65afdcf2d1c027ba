/*
 * A mutable bean for one order row. It groups the order's goods list with its number, date,
 * payment type and refund state, each kept as given text.
 */
package com.mileza.module;

import java.util.List;

/**
 * One order of my shop in the order list (`myshop.php?act=orders`), with its goods.
 */
public class DingDanManagerItem {
    /**
     * setGoods keeps the caller's list reference rather than a copy, so later changes to that list
     * show here. It stays null until set.
     */
    private List<Goods> goods;
    private String orderno;
    private String orderdate;
    private String paytype;
    private String refund_state;

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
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

    public String getRefund_state() {
        return refund_state;
    }

    public void setRefund_state(String refund_state) {
        this.refund_state = refund_state;
    }
}
