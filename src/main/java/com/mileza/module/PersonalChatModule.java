/*
 * Holds one chat message: its id, body, sender name and icon, time text, and two display flags.
 * Nothing here works out either flag from the other fields.
 */
package com.mileza.module;

/**
 * A chat message; displaytime says whether its time is shown above it.
 */
public class PersonalChatModule {

    private String messageid;
    private String body;
    private String username;
    private String iconurl;
    private String messagetime;
    /**
     * displaytime is stored, not computed from messagetime, so whoever builds the message list
     * must set it for each message.
     */
    private boolean displaytime;
    /**
     * By JavaBeans naming, the getter isIsmine maps to the property ismine; renaming the field or
     * getter breaks that match for bean-based tools.
     */
    private boolean ismine;

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getMessagetime() {
        return messagetime;
    }

    public void setMessagetime(String messagetime) {
        this.messagetime = messagetime;
    }

    public boolean isDisplaytime() {
        return displaytime;
    }

    public void setDisplaytime(boolean displaytime) {
        this.displaytime = displaytime;
    }

    public boolean isIsmine() {
        return ismine;
    }

    public void setIsmine(boolean ismine) {
        this.ismine = ismine;
    }
}
