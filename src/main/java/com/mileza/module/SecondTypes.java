package com.mileza.module;

/**
 * One section of a second-level mall page: its title and images as JSON text.
 */
public class SecondTypes {
    private String title;
    private String items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }
}
