/*
 * A mutable bean for one conversation row: image, name, last message, last date and type. All are
 * strings stored as given.
 */
package com.mileza.module;

/**
 * One conversation of my messages: who, the last message and its date, and its type.
 */
public class MyMessages {
    private String image;
    private String name;
    private String lastmessage;
    /**
     * lastdate is text, so ordering conversations by it depends on its format.
     */
    private String lastdate;
    /**
     * type is a string, not an enum, so any value is accepted.
     */
    private String type;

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

    public String getLastmessage() {
        return lastmessage;
    }

    public void setLastmessage(String lastmessage) {
        this.lastmessage = lastmessage;
    }

    public String getLastdate() {
        return lastdate;
    }

    public void setLastdate(String lastdate) {
        this.lastdate = lastdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
