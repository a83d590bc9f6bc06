/*
 * Turns a payment service XML reply into a PayResponse with a PayResponseVal attached. The byte
 * overload decodes the body as UTF-8 and delegates to the text overload. That overload reads
 * ResultCode and ResultMsg from the root element. When a ResultVal element is present, it copies
 * the element's child texts into the PayResponseVal and URL-decodes the two image fields and the
 * QR code field twice. isSuccess then tests the stored code against "1".
 */
package com.telvebex.core.domain;

import com.telvebex.core.utils.XmlUtil;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class PayResponse {
    private String requestCode;
    private String resultMsg;
    private PayResponseVal resultVal;
    
    
    public String getRequestCode() {
		return requestCode;
	}
	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public PayResponseVal getResultVal() {
		return resultVal;
	}
	public void setResultVal(PayResponseVal resultVal) {
		this.resultVal = resultVal;
	}
	public boolean isSuccess() {
    	// ResultCode is stored in requestCode, and only the exact string "1" counts, so "0" or a
    	// missing code reports failure.
    	return "1".equals(requestCode);
    }
    
    public static PayResponse parseResponse(byte[] responseBody) {
        PayResponse response = null;

        
        try {
            // UTF-8 is supported on every Java platform, so the catch is not expected to run; if
            // it did, the method would return null.
            String responseString = new String(responseBody, "UTF-8");
            response = parseResponse(responseString);
        } catch (UnsupportedEncodingException ex) {         
        }

        return response;
    }
    
    
    
    public static PayResponse parseResponse(String xml) {
        PayResponse response = new PayResponse();    
        // The value object is attached before parsing starts, so getResultVal is non-null even
        // when the XML fails to parse or has no ResultVal element.
        PayResponseVal pv = new PayResponseVal();
        response.setResultVal(pv);
        
        try {              
            SAXReader reader = new SAXReader();
            // External general entities, external parameter entities and external DTD loading are
            // switched off, so reading the reply never fetches outside resources.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = reader.read(new StringReader(xml));           
            Element root = doc.getRootElement();
            
            response.setRequestCode(XmlUtil.getElementText(root, "ResultCode"));
            response.setResultMsg(XmlUtil.getElementText(root, "ResultMsg"));

            // ResultVal is optional; without it every PayResponseVal field stays null.
            Element eleRv = root.element("ResultVal");
            
            if (eleRv != null) {
            	pv.setClientTradeNo(XmlUtil.getElementText(eleRv, "ClientTradeNo"));
            	pv.setOutTradeNo(XmlUtil.getElementText(eleRv, "Out_trade_no"));
            	pv.setTradeNo(XmlUtil.getElementText(eleRv, "Trade_no"));
            	
            	pv.setPicUrl(XmlUtil.getElementText(eleRv, "Pic_url"));
            	// Decoded twice so that doubly encoded text comes out plain: "%2520" becomes "%20"
            	// after the first pass and a space after the second.
            	pv.setPicUrl(URLDecoder.decode(pv.getPicUrl(), "utf-8"));
            	pv.setPicUrl(URLDecoder.decode(pv.getPicUrl(), "utf-8"));
            	
            	pv.setSmallPicUrl(XmlUtil.getElementText(eleRv, "Small_pic_url"));
            	pv.setSmallPicUrl(URLDecoder.decode(pv.getSmallPicUrl(), "utf-8"));
            	pv.setSmallPicUrl(URLDecoder.decode(pv.getSmallPicUrl(), "utf-8"));
            	
            	pv.setQrCode(XmlUtil.getElementText(eleRv, "Qr_code"));
            	pv.setQrCode(URLDecoder.decode(pv.getQrCode(), "utf-8"));
            	pv.setQrCode(URLDecoder.decode(pv.getQrCode(), "utf-8"));
  
            	pv.setMessage(XmlUtil.getElementText(eleRv, "Message"));
            	pv.setFundChange(XmlUtil.getElementText(eleRv, "Fund_change"));
            	pv.setTotalFee(XmlUtil.getElementText(eleRv, "Total_fee"));
            	
            	pv.setReceiptAmount(XmlUtil.getElementText(eleRv, "Receipt_Amount"));
            	pv.setIsPaySuccess(XmlUtil.getElementText(eleRv, "IsPaySuccess"));
            }
            
        } catch (Exception e) {
        
        }   

        // Any exception from parsing or decoding is swallowed. The response comes back with the
        // fields set before the exception, and every later field stays null.
        return response;
    }
}
