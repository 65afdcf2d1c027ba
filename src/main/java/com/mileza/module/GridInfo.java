package com.mileza.module;

/**
 * One entry of the shop home grid: icon resource and label.
 */
public class GridInfo {
    private int images;
    private String text;

    public int getImages() {
        return images;
    }

    public void setImages(int images) {
        this.images = images;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
