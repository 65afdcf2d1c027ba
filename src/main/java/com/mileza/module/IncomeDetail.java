/*
 * A mutable bean for one income entry: title, amount and time as text, plus an int kind.
 */
package com.mileza.module;

/**
 * One entry of my income details; incomeType is set by the screen (0 income, 1 expense).
 */
public class IncomeDetail {
    private String title;
    private String money;
    private String time;
    /**
     * This is a primitive, so an entry reads 0 until setIncomeType is called. No value is
     * rejected.
     */
    private int incomeType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(int incomeType) {
        this.incomeType = incomeType;
    }
}
