/*
 * Carries the trade details of one payment reply: trade numbers, a message, image and QR data,
 * amounts as strings, and status flags. The success state is stored as text and read back through
 * isPaySuccess. The boolean setter writes "y" or "n", and the string setter keeps whatever text it
 * is given.
 */
package com.telvebex.core.client.pay;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PayClientResponseVal {
	private  String clientTradeNo;
	private  String outTradeNo;
	private  String tradeNo;
	private  String message;
	private  String picUrl;
	private  String qrCode;
	private  String smallPicUrl;
	private  String fundChange;
	/**
	 * Amounts are kept as the strings received; nothing here parses or checks them.
	 */
	private  String totalFee;
	private  String receiptAmount;
	private  String isPaySuccess;
	private  boolean isPayProcessing;
	private  boolean isClosed;
	private  String faceAuthInfo;
	private String mpWxpayData;

	public  String getClientTradeNo() {
		return clientTradeNo;
	}

	public  void setClientTradeNo(String clientTradeNo) {
		this.clientTradeNo = clientTradeNo;
	}

	public  String getOutTradeNo() {
		return outTradeNo;
	}

	public  void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public  String getTradeNo() {
		return tradeNo;
	}

	public  void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public  String getMessage() {
		return message;
	}

	public  void setMessage(String message) {
		this.message = message;
	}

	public  String getPicUrl() {
		return picUrl;
	}

	public  void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public  String getQrCode() {
		return qrCode;
	}
	
	public  String getDecodeQrCode() {
		try {
			// Undoes URL encoding, so "a%3Db+c" becomes "a=b c"; the catch covers only an unknown
			// charset name, and in that case the raw code is returned.
			return URLDecoder.decode(qrCode, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return qrCode;
		}
	}

	public  void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public  String getSmallPicUrl() {
		return smallPicUrl;
	}

	public  void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public  String getFundChange() {
		return fundChange;
	}

	public  void setFundChange(String fundChange) {
		this.fundChange = fundChange;
	}

	public  String getTotalFee() {
		return totalFee;
	}

	public  void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public  String getReceiptAmount() {
		return receiptAmount;
	}

	public  void setReceiptAmount(String receiptAmount) {
		this.receiptAmount = receiptAmount;
	}

	public  String getIsPaySuccess() {
		return isPaySuccess;
	}

	public  void setIsPaySuccess(String isPaySuccess) {
		this.isPaySuccess = isPaySuccess;
	}
	
	public void setIsPaySuccess(boolean isPaySuccess){
		// Maps true to "y" and false to "n", the same letters that isPaySuccess reads back.
		this.isPaySuccess = isPaySuccess?"y":"n";
	}

	public  boolean isClosed() {
		return isClosed;
	}

	public  void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
	}

	public  boolean isPayProcessing() {
		return isPayProcessing;
	}

	public  void setPayProcessing(boolean isPayProcessing) {
		this.isPayProcessing = isPayProcessing;
	}
	
	public boolean isPaySuccess(){
 		// Null, "n" or any other text counts as not paid; the match is exact, so " y" with a
 		// leading space fails.
 		return "y".equals(isPaySuccess) || "Y".equals(isPaySuccess);
	}
	
	public  String getFaceAuthInfo() {
		return faceAuthInfo;
	}

	public  void setFaceAuthInfo(String faceAuthInfo) {
		this.faceAuthInfo = faceAuthInfo;
	}

	public String getMpWxpayData() {
		return mpWxpayData;
	}

	public void setMpWxpayData(String mpWxpayData) {
		this.mpWxpayData = mpWxpayData;
	}

}
