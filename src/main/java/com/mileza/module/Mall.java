package com.mileza.module;

/**
 * One block of the mall home (`shop` reply): its type, image and params as JSON text.
 */
public class Mall {
    private int type;
    private String img;
    private String params;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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
