/*
 * A mutable bean for a full master article: header texts and images, praise and comment counts,
 * the praise flag, body text, goods and share link. Everything except the flag is stored as text.
 * Counts therefore need parsing before arithmetic, and any goods list must be parsed from its
 * string.
 */
package com.mileza.module;

/**
 * A master article (达人说): header, counts, the text and its goods as JSON text.
 */
public class MasterSayEnty {
    private String title;
    private String subtitle;
    private String mastericon;
    private String bgurl;
    private String mastername;
    /**
     * These counts are strings, unlike the int counts of BaseBaskSingleInfo, so raising one after
     * a praise needs parsing and formatting.
     */
    private String agreepoint;
    private String commentpoint;
    /**
     * Starts false, and setting it does not change agreepoint.
     */
    private boolean ispraise;
    private String mastermessage;
    /**
     * Goods are held as one string, not a List, so this bean does no parsing of them.
     */
    private String goods;
    private String shareurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMastericon() {
        return mastericon;
    }

    public void setMastericon(String mastericon) {
        this.mastericon = mastericon;
    }

    public String getBgurl() {
        return bgurl;
    }

    public void setBgurl(String bgurl) {
        this.bgurl = bgurl;
    }

    public String getMastername() {
        return mastername;
    }

    public void setMastername(String mastername) {
        this.mastername = mastername;
    }

    public String getAgreepoint() {
        return agreepoint;
    }

    public void setAgreepoint(String agreepoint) {
        this.agreepoint = agreepoint;
    }

    public String getCommentpoint() {
        return commentpoint;
    }

    public void setCommentpoint(String commentpoint) {
        this.commentpoint = commentpoint;
    }

    public boolean isIspraise() {
        return ispraise;
    }

    public void setIspraise(boolean ispraise) {
        this.ispraise = ispraise;
    }

    public String getMastermessage() {
        return mastermessage;
    }

    public void setMastermessage(String mastermessage) {
        this.mastermessage = mastermessage;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }
}
