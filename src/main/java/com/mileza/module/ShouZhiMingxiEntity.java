/*
 * One income or expense entry. It holds seven values set from data plus one display flag that is
 * never derived here, only stored.
 */
package com.mileza.module;

/**
 * One entry of my income and expense details; ifShowMonth is set by the list for the first row of a month.
 */
public class ShouZhiMingxiEntity {
    /**
     * typeid reads 0 when never set.
     */
    private int typeid;
    /**
     * yearmonth is opaque text. Nothing here parses or orders it.
     */
    private String yearmonth;
    private String orderid;
    private String ordersn;
    private String tradingno;
    /**
     * money is text, so its sign and decimal places are whatever the source sent. Parse it before
     * any arithmetic.
     */
    private String money;
    private String date;
    /**
     * Defaults to false. A reused or re-sorted list must recompute it on every row, because a
     * stale true would show a month header in the wrong place.
     */
    private boolean ifShowMonth;

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getYearmonth() {
        return yearmonth;
    }

    public void setYearmonth(String yearmonth) {
        this.yearmonth = yearmonth;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getTradingno() {
        return tradingno;
    }

    public void setTradingno(String tradingno) {
        this.tradingno = tradingno;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isIfShowMonth() {
        return ifShowMonth;
    }

    public void setIfShowMonth(boolean ifShowMonth) {
        this.ifShowMonth = ifShowMonth;
    }
}
