/*
 * Carries a pay-way row's display fields plus its pay number and Payway value, through plain
 * getters and setters with no checks and no defaults beyond Java's.
 */
package com.telvebex.skzl.domain;

import com.telvebex.core.enums.Payway;

/**
 * Row of a pay-way list.
 */
public class PaywayItem {
	private String name;
	private String remark;
	private String payNo;
	/**
	 * An Android resource id; 0 when never set.
	 */
	private int iconResourceId;
	private Payway payway;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPayNo() {
		return payNo;
	}
	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}
	public int getIconResourceId() {
		return iconResourceId;
	}
	public void setIconResourceId(int iconResourceId) {
		this.iconResourceId = iconResourceId;
	}
	public Payway getPayway() {
		return payway;
	}
	public void setPayway(Payway payway) {
		this.payway = payway;
	}
}
