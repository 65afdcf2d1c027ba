package com.mileza.module;

import java.io.Serializable;

/**
 * A file the download service fetches: its URL (fileName) and the name shown in the notification.
 */
public class Downloadable implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fileName;
    private String name;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
