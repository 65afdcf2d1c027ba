/*
 * A mutable bean for one row of an order-detail list. It holds goods fields, the from and shop id
 * values, and a flag separating header rows from goods rows.
 */
package com.mileza.module;

/**
 * A good of an order detail, or a shop header row when group is true.
 */
public class GoodsinfoItemOfOrderDetail {

    private String goodid;
    private String name;
    private String image;
    private String price;
    /**
     * Price and count are text, so multiplying them needs parsing by the caller.
     */
    private String count;
    /**
     * Setting group does not clear or check the other fields, so both row kinds carry the same set
     * of fields.
     */
    private String from;
    private String shopid;
    /**
     * This is a primitive, so a new row counts as a goods row until setGroup(true) is called.
     */
    private boolean group;

    public String getGoodid() {
        return goodid;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
