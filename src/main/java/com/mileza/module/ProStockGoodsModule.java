/*
 * Holds one stock row: goods id, a button type code, the words lines as JSON text, two name fields
 * and an image. Nothing parses words or checks btntype.
 */
package com.mileza.module;

/**
 * A stock goods row. btntype "0" no button, "1" replenish, "2" contract; words is the JSON text
 * of an array of {key, value, color}.
 */
public class ProStockGoodsModule {

    private String goodsid;
    /**
     * btntype is plain text, so a value other than the three listed codes is stored without
     * complaint.
     */
    private String btntype;
    private String words;
    /**
     * goods_name and name are two separate strings, and nothing here decides which one a reader
     * shows.
     */
    private String goods_name;
    private String name;
    private String image;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getBtntype() {
        return btntype;
    }

    public void setBtntype(String btntype) {
        this.btntype = btntype;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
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
}
