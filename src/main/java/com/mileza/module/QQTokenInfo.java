/*
 * Holds the openid, access_token and expires_in strings returned by a QQ login, with a toString
 * that joins them.
 */
package com.mileza.module;

/**
 * The token a QQ login answers with.
 */
public class QQTokenInfo {
    private String openid;
    private String access_token;
    /**
     * expires_in is text, so using it as a duration means parsing it first.
     */
    private String expires_in;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    /**
     * The fields are joined as key=value pairs separated by commas; a null field prints as the
     * word null.
     */
    @Override
    public String toString() {
        return "openid=" + openid + ", access_token=" + access_token + ", expires_in=" + expires_in;
    }
}
