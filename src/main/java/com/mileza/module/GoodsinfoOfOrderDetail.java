package com.mileza.module;

/**
 * The goods of one shop in an order detail; typegoods is the JSON text of its
 * GoodsinfoItemOfOrderDetail array.
 */
public class GoodsinfoOfOrderDetail {

    private String from;
    private String shopid;
    private String typegoods;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getTypegoods() {
        return typegoods;
    }

    public void setTypegoods(String typegoods) {
        this.typegoods = typegoods;
    }
}
