/*
 * Plain bean for one invited shop: three text fields with getters and setters.
 */
package com.mileza.module;

/**
 * One shop I invited: name, opening time and logo.
 */
public class YaoQingMinxiEntity {
    private String shopname;
    /**
     * opentime is text in whatever format it was set. Sorting on it as a String compares
     * characters, not times.
     */
    private String opentime;
    private String shoplogo;

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getShoplogo() {
        return shoplogo;
    }

    public void setShoplogo(String shoplogo) {
        this.shoplogo = shoplogo;
    }
}
