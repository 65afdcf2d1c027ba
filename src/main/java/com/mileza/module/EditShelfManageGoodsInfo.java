/*
 * A mutable bean for one goods row of shelf management. It holds ids, two image strings, name,
 * price and profit as text, plus integer and boolean state, each stored and returned as given.
 */
package com.mileza.module;

/**
 * One goods item of my shelf in batch management, with the selection state of its row.
 */
public class EditShelfManageGoodsInfo {
    private String id;
    /**
     * Two separate image fields are kept. Nothing here copies one into the other, so a reader must
     * pick which one to show.
     */
    private String image;
    private String goods_image;
    private String goods_name;
    /**
     * Price and profit are strings, so any arithmetic on them needs parsing by the caller.
     */
    private String price;
    private String profit;
    /**
     * These are primitive ints: selltimes and optype read 0 until set.
     */
    private int selltimes;
    private int optype;
    /**
     * Both flags start false, and the setters do not link sellout and isstate.
     */
    private boolean sellout;
    private boolean isstate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public int getSelltimes() {
        return selltimes;
    }

    public void setSelltimes(int selltimes) {
        this.selltimes = selltimes;
    }

    public int getOptype() {
        return optype;
    }

    public void setOptype(int optype) {
        this.optype = optype;
    }

    public boolean isSellout() {
        return sellout;
    }

    public void setSellout(boolean sellout) {
        this.sellout = sellout;
    }

    public boolean isIsstate() {
        return isstate;
    }

    public void setIsstate(boolean isstate) {
        this.isstate = isstate;
    }
}
