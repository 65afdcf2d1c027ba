/*
 * Plain bean for a featured shop row: an int id and three text fields, with no logic.
 */
package com.mileza.module;

/**
 * A featured shop as a row of the discovery feed.
 */
public class StarShopInfo {
    /**
     * shopid is an int and reads 0 if never set, so 0 cannot be told apart from a missing id.
     */
    private int shopid;
    private String shopname;
    /**
     * shopimg is kept as given. Nothing here checks that it is a full URL.
     */
    private String shopimg;
    private String description;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
