package com.mileza.module;

/**
 * One voucher of mine: its value, name, the minimum order it needs and its validity.
 */
public class MyVouchers {
    private String money;
    private String name;
    private String condition;
    private String enddate;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
