/*
 * A mutable bean for one recommended goods item: id, image, name, two prices, introduction and a
 * follow flag. Each is stored and returned as given.
 */
package com.mileza.module;

/**
 * One goods item recommended in a master article.
 */
public class MasterSayGoodsInfo {
    /**
     * The id is a string here, while MyFavoriteGoods uses a Long for its goods id, so converting
     * between them needs parsing.
     */
    private String goodsid;
    private String goodsimage;
    private String goodsname;
    /**
     * Both prices are text, so comparing them needs parsing.
     */
    private String goodsprice;
    private String goodsmarketprice;
    private String goodsintroduce;
    /**
     * This is a primitive, so an item reads as not followed until setIsfav(true) is called.
     */
    private boolean isfav;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsimage() {
        return goodsimage;
    }

    public void setGoodsimage(String goodsimage) {
        this.goodsimage = goodsimage;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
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

    public String getGoodsintroduce() {
        return goodsintroduce;
    }

    public void setGoodsintroduce(String goodsintroduce) {
        this.goodsintroduce = goodsintroduce;
    }

    public boolean isIsfav() {
        return isfav;
    }

    public void setIsfav(boolean isfav) {
        this.isfav = isfav;
    }
}
