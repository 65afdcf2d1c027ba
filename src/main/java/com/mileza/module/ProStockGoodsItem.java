/*
 * Holds one goods-list result: a success flag, several show and enable switches, a nocodemessage
 * string and a list of ProStockGoodsModule entries. The paired setters store values and the
 * getters return them unchanged, with no checks and no derived values. The booleans read false,
 * and the message and list read null, until they are set.
 */
package com.mileza.module;

import java.util.ArrayList;

public class ProStockGoodsItem {
    private boolean success;
    private boolean showcode;
    private boolean showmall;
    private boolean showspecial;
    private String nocodemessage;
    private boolean mallenable;
    private boolean specialenable;
    /**
     * getGoods returns this same list object, so any change a caller makes to it is seen by every
     * other holder of this item.
     */
    private ArrayList<ProStockGoodsModule> goods;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isShowcode() {
        return showcode;
    }

    public void setShowcode(boolean showcode) {
        this.showcode = showcode;
    }

    public boolean isShowmall() {
        return showmall;
    }

    public void setShowmall(boolean showmall) {
        this.showmall = showmall;
    }

    public boolean isShowspecial() {
        return showspecial;
    }

    public void setShowspecial(boolean showspecial) {
        this.showspecial = showspecial;
    }

    public String getNocodemessage() {
        return nocodemessage;
    }

    public void setNocodemessage(String nocodemessage) {
        this.nocodemessage = nocodemessage;
    }

    public boolean isMallenable() {
        return mallenable;
    }

    public void setMallenable(boolean mallenable) {
        this.mallenable = mallenable;
    }

    public boolean isSpecialenable() {
        return specialenable;
    }

    public void setSpecialenable(boolean specialenable) {
        this.specialenable = specialenable;
    }

    public ArrayList<ProStockGoodsModule> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<ProStockGoodsModule> goods) {
        this.goods = goods;
    }
}
