/*
 * Serializable holder for one ordered goods entry: image, formid, words, name and an int status,
 * each set and read through plain accessors with no checks.
 */
package com.mileza.module;

import java.io.Serializable;

public class ProStockOrderGoodsInfo implements Serializable{
    private String image;
    private String formid;
    private String words;
    private String name;
    /**
     * status is a bare int that reads 0 until setStatus runs; nothing here limits its range.
     */
    private int status;
    public void setName(String name) {
        this.name = name;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setFormid(String formid) {
        this.formid = formid;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setWords(String words) {
        this.words = words;
    }
    public String getImage() {
        return image;
    }
    public String getFormid() {
        return formid;
    }
    public int getStatus() {
        return status;
    }
    public String getWords() {
        return words;
    }
    public String getName() {
        return name;
    }
}
