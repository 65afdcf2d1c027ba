/*
 * Serializable holder for a user's profile on the "my" page: avatar, account, nickname, sex text,
 * mobile, a password flag and two counters. It has plain getters and setters only, and unset
 * strings stay null.
 */
package com.mileza.module;

import java.io.Serializable;

/**
 * 正式版“我的”
 *
 */
public class NewMyinfo implements Serializable{

	/**
	 * 头像地址
	 */
	private String headimage;
	/**
	 * 账号
	 */
	private String loginname;
	/**
	 * 昵称
	 */
	private String nickname;
	/**
	 * 性别文字
	 */
	private String sexy;
	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 账号是否设置登录密码
	 */
	private boolean haspassword;
	/**
	 * Defaults to false when the value was never set.
	 */
	public boolean isHaspassword() {
		return haspassword;
	}

	public void setHaspassword(boolean haspassword) {
		this.haspassword = haspassword;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSexy(String sexy) {
		this.sexy = sexy;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public String getHeadimage() {
		return headimage;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSexy() {
		return sexy;
	}


	public String getMobile() {
		return mobile;
	}

    /**
     * 未使用凭证数
     */
    private int vouchercount;

    /**
     * The unused voucher count is declared below the profile getters; like paycount, it is an int
     * that stays 0 until set.
     */
    public void setVouchercount(int vouchercount) {
        this.vouchercount = vouchercount;
    }

    public int getVouchercount() {
        return vouchercount;
    }

    /**
     * 账号是否设置支付宝账户
     */
    private int paycount;

    /**
     * Stored as an int that defaults to 0; the class gives its values no further meaning.
     */
    public void setPaycount(int paycount) {
        this.paycount = paycount;
    }

    public int getPaycount() {
        return paycount;
    }
}
