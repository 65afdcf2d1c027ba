/*
 * Adds a user image, a name and a time, all plain strings, to BaseBaskSingleInfo; there is no
 * logic beyond the getters and setters, and unset values stay null.
 */
package com.mileza.module;

public class BaskSingleInfo extends BaseBaskSingleInfo {

	private String userimg;
	private String basksinglename;
	private String basksingletime;

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public void setBasksinglename(String basksinglename) {
		this.basksinglename = basksinglename;
	}

	public void setBasksingletime(String basksingletime) {
		this.basksingletime = basksingletime;
	}

	public String getBasksinglename() {
		return basksinglename;
	}

	public String getBasksingletime() {
		return basksingletime;
	}

	public String getUserimg() {
		return userimg;
	}

}
