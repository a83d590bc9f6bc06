/*
 * Holds the fields of one request and renders them as an XML ClientCommand document. Callers fill
 * it through the setters, as SKZLCommandMaker does, and then call toCommandString, which writes
 * the elements in a fixed order. Text fields are escaped. OrderPay is inserted as raw markup, and
 * it and CheckOnly are written only when StringUtil.isNullOrTrimEmpty is false for them.
 */
package com.telvebex.core.command;

import com.telvebex.core.utils.StringUtil;

/**
 * Provides the toCommandString rendering that CommandBase declares.
 */
public class SKZLCommand extends CommandBase {

	public void setCltVersion(String cltVersion) {
		this.cltVersion = cltVersion;
	}

	/**
	 * UserPass and UserPassword are written as two separate elements. SKZLCommandMaker fills both
	 * from the same password.
	 */
	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setDevSerial(String devSerial) {
		this.devSerial = devSerial;
	}

	public void setCashierID(String cashierID) {
		this.cashierID = cashierID;
	}

	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}

	public void setWaiterMan(String waiterMan) {
		this.waiterMan = waiterMan;
	}

	public void setOrdRemarkManual(String ordRemarkManual) {
		this.ordRemarkManual = ordRemarkManual;
	}

	/**
	 * Written as the RoomNo element. Unlike most fields here, it also has a getter.
	 */
	private String roomNo;
	public String getRoomNo() { return roomNo; }
	public void setRoomNo(String roomNo) { this.roomNo = roomNo; }

	public void setDeskNo(String deskNo) {
		this.deskNo = deskNo;
	}

	public void setCustCount(String custCount) {
		this.custCount = custCount;
	}

	public void setSourceDeskNo(String sourceDeskNo) {
		this.sourceDeskNo = sourceDeskNo;
	}

	public void setDestDeskNo(String destDeskNo) {
		this.destDeskNo = destDeskNo;
	}

	/**
	 * Expects an XML fragment, not plain text, because toCommandString inserts it without
	 * escaping.
	 */
	public void setOrderPay(String orderPay) {
		this.orderPay = orderPay;
	}

	public void setCheckOnly(String checkOnly) {
		this.checkOnly = checkOnly;
	}

	public void setPrintDriverName(String printDriverName) {
		this.printDriverName = printDriverName;
	}

	/**
	 * Builds the whole document in one StringBuilder: the declaration, the ClientCommand root,
	 * then each element in turn. Every field except OrderPay goes through StringUtil.notNullString
	 * and then escapeXml, so a deskNo of A<1 comes out as <DeskNo>A&lt;1</DeskNo>.
	 */
	@Override
	public String toCommandString() {

		// Start

		StringBuilder sb = new StringBuilder();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<ClientCommand>");

		sb.append("<CltVersion>");
		sb.append(escapeXml(StringUtil.notNullString(this.cltVersion)));
		sb.append("</CltVersion>");

		// CharSet and DevType are fixed text in the output, not fields, so no setter can change
		// them.
		sb.append("<CharSet>gb2312</CharSet>");
		sb.append("<DevType>PayApp</DevType>");

		sb.append("<UserPass>");
		sb.append(escapeXml(StringUtil.notNullString(this.userPass)));
		sb.append("</UserPass>");

		sb.append("<Command>");
		sb.append(escapeXml(StringUtil.notNullString(this.command)));
		sb.append("</Command>");

		sb.append("<UserID>");
		sb.append(escapeXml(StringUtil.notNullString(this.userID)));
		sb.append("</UserID>");

		sb.append("<UserPassword>");
		sb.append(escapeXml(StringUtil.notNullString(this.userPassword)));
		sb.append("</UserPassword>");

		sb.append("<DevSerial>");
		sb.append(escapeXml(StringUtil.notNullString(this.devSerial)));
		sb.append("</DevSerial>");

		sb.append("<CashierID>");
		sb.append(escapeXml(StringUtil.notNullString(this.cashierID)));
		sb.append("</CashierID>");

		sb.append("<PosNo>");
		sb.append(escapeXml(StringUtil.notNullString(this.posNo)));
		sb.append("</PosNo>");

		// Same handling as the other elements, written as a single append.
		sb.append("<RoomNo>" + escapeXml(StringUtil.notNullString(this.roomNo)) + "</RoomNo>");

		sb.append("<CustCount>");
		sb.append(escapeXml(StringUtil.notNullString(this.custCount)));
		sb.append("</CustCount>");

		sb.append("<DeskNo>");
		sb.append(escapeXml(StringUtil.notNullString(this.deskNo)));
		sb.append("</DeskNo>");

		sb.append("<WaiterMan>");
		sb.append(escapeXml(StringUtil.notNullString(this.waiterMan)));
		sb.append("</WaiterMan>");

		sb.append("<SourceDeskNo>");
		sb.append(escapeXml(StringUtil.notNullString(this.sourceDeskNo)));
		sb.append("</SourceDeskNo>");

		sb.append("<DestDeskNo>");
		sb.append(escapeXml(StringUtil.notNullString(this.destDeskNo)));
		sb.append("</DestDeskNo>");

		sb.append("<PrintDriverName>");
		sb.append(escapeXml(StringUtil.notNullString(this.printDriverName)));
		sb.append("</PrintDriverName>");

		sb.append("<OrdRemarkManual>");
		sb.append(escapeXml(StringUtil.notNullString(this.ordRemarkManual)));
		sb.append("</OrdRemarkManual>");

		// This element name starts in lowercase, unlike the rest. Renaming it changes the document
		// that is sent.
		sb.append("<uniqueFlowNo>");
		sb.append(escapeXml(StringUtil.notNullString(this.uniqueFlowNo)));
		sb.append("</uniqueFlowNo>");

		// OrderPay is appended without escaping because it already holds markup such as a Data
		// element. Escaping it would turn <Data into the text &lt;Data, so whoever builds the
		// fragment must escape its attribute values.
		if (!StringUtil.isNullOrTrimEmpty(orderPay)) {
			sb.append("<OrderPay>");
			sb.append(StringUtil.notNullString(orderPay));
			sb.append("</OrderPay>");
		}

		// CheckOnly appears only when it has been set. A PayDesk request built without it
		// therefore carries no CheckOnly element at all.
		if (!StringUtil.isNullOrTrimEmpty(checkOnly)) {
			sb.append("<CheckOnly>");
			sb.append(escapeXml(StringUtil.notNullString(checkOnly)));
			sb.append("</CheckOnly>");
		}

		// End

		sb.append("</ClientCommand>");

		return sb.toString();
	}

	/**
	 * Maps the five XML special characters to entities and returns null for null. Every call in
	 * toCommandString passes it the result of StringUtil.notNullString.
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(ch);
			}
		}
		return out.toString();
	}

	private String uniqueFlowNo;

	public String getUniqueFlowNo() {
		return this.uniqueFlowNo;
	}

	public void setUniqueFlowNo(String uniqueFlowNo) {
		this.uniqueFlowNo = uniqueFlowNo;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private String cltVersion;
	private String userPass;
	private String command;
	private String userID;
	private String userPassword;
	private String devSerial;
	private String cashierID;
	private String posNo;
	private String custCount;
	private String deskNo;
	private String waiterMan;
	private String sourceDeskNo;
	private String destDeskNo;
	private String ordRemarkManual;

	private String orderPay;
	private String checkOnly;
	private String printDriverName;

}
