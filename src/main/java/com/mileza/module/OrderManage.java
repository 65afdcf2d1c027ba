/*
 * Holds one row of an order list: order number, creation time, one goods name and image, a goods
 * count, and total and freight as text. The fields are independent and nothing checks them.
 */
package com.mileza.module;

/**
 * One order in the old order lists (buyer and shop).
 */
public class OrderManage {
    private String orderno;
    private String createtime;
    /**
     * Only one name and one image are held per order, next to goodscount, so a row shows those two
     * whatever the count.
     */
    private String goodsname;
    private String goodsimg;
    /**
     * goodscount is an int and starts at 0 when unset, while the money fields beside it are
     * strings.
     */
    private int goodscount;
    /**
     * total and freight are text, so adding them together means parsing both; nothing here does
     * that or checks their format.
     */
    private String total;
    private String freight;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsimg() {
        return goodsimg;
    }

    public void setGoodsimg(String goodsimg) {
        this.goodsimg = goodsimg;
    }

    public int getGoodscount() {
        return goodscount;
    }

    public void setGoodscount(int goodscount) {
        this.goodscount = goodscount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }
}
