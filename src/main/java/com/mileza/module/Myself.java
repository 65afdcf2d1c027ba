/*
 * Holds the header data of a profile page as plain mutable fields: a name, a location, a myhead
 * string and two counts. They are read and written only through the getters and setters, and
 * nothing checks the values, so null or empty text passes through unchanged.
 */
package com.mileza.module;

/**
 * The header of the old me page.
 */
public class Myself {
    private String name;
    private String location;
    private String myhead;
    /**
     * Both counts are int and start at 0 when never set, so an unset count and a real zero cannot
     * be told apart.
     */
    private int ordercount;
    private int vouchercount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMyhead() {
        return myhead;
    }

    public void setMyhead(String myhead) {
        this.myhead = myhead;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }

    public int getVouchercount() {
        return vouchercount;
    }

    public void setVouchercount(int vouchercount) {
        this.vouchercount = vouchercount;
    }
}
