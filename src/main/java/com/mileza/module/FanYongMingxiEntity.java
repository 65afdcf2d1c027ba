package com.mileza.module;

/**
 * One shop in the commission details: what it sold and what it paid me.
 */
public class FanYongMingxiEntity {
    private String shopname;
    private String sell;
    private String tribute;

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getSell() {
        return sell;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public String getTribute() {
        return tribute;
    }

    public void setTribute(String tribute) {
        this.tribute = tribute;
    }
}
