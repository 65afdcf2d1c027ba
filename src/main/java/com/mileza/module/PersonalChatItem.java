/*
 * Holds one row of the chat list: chat id and name, head image, last message and its date, and an
 * unread count. The fields are independent plain values.
 */
package com.mileza.module;

/**
 * A chat in the personal message list.
 */
public class PersonalChatItem {

    private String chatid;
    private String chatname;
    private String headimage;
    private String lastmessage;
    /**
     * lastdate is text, so sorting chats by it sorts by the text's characters unless the reader
     * parses it first.
     */
    private String lastdate;
    /**
     * unread starts at 0 when never set, and nothing stops a negative value.
     */
    private int unread;

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getChatname() {
        return chatname;
    }

    public void setChatname(String chatname) {
        this.chatname = chatname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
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

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
