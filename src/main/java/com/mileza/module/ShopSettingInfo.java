/*
 * Holds a shop's settings as five plain Strings (icon, description, logo, shopname and notice),
 * each with a setter and getter and no checks.
 */
package com.mileza.module;

public class ShopSettingInfo {
    private String icon;
    private String description;
    private String logo;
    private String shopname;
    /**
     * Any field that is never set reads null, so callers that display these values must handle
     * null themselves.
     */
    private String notice;
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public void setShopname(String shopname) {
        this.shopname = shopname;
    }
    public void setNotice(String notice) {
        this.notice = notice;
    }
    public String getDescription() {
        return description;
    }
    public String getIcon() {
        return icon;
    }
    public String getLogo() {
        return logo;
    }
    public String getShopname() {
        return shopname;
    }
    public String getNotice() {
        return notice;
    }
}
