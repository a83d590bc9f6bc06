/*
 * Parses a server reply into a return code, value and message, from either raw bytes or an already
 * decoded string. The byte overloads decode the data (GB2312 by default) and pass the text to the
 * string overload. That overload reads three elements under /ServerResult and then calls
 * parseReturnList, which is empty here and can be overridden by subclasses to read more. Every
 * failure path goes through makeErrorResult, so callers test isSuccess rather than catching
 * exceptions.
 */
package com.telvebex.core.command.response;

import com.telvebex.core.utils.StringUtil;
import com.telvebex.core.utils.XmlHelper;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class BaseServerResult {
	private String returnCode;
	private String returnValue;
	private String returnMsg;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public void parseResult(byte[] data) {
		parseResult(data, "GB2312", null);
	}

	public void parseResult(byte[] data, Hashtable<String, String> attrValues) {
		parseResult(data, "GB2312", attrValues);
	}

	public void parseResult(byte[] data, String encode,
			Hashtable<String, String> attrValues) {
		String result;
		try {
			result = new String(data, encode);
			parseResult(result, attrValues);
		} catch (UnsupportedEncodingException e) {
			makeErrorResult("返回编码失败(" + e.getLocalizedMessage() + ")");
		}
	}

	public void parseResult(String data, Hashtable<String, String> attrValues) {
		if (StringUtil.isNullOrTrimEmpty(data)) {
			makeErrorResult("返回为空");
			return;
		}

		try {
			XmlHelper util = new XmlHelper();
			util.init(data);
			this.setReturnCode(util
					.getElementTextByXPath("/ServerResult/ReturnCode"));
			this.setReturnValue(util
					.getElementTextByXPath("/ServerResult/ReturnValue"));
			this.setReturnMsg(util
					.getElementTextByXPath("/ServerResult/ReturnMsg"));
			parseReturnList(util);
		} catch (Exception ex) {
			makeErrorResult("解析失败(" + ex.getLocalizedMessage() + ")");
		}
	}

	public boolean isSuccess() {
		return "0".equals(returnCode);
	}

	/**
	 * Sets the code to "-1" so that isSuccess is false. returnValue is left as it was, so it may
	 * still hold a value read before an exception.
	 */
	protected void makeErrorResult(String msg) {
		setReturnCode("-1");
		setReturnMsg(msg);
	}

	public void parseReturnList(XmlHelper util) {
	}
}
