/*
 * Holds income figures (frozen, pending, withdrawable, total and withdrawn amounts) as strings,
 * with a withdrawal flag, a count and a second flag; it has getters and setters only.
 */
package com.mileza.module;

public class MyIncome {

	// 总冻结
	private String frozen;
	// 待入账
	private String currentall;
	// 待提现
	private String currentwithdraw;
	// 总收入
	private String all;
	// 已提现
	private String allwithdraw;
	// 是否可提现
	private boolean canwithdraw;
	/**
	 * Plain int that stays 0 when never set; no bound is applied here.
	 */
	private int withdrawMaxCount;
	/**
	 * Defaults to false; read through isIsincomepwd.
	 */
	private boolean isincomepwd;

	public String getCurrentall() {
		return currentall;
	}

	public void setCurrentall(String currentall) {
		this.currentall = currentall;
	}

	public String getCurrentwithdraw() {
		return currentwithdraw;
	}

	public void setCurrentwithdraw(String currentwithdraw) {
		this.currentwithdraw = currentwithdraw;
	}

	public String getFrozen() {
		return frozen;
	}

	public void setFrozen(String frozen) {
		this.frozen = frozen;
	}

	public String getAll() {
		return all;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public String getAllwithdraw() {
		return allwithdraw;
	}

	public void setAllwithdraw(String allwithdraw) {
		this.allwithdraw = allwithdraw;
	}

	/**
	 * Defaults to false, so an object that was never filled reports withdrawal as not allowed.
	 */
	public boolean isCanwithdraw() {
		return canwithdraw;
	}

	public void setCanwithdraw(boolean canwithdraw) {
		this.canwithdraw = canwithdraw;
	}

	public void setWithdrawMaxCount(int withdrawMaxCount) {
		this.withdrawMaxCount = withdrawMaxCount;
	}

	public int getWithdrawMaxCount() {
		return withdrawMaxCount;
	}

	public void setIsincomepwd(boolean isincomepwd) {
		this.isincomepwd = isincomepwd;
	}

	public boolean isIsincomepwd() {
		return isincomepwd;
	}

}
