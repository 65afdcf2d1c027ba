package com.mileza.module;

/**
 * A second-level mall page (`tmpltype`): title, its sections and banners as JSON text.
 */
public class Second {
    private String title;
    private String types;
    private String banner;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
