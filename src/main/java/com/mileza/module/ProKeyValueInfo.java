package com.mileza.module;

/**
 * One line of the purchase result: label, value and an optional colour for the value.
 */
public class ProKeyValueInfo {
    private String key;
    private String value;
    private String color;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
