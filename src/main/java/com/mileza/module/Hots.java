package com.mileza.module;

/**
 * One hot category of the mall home: id, name, colour (hex without #) and its goods as JSON text.
 */
public class Hots {
    private String typeid;
    private String typename;
    private String color;
    private String items;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }
}
