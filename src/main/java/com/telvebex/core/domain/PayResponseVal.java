/*
 * Holds the ResultVal fields of a payment reply as plain strings. PayResponse.parseResponse fills
 * them and callers read them through the getters. isPaySuccess reduces the raw IsPaySuccess text
 * to a boolean.
 */
package com.telvebex.core.domain;

public class PayResponseVal {
    private String clientTradeNo;    
    private String outTradeNo;
    private String tradeNo;
    private String message;
    private String fundChange;
    private String totalFee;
    private String picUrl;
    private String smallPicUrl;
    private String qrCode;
    private String receiptAmount;
    /**
     * Raw text of the IsPaySuccess element; getIsPaySuccess returns it unchanged, while
     * isPaySuccess interprets it.
     */
    private String isPaySuccess;
    
    public String getClientTradeNo() {
		return clientTradeNo;
	}
	public void setClientTradeNo(String clientTradeNo) {
		this.clientTradeNo = clientTradeNo;
	}
	public String getOutTradeNo() {
		return outTradeNo;
	}
	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getQrCode() {
		return qrCode;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public String getSmallPicUrl() {
		return smallPicUrl;
	}
	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}
	public String getFundChange() {
		return fundChange;
	}
	public void setFundChange(String fundChange) {
		this.fundChange = fundChange;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
	public String getReceiptAmount() {
		return receiptAmount;
	}
	public void setReceiptAmount(String receiptAmount) {
		this.receiptAmount = receiptAmount;
	}
	public String getIsPaySuccess() {
		return isPaySuccess;
	}
	public void setIsPaySuccess(String isPaySuccess) {
		this.isPaySuccess = isPaySuccess;
	}
	/**
	 * Case-sensitive exact match: "y" gives true, while "Y", "yes" or null give false, and no
	 * other field affects the answer.
	 */
	public boolean isPaySuccess(){
		return "y".equals(isPaySuccess);
	}
}
