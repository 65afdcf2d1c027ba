package com.mileza.module;

/**
 * One banner of the mall home (`firstbanner` reply): its image, link, and the type and params that say where a tap leads.
 */
public class Banner {
    private int type;
    private String img;
    private String href;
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

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
