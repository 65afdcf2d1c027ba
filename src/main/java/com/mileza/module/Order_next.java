package com.mileza.module;

import java.util.ArrayList;

/**
 * The goods of one shop in a buyer order; from is the shop name.
 */
public class Order_next {

    private String from;
    private ArrayList<Order_typegoods> typegoods;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public ArrayList<Order_typegoods> getTypegoods() {
        return typegoods;
    }

    public void setTypegoods(ArrayList<Order_typegoods> typegoods) {
        this.typegoods = typegoods;
    }
}
