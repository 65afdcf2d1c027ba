/*
 * Serializable holder that pairs a goods value, kept as one String rather than a list, with the
 * hasmore and showhint flags and a hint text.
 */
package com.mileza.module;

import java.io.Serializable;

public class ProStockOrderInfo implements Serializable{
    private String goods;
    private boolean hasmore;
    private String hint;
    /**
     * Both flags read false and both strings read null until their setters run.
     */
    private boolean showhint;
    
    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }
    public void setHint(String hint) {
        this.hint = hint;
    }
    public void setShowhint(boolean showhint) {
        this.showhint = showhint;
    }
    public void setGoods(String goods) {
        this.goods = goods;
    }
    public boolean isHasmore() {
        return hasmore;
    }
    public String getHint() {
        return hint;
    }
    public boolean isShowhint() {
        return showhint;
    }
    public String getGoods() {
        return goods;
    }
}
