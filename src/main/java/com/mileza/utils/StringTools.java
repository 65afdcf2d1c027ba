/*
 * Takes the text after a URL's last "/" and drops any query, so "a/b/app.apk?v=2" gives "app.apk".
 */
package com.mileza.utils;

public class StringTools {

	/**
	 * 下载地址中的文件名(最后一个"/"之后,去掉参数)
	 */
	public static String getFileFromUrl(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		return query < 0 ? name : name.substring(0, query);
	}
}
