/*
 * Holds the amounts and flow numbers from a pay-desk reply as public string fields. The
 * constructor builds AttrValues, a table from each attribute name to the XPath of the ReturnValue
 * element. parse copies the value for each of those same twelve names out of a ServerResult into
 * the matching field.
 */
package com.telvebex.core.command.response;

import java.util.Hashtable;

public class PayDeskResponse {
	public String ClientCheckPay;	//允许客户端选择付款方式(Y/N)
	public String PosFlowNo;	//收银终端管理流水号
	public String HavePaidAmt;	//账单已付款金额
	public String SubAmt;	//账单总金额
	public String DiscAmt;	//账单原始折扣金额
	public String SmallAmt;	//抹零金额
	public String ShouldAmt;	//账单应收金额
	public String MbDiscAmt;	//账单会员折扣金额
	public String ServiceAmt;	//账单服务费
	public String StepPayFlowNo;	//单品买单多人付款流水号
	public String PrePayAmt;	//预收款(订金)
	public String PosEndFlowNo;	//收银流水号
	
	public Hashtable<String, String> AttrValues;
	
	/**
	 * Every entry points at /ServerResult/ReturnValue, so the table places all twelve names under
	 * that one element. The keys must match the names parse reads, including the lowercase
	 * "subamt" and "discamt".
	 */
	public PayDeskResponse(){
		AttrValues = new Hashtable<String, String>();
		AttrValues.put("ClientCheckPay", "/ServerResult/ReturnValue");
		AttrValues.put("PosFlowNo", "/ServerResult/ReturnValue");
		AttrValues.put("HavePaidAmt", "/ServerResult/ReturnValue");
		AttrValues.put("subamt", "/ServerResult/ReturnValue");
		AttrValues.put("discamt", "/ServerResult/ReturnValue");
		AttrValues.put("SmallAmt", "/ServerResult/ReturnValue");
		AttrValues.put("ShouldAmt", "/ServerResult/ReturnValue");
		AttrValues.put("MbDiscAmt", "/ServerResult/ReturnValue");
		AttrValues.put("ServiceAmt", "/ServerResult/ReturnValue");
		AttrValues.put("StepPayFlowNo", "/ServerResult/ReturnValue");
		AttrValues.put("PrePayAmt", "/ServerResult/ReturnValue");
		AttrValues.put("PosEndFlowNo", "/ServerResult/ReturnValue");
	}
	
	/**
	 * Two field names differ in case from their keys: SubAmt is filled from "subamt" and DiscAmt
	 * from "discamt".
	 */
	public void parse(ServerResult servResult){
		this.ClientCheckPay = servResult.getAttrValue("ClientCheckPay");
		this.PosFlowNo = servResult.getAttrValue("PosFlowNo");
		this.HavePaidAmt = servResult.getAttrValue("HavePaidAmt");
		this.SubAmt = servResult.getAttrValue("subamt");
		this.DiscAmt = servResult.getAttrValue("discamt");
		this.SmallAmt = servResult.getAttrValue("SmallAmt");
		this.ShouldAmt = servResult.getAttrValue("ShouldAmt");
		this.MbDiscAmt = servResult.getAttrValue("MbDiscAmt");
		this.ServiceAmt = servResult.getAttrValue("ServiceAmt");

		this.StepPayFlowNo = servResult.getAttrValue("StepPayFlowNo");
		this.PrePayAmt = servResult.getAttrValue("PrePayAmt");
		this.PosEndFlowNo = servResult.getAttrValue("PosEndFlowNo");
	}
}
