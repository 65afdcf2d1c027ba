/*
 * One discovery feed row: an int type and one slot for each kind of item. Nothing here ties type
 * to the slots, so a reader should switch on type and read only the matching slot, which can still
 * be null.
 */
package com.mileza.module;

/**
 * One row of the discovery feed: its type (0 shop, 1 master article, 2 post) and the item of that type.
 */
public class XunXianInfo {
    /**
     * Defaults to 0, the shop type, when never set.
     */
    private int type;
    private StarShopInfo starShopInfo;
    private MasterSayInfo masterSayInfo;
    private BaskSingleInfo baskSingleInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StarShopInfo getStarShopInfo() {
        return starShopInfo;
    }

    public void setStarShopInfo(StarShopInfo starShopInfo) {
        this.starShopInfo = starShopInfo;
    }

    public MasterSayInfo getMasterSayInfo() {
        return masterSayInfo;
    }

    public void setMasterSayInfo(MasterSayInfo masterSayInfo) {
        this.masterSayInfo = masterSayInfo;
    }

    public BaskSingleInfo getBaskSingleInfo() {
        return baskSingleInfo;
    }

    public void setBaskSingleInfo(BaskSingleInfo baskSingleInfo) {
        this.baskSingleInfo = baskSingleInfo;
    }
}
