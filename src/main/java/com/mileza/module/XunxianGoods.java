/*
 * One goods item of a featured shop. Every field is held as text, with no logic or conversion.
 */
package com.mileza.module;

/**
 * One goods item of a featured shop.
 */
public class XunxianGoods {
    private String goodsid;
    private String goodsname;
    private String goodsimg;
    /**
     * Price and market price are strings. Compare or add them only after parsing, and decide first
     * what null or empty means.
     */
    private String goodsprice;
    private String goodsmarketprice;
    /**
     * selltimes is a String here, unlike the int selltimes of ShelfManageGoodsList, so code that
     * moves the value between the two must parse it.
     */
    private String selltimes;
    private String word;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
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

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getGoodsmarketprice() {
        return goodsmarketprice;
    }

    public void setGoodsmarketprice(String goodsmarketprice) {
        this.goodsmarketprice = goodsmarketprice;
    }

    public String getSelltimes() {
        return selltimes;
    }

    public void setSelltimes(String selltimes) {
        this.selltimes = selltimes;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
