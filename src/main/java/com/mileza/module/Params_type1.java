/*
 * Holds a mall block's params as four strings, id, type, price and endtime, with no checks or
 * parsing.
 */
package com.mileza.module;

/**
 * Params of a mall block that opens a flash sale or a brand.
 */
public class Params_type1 {
    private String id;
    private String type;
    /**
     * endtime here is text, unlike the long times of OpenCode, so comparing it with a clock value
     * means parsing it first.
     */
    private String price;
    private String endtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
