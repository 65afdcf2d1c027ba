/*
 * A bean pairing a goods id with its label. Both are strings, stored as given and null until set.
 */
package com.mileza.module;

/**
 * A recharge amount preset {goodsid, text}.
 */
public class ChangeIntoMoneyModule {

    private String goodsid;
    private String text;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
