/*
 * Serializable bean with an icon, a label, ids, a description and quantity fields, all stored as
 * strings, plus a selection flag that starts true.
 */
package com.mileza.module;

import java.io.Serializable;

/**
 * 批量进货 下级界面的实体类
 * 
 */
public class BatchPurchaseEnty implements Serializable {

	private String icon;
	private String lable;
	private String gc_id;
	private String tag_id;
	// 具体描述
	private String text;
	// 最大数量
	private String maxnum;
	// 当前选择数量
	private String curnum;
	// 选择状态
	private boolean selecetState = true;

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Maximum and current quantity are both strings; nothing here parses them or compares curnum
	 * with maxnum, so callers convert and compare.
	 */
	public void setMaxnum(String maxnum) {
		this.maxnum = maxnum;
	}

	public void setCurnum(String curnum) {
		this.curnum = curnum;
	}

	public void setSelecetState(boolean selecetState) {
		this.selecetState = selecetState;
	}

	public String getIcon() {
		return icon;
	}

	public String getLable() {
		return lable;
	}

	public String getGc_id() {
		return gc_id;
	}

	public String getTag_id() {
		return tag_id;
	}

	public String getText() {
		return text;
	}

	public String getMaxnum() {
		return maxnum;
	}

	public String getCurnum() {
		return curnum;
	}

	/**
	 * Returns true for a new object until setSelecetState(false) is called, since the field is
	 * initialised to true.
	 */
	public boolean isSelecetState() {
		return selecetState;
	}
}
