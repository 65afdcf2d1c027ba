/*
 * Builds paths under mileza/download on external storage. createDownloadFolder makes the folder
 * and its parents when they are missing, while getTargetFile only builds a path.
 */
package com.mileza.utils;

import android.os.Environment;

import java.io.File;

public class FileTools {

	/**
	 * 下载文件存放的目录
	 */
	public static File getDownloadFolder() {
		return new File(Environment.getExternalStorageDirectory(), "mileza/download");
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
