package com.mileza.module;

/**
 * The purchase result page: goods image and name, a word, and its lines as JSON text.
 */
public class ProPurchaseResultInfo {
    private String image;
    private String name;
    private String word;
    private String info;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
