package com.mileza.module;

/**
 * New version offered by a returntype 1 reply: name, release notes, apk url, and whether the
 * update is forced (no "later" button).
 */
public class VersionInfo {

    private String versionname;
    private String description;
    private String url;
    private boolean isforce;

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIsforce() {
        return isforce;
    }

    public void setIsforce(boolean isforce) {
        this.isforce = isforce;
    }
}
