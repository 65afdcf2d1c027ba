/*
 * Holds a refund's return address and phone, the logistics company and tracking number for the
 * goods sent back, and four amount fields. Every field is a String: nothing here parses the
 * amounts or works one out from another.
 */
package com.mileza.module;

/**
 * Where to return the goods, the logistics sent back, and the refund amounts.
 */
public class RefundInfoOfOrderDetail {

    /**
     * refundaddress and refundphone say where returned goods go, as free text with no format
     * check.
     */
    private String refundaddress;
    private String refundphone;
    /**
     * logisticscompany and logisticsorder identify the return shipment; both stay null until set.
     */
    private String logisticscompany;
    private String logisticsorder;
    /**
     * goodsprice, refundcount, sharecoupon and refundsprice are all text, so any sum or difference
     * between them must be parsed and computed by the reader.
     */
    private String goodsprice;
    private String refundcount;
    private String sharecoupon;
    private String refundsprice;

    public String getRefundaddress() {
        return refundaddress;
    }

    public void setRefundaddress(String refundaddress) {
        this.refundaddress = refundaddress;
    }

    public String getRefundphone() {
        return refundphone;
    }

    public void setRefundphone(String refundphone) {
        this.refundphone = refundphone;
    }

    public String getLogisticscompany() {
        return logisticscompany;
    }

    public void setLogisticscompany(String logisticscompany) {
        this.logisticscompany = logisticscompany;
    }

    public String getLogisticsorder() {
        return logisticsorder;
    }

    public void setLogisticsorder(String logisticsorder) {
        this.logisticsorder = logisticsorder;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice = goodsprice;
    }

    public String getRefundcount() {
        return refundcount;
    }

    public void setRefundcount(String refundcount) {
        this.refundcount = refundcount;
    }

    public String getSharecoupon() {
        return sharecoupon;
    }

    public void setSharecoupon(String sharecoupon) {
        this.sharecoupon = sharecoupon;
    }

    public String getRefundsprice() {
        return refundsprice;
    }

    public void setRefundsprice(String refundsprice) {
        this.refundsprice = refundsprice;
    }
}
