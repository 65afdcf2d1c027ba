/*
 * A plain bean for one goods item on a shelf page. Each field is set and read through its own
 * getter and setter, with no checks or conversion.
 */
package com.mileza.module;

/**
 * One goods item on a shelf page.
 */
public class ShelfGoodsList {
    /**
     * Ids, prices, counts and the sold-out value are all kept as text. A reader that needs a
     * number must parse it and decide what a null or empty value means.
     */
    private String goods_id;
    private String goods_name;
    private String goods_jingle;
    private String goods_price;
    private String goods_marketprice;
    private String goods_image_url;
    private String goods_salenum;
    private String goods_storage;
    private String sold_out;
    /**
     * goods_zhekou is the only int field. It reads 0 when never set, while every text field reads
     * null.
     */
    private int goods_zhekou;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_jingle() {
        return goods_jingle;
    }

    public void setGoods_jingle(String goods_jingle) {
        this.goods_jingle = goods_jingle;
    }

    /**
     * Price and market price are separate strings. Nothing here compares them or formats them as
     * money.
     */
    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_marketprice() {
        return goods_marketprice;
    }

    public void setGoods_marketprice(String goods_marketprice) {
        this.goods_marketprice = goods_marketprice;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public void setGoods_image_url(String goods_image_url) {
        this.goods_image_url = goods_image_url;
    }

    public String getGoods_salenum() {
        return goods_salenum;
    }

    public void setGoods_salenum(String goods_salenum) {
        this.goods_salenum = goods_salenum;
    }

    public String getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(String goods_storage) {
        this.goods_storage = goods_storage;
    }

    /**
     * sold_out is a String, not a boolean, so each caller decides which values count as sold out.
     */
    public String getSold_out() {
        return sold_out;
    }

    public void setSold_out(String sold_out) {
        this.sold_out = sold_out;
    }

    public int getGoods_zhekou() {
        return goods_zhekou;
    }

    public void setGoods_zhekou(int goods_zhekou) {
        this.goods_zhekou = goods_zhekou;
    }
}
