package com.mileza.module;

/**
 * One customer of my shop: name, number of purchases and the amount paid.
 */
public class MyCustomer {
    private String username;
    private int buytimes;
    private String pay;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getBuytimes() {
        return buytimes;
    }

    public void setBuytimes(int buytimes) {
        this.buytimes = buytimes;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }
}
