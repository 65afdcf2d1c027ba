package com.mileza.module;

/**
 * Params of a mall block that opens a category.
 */
public class Params_type0 {
    private String gcid;

    public String getGcid() {
        return gcid;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }
}
