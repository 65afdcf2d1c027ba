package com.mileza.module;

import java.util.List;

/**
 * An income or expense row: words [title, time, amount], type "0" order / "1" trading, orderid
 * and date ("yyyy-MM..."). ifShowMonth is set by the list when the row starts a month.
 */
public class IncomeDetailListItem {

    private List<MapModule> words;
    private String type;
    private String orderid;
    private String date;
    private boolean ifShowMonth;

    public List<MapModule> getWords() {
        return words;
    }

    public void setWords(List<MapModule> words) {
        this.words = words;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isIfShowMonth() {
        return ifShowMonth;
    }

    public void setIfShowMonth(boolean ifShowMonth) {
        this.ifShowMonth = ifShowMonth;
    }
}
