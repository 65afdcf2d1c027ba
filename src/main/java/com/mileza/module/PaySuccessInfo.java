package com.mileza.module;

/**
 * Payment state page: icon url, title, hint text, retry-pay url, and lable, the JSON text of an
 * array of {key, value, color} lines.
 */
public class PaySuccessInfo {

    private String icon;
    private String title;
    private String content;
    private String url;
    private String lable;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }
}
