/*
 * Holds one related post: its id and text, whether it is liked, like and message counts as text,
 * and one image. The fields are independent plain values.
 */
package com.mileza.module;

/**
 * A related post shown under a post: its id, text, like state and counts, and first picture.
 */
public class ShareOrderAboutItem {
    private String basksingleid;
    private String basksinglecontent;
    /**
     * ifpraise is stored apart from praise, so flipping it does not change the count; a caller
     * updating a like must set both.
     */
    private boolean ifpraise;
    /**
     * praise and message are counts held as strings, so adding one to either means parsing it
     * first.
     */
    private String praise;
    private String message;
    private String img;

    public String getBasksingleid() {
        return basksingleid;
    }

    public void setBasksingleid(String basksingleid) {
        this.basksingleid = basksingleid;
    }

    public String getBasksinglecontent() {
        return basksinglecontent;
    }

    public void setBasksinglecontent(String basksinglecontent) {
        this.basksinglecontent = basksinglecontent;
    }

    public boolean isIfpraise() {
        return ifpraise;
    }

    public void setIfpraise(boolean ifpraise) {
        this.ifpraise = ifpraise;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
