/*
 * A serializable bean for one item of my shelf, so Java serialization can write out a whole item
 * and read it back. Its fields are plain values with getters and setters and no logic.
 */
package com.mileza.module;

import java.io.Serializable;

/**
 * One goods item of my shelf. optype "0" is on the shelf, "1" off it.
 */
public class ShelfManageGoodsList implements Serializable {
    /**
     * Fixed at 1 so serialized items stay readable after compatible changes to the fields. Change
     * it only when old serialized data must be rejected.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String goods_name;
    /**
     * image and goods_image are two independent fields. Nothing here falls back from one to the
     * other.
     */
    private String image;
    private String goods_image;
    private String word;
    private String price;
    private String profit;
    /**
     * selltimes is an int and reads 0 until set, while price and profit stay text.
     */
    private int selltimes;
    /**
     * optype is compared as text, so the String "0" and the number 0 are not interchangeable.
     * Values other than "0" and "1" get no meaning here.
     */
    private String optype;
    /**
     * Both flags default to false for an item built without them.
     */
    private boolean sellout;
    private boolean istop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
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

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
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

    public String getOptype() {
        return optype;
    }

    public void setOptype(String optype) {
        this.optype = optype;
    }

    public boolean isSellout() {
        return sellout;
    }

    public void setSellout(boolean sellout) {
        this.sellout = sellout;
    }

    public boolean isIstop() {
        return istop;
    }

    public void setIstop(boolean istop) {
        this.istop = istop;
    }
}
