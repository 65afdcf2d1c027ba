package com.mileza.utils;

import java.io.File;

/**
 * The folder downloads are saved in, on the external storage: download/ under the app's cache
 * folder.
 */
public class FileTools {

    private static final String DOWNLOAD_DIR = "download";

    private static File getDownloadFolder() {
        return new File(Tools.getCacheDir(), DOWNLOAD_DIR);
    }

    public static void createDownloadFolder() {
        File folder = getDownloadFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static File getTargetFile(String fileName) {
        return new File(getDownloadFolder(), fileName);
    }
}
