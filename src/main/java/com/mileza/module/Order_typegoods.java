/*
 * Holds one good of a buyer order: its id, image, price, whether it can be cancelled, and its
 * refund state and type. The fields are independent, so changing refundstate does not update
 * refundtype.
 */
package com.mileza.module;

/**
 * A good of a buyer order with its cancel and refund state.
 */
public class Order_typegoods {

    private String goodid;
    private String goodsimage;
    private String goodsprice;
    /**
     * cancancel is a String, not a boolean, so a check on it compares text, and a null or
     * unexpected value is not caught here.
     */
    private String cancancel;
    private String refundstate;
    /**
     * refundtype is an int that starts at 0 when unset, while refundstate next to it is text.
     */
    private int refundtype;

    public String getGoodid() {
        return goodid;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public String getGoodsimage() {
        return goodsimage;
    }

    public void setGoodsimage(String goodsimage) {
        this.goodsimage = goodsimage;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getCancancel() {
        return cancancel;
    }

    public void setCancancel(String cancancel) {
        this.cancancel = cancancel;
    }

    public String getRefundstate() {
        return refundstate;
    }

    public void setRefundstate(String refundstate) {
        this.refundstate = refundstate;
    }

    public int getRefundtype() {
        return refundtype;
    }

    public void setRefundtype(int refundtype) {
        this.refundtype = refundtype;
    }
}
