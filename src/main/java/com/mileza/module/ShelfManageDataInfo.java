/*
 * Carries the head of the my-shelf list reply as four plain fields with getters and setters and no
 * logic.
 */
package com.mileza.module;

/**
 * The head of my shelf list: more pages, the filter labels (JSON text) and the counts.
 */
public class ShelfManageDataInfo {
    private boolean hasmore;
    /**
     * Kept as raw JSON text. Whoever shows the filter labels must parse it, and null means it was
     * never set.
     */
    private String goodstypes;
    /**
     * Both counts are ints and read 0 until set, so a zero cannot be told apart from a missing
     * value.
     */
    private int shelvescount;
    private int goodscount;

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }

    public String getGoodstypes() {
        return goodstypes;
    }

    public void setGoodstypes(String goodstypes) {
        this.goodstypes = goodstypes;
    }

    public int getShelvescount() {
        return shelvescount;
    }

    public void setShelvescount(int shelvescount) {
        this.shelvescount = shelvescount;
    }

    public int getGoodscount() {
        return goodscount;
    }

    public void setGoodscount(int goodscount) {
        this.goodscount = goodscount;
    }
}
