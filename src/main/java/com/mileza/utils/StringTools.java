package com.mileza.utils;

/**
 * String helpers for downloads.
 */
public class StringTools {

    /** The file name a URL ends with, without its query or fragment. */
    public static String getFileFromUrl(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
