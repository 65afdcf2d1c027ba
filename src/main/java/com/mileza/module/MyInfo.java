/*
 * A mutable bean of eight profile strings, each stored and returned as given and null until set.
 * There are no checks on format or length.
 */
package com.mileza.module;

/**
 * My profile as the old profile screen reads it.
 */
public class MyInfo {
    /**
     * loginname and username are separate fields, and setting one does not change the other.
     */
    private String loginname;
    private String username;
    /**
     * sexy, birthday and location are free text, not enums or dates, so callers decide how to read
     * them.
     */
    private String sexy;
    private String birthday;
    private String location;
    /**
     * These are held as plain strings, and any masking for display is left to callers.
     */
    private String identity;
    private String mobile;
    private String truename;

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSexy() {
        return sexy;
    }

    public void setSexy(String sexy) {
        this.sexy = sexy;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }
}
