/*
 * One shop decoration entry made of text fields, plus a single derived check, IsUsing, over the
 * isusing text.
 */
package com.mileza.module;

/**
 * A shop decoration; isusing is "1" for the one in use.
 */
public class ShopFitment {

    private String id;
    private String title;
    private String description;
    private String preview;
    private String img;
    /**
     * Stored as text, exactly as set. Read it through IsUsing rather than comparing it by hand.
     */
    private String isusing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsusing() {
        return isusing;
    }

    public void setIsusing(String isusing) {
        this.isusing = isusing;
    }

    /**
     * equals is called on the literal, so a null isusing gives false instead of throwing. Only the
     * exact text "1" counts: " 1" or "true" give false.
     */
    public boolean IsUsing() {
        return "1".equals(isusing);
    }
}
