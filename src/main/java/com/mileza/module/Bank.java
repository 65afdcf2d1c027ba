/*
 * A mutable bean holding a bank's name and icon text. Setters store values unchanged, getters
 * return them, and both stay null until set.
 */
package com.mileza.module;

/**
 * A bank that cards can be added for.
 */
public class Bank {

    private String bankname;
    private String bankicon;

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankicon() {
        return bankicon;
    }

    public void setBankicon(String bankicon) {
        this.bankicon = bankicon;
    }
}
