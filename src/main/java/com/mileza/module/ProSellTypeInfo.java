package com.mileza.module;

/**
 * A group of goods for sale: title, icon, type ("0" mall goods, "1" special goods) and data, the
 * JSON text of its ProSellOfGoodsInfo array.
 */
public class ProSellTypeInfo {

    private String title;
    private String titleicon;
    private String type;
    private String data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleicon() {
        return titleicon;
    }

    public void setTitleicon(String titleicon) {
        this.titleicon = titleicon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
