/*
 * Serializable record of one scan history entry: goods id, image, name, price, market price and
 * scan time. All are Strings that the plain setters and getters pass through untouched.
 */
package com.mileza.module;

import java.io.Serializable;

public class ScanHistoryEnty implements Serializable{
    private String goodid;
    private String goods_image;
    private String goods_name;
    /**
     * Prices are stored as text, so nothing here parses, rounds or compares them; any arithmetic
     * must convert the strings first and handle a null or non-numeric value.
     */
    private String goodsprice;
    private String goodsmarketprice;
    private String scanftime;
    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }
    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }
    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }
    public void setGoodsmarketprice(String goodsmarketprice) {
        this.goodsmarketprice = goodsmarketprice;
    }
    public void setScanftime(String scanftime) {
        this.scanftime = scanftime;
    }
    public String getGoodid() {
        return goodid;
    }
    public String getGoods_image() {
        return goods_image;
    }
    public String getGoods_name() {
        return goods_name;
    }
    public String getGoodsprice() {
        return goodsprice;
    }
    public String getGoodsmarketprice() {
        return goodsmarketprice;
    }
    public String getScanftime() {
        return scanftime;
    }
   
}
