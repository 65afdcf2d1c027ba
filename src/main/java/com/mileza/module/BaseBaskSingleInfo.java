/*
 * A mutable bean carrying a post's shared fields. It holds pictures and tags as raw strings and
 * leaves any parsing to its readers. Counts, the praise flag and the index are primitives, so an
 * unset post reads zero likes, zero comments, not praised and index 0.
 */
package com.mileza.module;

/**
 * The fields a bask-single post (晒单) shares with its list rows: text, pictures and tags as JSON text, like and comment counts, and the thumbnail the row has selected.
 */
public class BaseBaskSingleInfo {
    private int basksingleid;
    private String basksinglecontent;
    /**
     * This is stored as one string, not a list, so callers must parse it before showing any image.
     */
    private String goodsImags;
    private String tags;
    /**
     * The count is not tied to ispraise here: setting the flag does not change the count, so
     * callers update both.
     */
    private int praise;
    private boolean ispraise;
    private int message;
    private String shareurl;
    /**
     * It defaults to 0, so a new object points at the first picture. Nothing checks it against the
     * number of pictures it indexes.
     */
    private int selectIndex;

    public int getBasksingleid() {
        return basksingleid;
    }

    public void setBasksingleid(int basksingleid) {
        this.basksingleid = basksingleid;
    }

    public String getBasksinglecontent() {
        return basksinglecontent;
    }

    public void setBasksinglecontent(String basksinglecontent) {
        this.basksinglecontent = basksinglecontent;
    }

    public String getGoodsImags() {
        return goodsImags;
    }

    public void setGoodsImags(String goodsImags) {
        this.goodsImags = goodsImags;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public boolean isIspraise() {
        return ispraise;
    }

    public void setIspraise(boolean ispraise) {
        this.ispraise = ispraise;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
