/*
 * Holds one payment line as string fields and writes it as a single self-closing XML Data element
 * with one attribute per field. Each field starts from StringUtil.emptyString() rather than null.
 * formatToXmlOrderPayData calls appendNodeAttr once for each field in a fixed order, between the
 * opening "<Data" and the closing " />".
 */
package com.telvebex.core.domain;

import com.telvebex.core.utils.StringUtil;

public class OrderPay {

	public String PayNo = StringUtil.emptyString();
	public String PayAmt = StringUtil.emptyString();
	public String ChangeAmt = StringUtil.emptyString();
	public String DiscAmt = StringUtil.emptyString();
	public String PayCardNo = StringUtil.emptyString();
	public String PayRemark = StringUtil.emptyString();
	public String OutFlowNo = StringUtil.emptyString();
	public String PayMbName = StringUtil.emptyString();
	public String PayMbMobile = StringUtil.emptyString();
	public String PayMbLeftAmt = StringUtil.emptyString();
	public String PayMbLeftScore = StringUtil.emptyString();
	public String BuyPrice = StringUtil.emptyString();
	public String FoodNo = StringUtil.emptyString();
	public String ItemSeq = StringUtil.emptyString();

	public String formatToXmlOrderPayData(){
		StringBuilder sb = new StringBuilder();
		sb.append("<Data");
		appendNodeAttr(sb, "PayNo", PayNo);
		appendNodeAttr(sb, "PayAmt", PayAmt);
		appendNodeAttr(sb, "ChangeAmt", ChangeAmt);
		appendNodeAttr(sb, "DiscAmt", DiscAmt);
		appendNodeAttr(sb, "PayCardNo", PayCardNo);
		appendNodeAttr(sb, "PayReamrk", PayRemark);
		appendNodeAttr(sb, "OutFlowNo", OutFlowNo);
		appendNodeAttr(sb, "PayMbName", PayMbName);
		appendNodeAttr(sb, "PayMbMobile", PayMbMobile);
		appendNodeAttr(sb, "PayMbLeftAmt", PayMbLeftAmt);
		appendNodeAttr(sb, "PayMbLeftScore", PayMbLeftScore);
		appendNodeAttr(sb, "BuyPrice", BuyPrice);
		appendNodeAttr(sb, "FoodNo", FoodNo);
		appendNodeAttr(sb, "ItemSeq", ItemSeq);
		sb.append(" />");
		return sb.toString();
	}

	/**
	 * Appends one name="value" attribute with a leading space, so each attribute is separated from
	 * "<Data" and from the attribute before it.
	 */
	private void appendNodeAttr(StringBuilder sb, String nodeName, String nodeVal) {
		sb.append(" ");
		sb.append(nodeName);
		sb.append("=");
		// The ampersand must be replaced first; replacing it later would also rewrite the & of
		// &quot;, &lt; and &gt;. For example, a"b<c becomes a&quot;b&lt;c.
		sb.append('"');
		// 转义属性值中的XML特殊字符
		sb.append(StringUtil.notNullString(nodeVal)
				.replace("&", "&amp;")
				.replace("\"", "&quot;")
				.replace("<", "&lt;")
				.replace(">", "&gt;"));
		sb.append('"');
	}
}
