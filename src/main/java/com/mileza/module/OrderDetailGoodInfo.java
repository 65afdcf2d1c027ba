/*
 * Describes one good of a shop order as text fields for id, image, name, price and count, plus a
 * refund flag and a refunded count. Nothing links these values, so setting isrefund does not
 * change refundcount.
 */
package com.mileza.module;

/**
 * A good of a shop order, with its refund flag and refunded count.
 */
public class OrderDetailGoodInfo {

    private String goodsid;
    private String image;
    private String name;
    /**
     * price and count are strings while refundcount is an int, so comparing the refunded and
     * ordered counts means parsing count first; a non-numeric count fails at that step, not here.
     */
    private String price;
    private String count;
    /**
     * By JavaBeans naming, the getter isIsrefund maps to the property isrefund, matching this
     * field; renaming either one breaks that match for bean-based tools.
     */
    private boolean isrefund;
    private int refundcount;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isIsrefund() {
        return isrefund;
    }

    public void setIsrefund(boolean isrefund) {
        this.isrefund = isrefund;
    }

    public int getRefundcount() {
        return refundcount;
    }

    public void setRefundcount(int refundcount) {
        this.refundcount = refundcount;
    }
}
