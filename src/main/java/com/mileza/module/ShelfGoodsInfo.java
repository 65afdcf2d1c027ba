package com.mileza.module;

/**
 * The category a shelf page shows.
 */
public class ShelfGoodsInfo {
    private String gc_name;

    public String getGc_name() {
        return gc_name;
    }

    public void setGc_name(String gc_name) {
        this.gc_name = gc_name;
    }
}
