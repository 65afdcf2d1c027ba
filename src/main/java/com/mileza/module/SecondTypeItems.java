package com.mileza.module;

/**
 * One image of a section of a second-level mall page.
 */
public class SecondTypeItems {
    private String img;
    private String params;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
