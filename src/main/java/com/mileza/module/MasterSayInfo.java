/*
 * A mutable bean for an article's feed row. It holds part of the header fields of MasterSayEnty
 * plus a numeric id.
 */
package com.mileza.module;

/**
 * A master article as a row of the discovery feed.
 */
public class MasterSayInfo {
    /**
     * An int id that reads 0 until set. MasterSayEnty has no id field of its own.
     */
    private int masterid;
    private String title;
    private String subtitle;
    private String mastername;
    private String mastericon;
    /**
     * The image fields are plain strings with no validation.
     */
    private String bgurl;

    public int getMasterid() {
        return masterid;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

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

    public String getMastername() {
        return mastername;
    }

    public void setMastername(String mastername) {
        this.mastername = mastername;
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
}
