/*
 * A mutable bean for one card row: four text fields and a default flag. Each is set and read back
 * unchanged, with no checks or formatting.
 */
package com.mileza.module;

/**
 * A bank card of the user; cardinfo is the masked number text.
 */
public class BankItem {

    private String cardid;
    private String cardname;
    private String cardinfo;
    private String cardicon;
    /**
     * This is a primitive, so it starts false. The accessor is named isIsdefault because the field
     * name already begins with "is".
     */
    private boolean isdefault;

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCardinfo() {
        return cardinfo;
    }

    public void setCardinfo(String cardinfo) {
        this.cardinfo = cardinfo;
    }

    public String getCardicon() {
        return cardicon;
    }

    public void setCardicon(String cardicon) {
        this.cardicon = cardicon;
    }

    public boolean isIsdefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }
}
