/*
 * A serializable bean with a display name and a file name, both stored as given.
 */
package com.mileza.module;

import java.io.Serializable;

/**
 * 一个下载项:显示名称和下载地址,由DownloadService随Intent传递
 */
public class Downloadable implements Serializable {

	/**
	 * Fixed at 1. Changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String fileName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
