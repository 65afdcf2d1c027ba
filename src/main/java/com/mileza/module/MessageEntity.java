/*
 * A mutable bean for one message: id, time, title and text. All are strings, stored and returned
 * as given and null until set.
 */
package com.mileza.module;

/**
 * One message of the message box.
 */
public class MessageEntity {
    private String id;
    /**
     * time is text, so any sorting by it depends on its format.
     */
    private String time;
    private String title;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
