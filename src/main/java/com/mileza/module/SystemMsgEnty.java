/*
 * Holds one system message as plain fields. messagestyle picks how a row is drawn, and expand
 * carries the row's state between redraws.
 */
package com.mileza.module;

/**
 * A system message: messagestyle 0 text, 1 picture with a details page. expand is the list's
 * unfolded state of a text message.
 */
public class SystemMsgEnty {

    /**
     * An int that defaults to 0, so a message built without it counts as the text style.
     */
    private int messagestyle;
    private String datetime;
    private String title;
    private String content;
    private String image;
    /**
     * image and detailspage are stored as given, with no check against messagestyle. A reader must
     * not assume either one is set for a given style.
     */
    private String detailspage;
    /**
     * Because it lives on the entity, the state stays with the message when its row view is
     * reused. False, the default, is folded.
     */
    private boolean expand;

    public int getMessagestyle() {
        return messagestyle;
    }

    public void setMessagestyle(int messagestyle) {
        this.messagestyle = messagestyle;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDetailspage() {
        return detailspage;
    }

    public void setDetailspage(String detailspage) {
        this.detailspage = detailspage;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
