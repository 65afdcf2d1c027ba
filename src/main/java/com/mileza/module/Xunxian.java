/*
 * A shop row that mixes reply data (the shop fields and its goods as JSON text) with three flags
 * that track the row's UI state.
 */
package com.mileza.module;

/**
 * A featured or favourite shop, with its goods as JSON text and the state of its row.
 */
public class Xunxian {
    private int shopid;
    private String shopname;
    private String shopimg;
    /**
     * Raw JSON text. Nothing here parses it, so readers must handle null or malformed text
     * themselves.
     */
    private String goods;
    /**
     * All three flags default to false and are plain values. Nothing here keeps faved in step with
     * any server state.
     */
    private boolean faved;
    private boolean loaded;
    /**
     * hasSelected is only stored here. Any rule such as one selection at a time must be enforced
     * by the code that sets it.
     */
    private boolean hasSelected;

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopimg() {
        return shopimg;
    }

    public void setShopimg(String shopimg) {
        this.shopimg = shopimg;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
