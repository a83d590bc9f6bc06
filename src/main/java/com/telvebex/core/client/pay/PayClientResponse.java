/*
 * Holds a payment server reply: a result code, a message and a PayClientResponseVal of trade
 * details. The reply is built either from a JSON body or from the older XML form through
 * PayResponse. Success means the result code is exactly the string "1". The JSON parser never
 * returns null and folds failures into the message, while the XML parser returns null when it
 * cannot read a code.
 */
package com.telvebex.core.client.pay;

import com.telvebex.core.domain.PayResponse;
import com.telvebex.core.domain.PayResponseVal;
import com.telvebex.core.utils.JsonUtil;

import org.json.JSONObject;

public class PayClientResponse {
	private  String requestCode;
	private  String resultMsg;
	private PayClientResponseVal resultVal;
	private String domain;
	public  String getRequestCode() {
		return requestCode;
	}
	public  void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}
	public  String getResultMsg() {
		return resultMsg;
	}
	public  void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public  PayClientResponseVal getResultVal() {
		return resultVal;
	}
	public  void setResultVal(PayClientResponseVal resultVal) {
		this.resultVal = resultVal;
	}
	public  String getDomain() {
		return domain;
	}
	public  void setDomain(String domain) {
		this.domain = domain;
	}
	
	public boolean isSuccess(){
		// Compares with the literal "1", so a null code or "01" counts as failure.
		return "1".equals(requestCode);
	}
	
	public static  PayClientResponse parseJsonResponse(String json) {
		PayClientResponse response = new PayClientResponse();
		// The value object is attached before parsing, so even after a failure getResultVal is
		// non-null, with its fields left null or false.
		PayClientResponseVal val = new PayClientResponseVal();
		response.setResultVal(val);
		JSONObject jsonObject0;
		try {
			jsonObject0 = new JSONObject(json);
			response.setRequestCode(JsonUtil.getString(jsonObject0, "ResultCode"));
			response.setResultMsg(JsonUtil.getString(jsonObject0, "ResultMsg"));
		
			// org.json throws when ResultVal is missing or is not an object, so control jumps to
			// the catch with the code and message already set.
			JSONObject jsonObject = jsonObject0.getJSONObject("ResultVal");
			if(jsonObject!=null){
				val.setClientTradeNo(JsonUtil.getString(jsonObject, "ClientTradeNo"));
				val.setOutTradeNo(JsonUtil.getString(jsonObject, "OutTradeNo"));
				val.setTradeNo(JsonUtil.getString(jsonObject, "TradeNo"));
				val.setMessage(JsonUtil.getString(jsonObject, "Message"));
				val.setPicUrl(JsonUtil.getString(jsonObject, "PicUrl"));
				val.setQrCode(JsonUtil.getString(jsonObject, "QrCode"));
				val.setSmallPicUrl(JsonUtil.getString(jsonObject, "SmallPicUrl"));
				val.setFundChange(JsonUtil.getString(jsonObject, "FundChange"));
				val.setTotalFee(JsonUtil.getString(jsonObject, "TotalFee"));
				val.setReceiptAmount(JsonUtil.getString(jsonObject, "ReceiptAmount"));
				// Absent booleans default to false; IsPaySuccess goes through the boolean setter,
				// which stores "y" or "n".
				val.setIsPaySuccess(JsonUtil.getBoolean(jsonObject, "IsPaySuccess",false));
				val.setPayProcessing(JsonUtil.getBoolean(jsonObject, "IsPayProcessing",false));
				val.setClosed(JsonUtil.getBoolean(jsonObject, "IsClosed",false));
				val.setFaceAuthInfo(JsonUtil.getString(jsonObject, "FaceAuthInfo"));
				
				val.setMpWxpayData(JsonUtil.getString(jsonObject, "MpWxpayData"));
			}
			
	} catch (Exception e) {
		// Appends the exception text in parentheses to the message read so far; a body that is not
		// JSON at all gives "null(" plus the exception message plus ")".
		response.setResultMsg(response.getResultMsg()+"("+e.getMessage()+")");
	}
	return response;
		
	}

	/** The old XML pay reply (PayResponse) as a PayClientResponse; null when the bytes are unreadable. */
	public static PayClientResponse parseXmlResponse(byte[] responseBody) {
		PayResponse xml = PayResponse.parseResponse(responseBody);
		// A reply without a request code is handled like unreadable bytes and gives null.
		if (xml == null || xml.getRequestCode() == null) {
			return null;
		}
		PayClientResponse response = new PayClientResponse();
		PayClientResponseVal val = new PayClientResponseVal();
		PayResponseVal pv = xml.getResultVal();
		response.setRequestCode(xml.getRequestCode());
		response.setResultMsg(xml.getResultMsg());
		response.setResultVal(val);
		val.setClientTradeNo(pv.getClientTradeNo());
		val.setOutTradeNo(pv.getOutTradeNo());
		val.setTradeNo(pv.getTradeNo());
		val.setMessage(pv.getMessage());
		val.setPicUrl(pv.getPicUrl());
		val.setQrCode(pv.getQrCode());
		val.setSmallPicUrl(pv.getSmallPicUrl());
		val.setFundChange(pv.getFundChange());
		val.setTotalFee(pv.getTotalFee());
		val.setReceiptAmount(pv.getReceiptAmount());
		// Copying stops at IsPaySuccess, so the processing, closed, face-auth and mini-program
		// fields stay false or null on this path.
		val.setIsPaySuccess(pv.getIsPaySuccess());
		return response;
	}
}
