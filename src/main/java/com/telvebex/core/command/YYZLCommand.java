/*
 * Holds the fields of one client command and turns them into a single XML string. A factory or
 * caller fills the fields through the setters. toXmlString then writes a GB2312 declaration and a
 * ClientCommand root with one child element per field, in a fixed order, escaping each value. The
 * two appendXml overloads decide for each field whether its element appears: blank values are
 * dropped, except for fields passed with createNodeIfEmpty set, which always appear as an empty
 * element pair.
 */
package com.telvebex.core.command;

public class YYZLCommand {
	private String devSerial;
	private String devType;
	private String command;
	private String userID;
	private String userPass;
	private String userNewPass;
	private String beginDate;
	private String endDate;
	private String storeNo;
	private String serviceType;
	private String dogNo;
	private String dogPass;
	private boolean needEmptyStoreNode;

	public String getDevSerial() {
		return devSerial;
	}

	public void setDevSerial(String devSerial) {
		this.devSerial = devSerial;
	}
	
	public String getDevType() {
		return devType;
	}
	
	public void setDevType(String devType) {
		this.devType = devType;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}
	
	public String getUserNewPass() {
		return userNewPass;
	}

	public void setUserNewPass(String userNewPass) {
		this.userNewPass = userNewPass;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public String getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(String storeNo) {
		this.storeNo = storeNo;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getDogNo() {
		return dogNo;
	}

	public void setDogNo(String dogNo) {
		this.dogNo = dogNo;
	}

	public String getDogPass() {
		return dogPass;
	}

	public void setDogPass(String dogPass) {
		this.dogPass = dogPass;
	}
	
	public boolean isNeedEmptyStoreNode() {
		return needEmptyStoreNode;
	}

	public void setNeedEmptyStoreNode(boolean needEmptyStoreNode) {
		this.needEmptyStoreNode = needEmptyStoreNode;
	}

	/**
	 * Builds the text in one pass with no whitespace between elements, and the element order
	 * follows the calls below. Example: with only DevSerial "A1" and Command "baLogIn" set, the
	 * result is the declaration, then
	 * <ClientCommand><DevSerial>A1</DevSerial><Command>baLogIn</Command>, then empty UserID,
	 * UserPass, StoreNo, DogNo and DogPass pairs, then </ClientCommand>.
	 */
	public String toXmlString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<ClientCommand>");
		
		this.appendXml(getDevSerial(), sb, "DevSerial");
		this.appendXml(getDevType(), sb, "DevType");
		this.appendXml(getCommand(), sb, "Command");
		// UserID, UserPass, StoreNo, DogNo and DogPass use the four-argument overload with true,
		// so these five elements are present even when their values are null or empty.
		this.appendXml(getUserID(), sb, "UserID", true);
		this.appendXml(getUserPass(), sb, "UserPass", true);
		this.appendXml(getUserNewPass(), sb, "UserNewPass");
		this.appendXml(getBeginDate(), sb, "BeginDate");
		this.appendXml(getEndDate(), sb, "EndDate");
		this.appendXml(getStoreNo(), sb, "StoreNo", true);
		this.appendXml(getServiceType(), sb, "ServiceType");
		this.appendXml(getDogNo(), sb, "DogNo", true);
		this.appendXml(getDogPass(), sb, "DogPass", true);

		sb.append("</ClientCommand>");
		return sb.toString();
	}

	/**
	 * Appends nothing for a null or zero-length value, but a value made only of spaces is still
	 * written. The tag name is inserted unescaped, so callers must pass a valid element name.
	 */
	public void appendXml(String val, StringBuilder sb, String tagName) {
		if (val != null && val.length() > 0) {
			sb.append(String.format("<%s>%s</%s>", tagName, escapeXml(val), tagName));
		}
	}
	
	/**
	 * Behaves like the three-argument form when the value is non-empty. For a null or empty value
	 * it writes an open and close tag with no text if createNodeIfEmpty is true, and nothing
	 * otherwise.
	 */
	public void appendXml(String val, StringBuilder sb, String tagName,
			boolean createNodeIfEmpty) {
		if (val != null && val.length() > 0) {
			sb.append(String.format("<%s>%s</%s>", tagName, escapeXml(val), tagName));
		} else {
			if (createNodeIfEmpty){
				sb.append(String.format("<%s></%s>", tagName, tagName));
			}
		}
	}

	// Escapes markup characters so that values such as passwords stay plain element text
	private static String escapeXml(String val) {
		// Ampersand must be replaced first; otherwise the "&" inside "&lt;" and the other entities
		// would be escaped a second time.
		return val.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
