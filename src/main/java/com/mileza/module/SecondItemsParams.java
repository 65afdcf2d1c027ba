package com.mileza.module;

/**
 * Params of an image on a second-level mall page: a category, or an id with its type (the fields of
 * a mall block's params, and the category).
 */
public class SecondItemsParams extends Params_type1 {
    private String gcid;

    public String getGcid() {
        return gcid;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }
}
