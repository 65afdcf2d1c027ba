/*
 * Serializable record of one edit to a good: its id, a deal type and a new price string.
 */
package com.mileza.module;

import java.io.Serializable;

public class ProDealGoodInfo implements Serializable {

	/**
	 * Values meant for dealtype; because an int field defaults to 0, an object whose type was
	 * never set reads as DEAL_TYPE_DELETE.
	 */
	public final static int DEAL_TYPE_DELETE = 0;
	public final static int DEAL_TYPE_MODIFY = 1;
	private String goodid;
	private int dealtype;
	private String modifyPriceValue;

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public void setDealtype(int dealtype) {
		this.dealtype = dealtype;
	}

	public void setModifyPriceValue(String modifyPriceValue) {
		this.modifyPriceValue = modifyPriceValue;
	}

	public String getGoodid() {
		return goodid;
	}

	public int getDealtype() {
		return dealtype;
	}

	public String getModifyPriceValue() {
		return modifyPriceValue;
	}
}
