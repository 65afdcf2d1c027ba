/*
 * A mutable bean for one followed goods item: a boxed Long id, text name, image and price, and a
 * per-row flag.
 */
package com.mileza.module;

/**
 * One goods item I follow, with the selection state of its row when deleting.
 */
public class MyFavoriteGoods {
    /**
     * This is a boxed Long, so it is null until set, and unboxing it then throws
     * NullPointerException. Compare ids with equals, not ==.
     */
    private Long goodsid;
    private String goodsname;
    private String goodsimg;
    private String goodsprice;
    /**
     * A primitive that starts false; nothing here resets it.
     */
    private boolean hasSelected;

    public Long getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(Long goodsid) {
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

    public boolean isHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }
}
