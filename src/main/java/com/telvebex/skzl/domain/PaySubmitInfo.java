/*
 * A data holder for the fields of one payment submission. isEmpty decides emptiness from outFlowNo
 * alone.
 */
package com.telvebex.skzl.domain;

import com.telvebex.core.utils.StringUtil;

public class PaySubmitInfo {
	private String uniqueFlowNo;
	private String account;
	private String password;
	private String deskNo;
	private String payNo;
	private String payAmt;
	private String payCardNo;
	private String outFlowNo;
	
	public String getUniqueFlowNo() {
		return uniqueFlowNo;
	}
	public void setUniqueFlowNo(String uniqueFlowNo) {
		this.uniqueFlowNo = uniqueFlowNo;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getDeskNo() {
		return deskNo;
	}
	public void setDeskNo(String deskNo) {
		this.deskNo = deskNo;
	}
	public String getPayNo() {
		return payNo;
	}
	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}
	public String getPayAmt() {
		return payAmt;
	}
	public void setPayAmt(String payAmt) {
		this.payAmt = payAmt;
	}
	public String getPayCardNo() {
		return payCardNo;
	}
	public void setPayCardNo(String payCardNo) {
		this.payCardNo = payCardNo;
	}
	public String getOutFlowNo() {
		return outFlowNo;
	}
	public void setOutFlowNo(String outFlowNo) {
		this.outFlowNo = outFlowNo;
	}
	
	/**
	 * A submission counts as empty when StringUtil.isNullOrTrimEmpty holds for outFlowNo. The
	 * other seven fields are not checked, so an object with only an amount and account filled in
	 * still reports empty.
	 */
	public boolean isEmpty(){
		return StringUtil.isNullOrTrimEmpty(outFlowNo);
	}
}
