/*
 * Builds SKZLCommand requests, one static factory per command. Every factory starts with
 * newCommand, which sets the client version, POS number, device serial, and the cashier's ID and
 * password. It then names the command with a string literal and adds the fields that command
 * needs. The two payment factories build the OrderPay value here as one self-closing Data element,
 * with the caller's values passed through escapeXml. SKZLCommand.toCommandString later inserts
 * that element unescaped.
 */
package com.telvebex.core.command;

import android.content.Context;

import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.StringUtil;

@SuppressWarnings("unused")
public class SKZLCommandMaker {

	/**
	 * Replaces the five XML special characters with entities so argument values cannot break out
	 * of the quoted attributes of the Data element. A null value comes back as null.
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

	/**
	 * The password fills both UserPassword and UserPass, and the cashier fills both UserID and
	 * CashierID. PosNo is the literal 01, the same text as FWYZLCommandMaker.PosNo, and CltVersion
	 * comes from StringUtil.emptyString() instead of a version code.
	 */
	private static SKZLCommand newCommand(Context context, String cashier, String password) {
		SKZLCommand c = new SKZLCommand();

		c.setCltVersion(StringUtil.emptyString());
		c.setPosNo("01");
		c.setDevSerial(CommonUtil.getUniqueNo(context));

		c.setUserID(cashier);
		c.setCashierID(cashier);
		c.setUserPassword(password);
		c.setUserPass(password);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Login命令构造
	 */
	public static SKZLCommand getLoginCommand(Context context, String cashier, String password)
	{
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("Login");

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static SKZLCommand getRoomInfoCommand(Context context, String cashier, String password)
	{
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("GetRoomInfo");

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static SKZLCommand getTableInfoCommand(Context context, String cashier, String password)
	{
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("GetDeskStateInfo");

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static SKZLCommand getTableOpenCommand(Context context, String cashier, String password,
			String deskNo, String custCount, String waiterMan)
	{
		// Unlike the KaiTai factory in FWYZLCommandMaker, the waiter is a separate argument, and a
		// fixed OrdRemarkManual text is attached to every open request.
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("KaiTai");
		c.setDeskNo(deskNo);
		c.setCustCount(custCount);
		c.setWaiterMan(waiterMan);
		c.setOrdRemarkManual("PayApp开台");

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static SKZLCommand getTableChangeCommand(Context context, String cashier, String password,
			String sourceDeskNo, String destDeskNo)
	{
		// Fills only the source and destination desk numbers. No desk number or customer count is
		// sent.
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("ChangeDesk");
		c.setSourceDeskNo(sourceDeskNo);
		c.setDestDeskNo(destDeskNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static SKZLCommand getDeskSaleListCommand(Context context, String cashier, String password,
			String deskNo)
	{
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("GetDeskSaleList");
		c.setDeskNo(deskNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static SKZLCommand getDeskPaymentInfoCommand(Context context, String cashier, String password,
			String deskNo)
	{
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("GetDeskPaymentInfo");
		c.setDeskNo(deskNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static SKZLCommand getCheckServerStatusCommand(Context context, String cashier, String password)
	{
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("CheckServerStatus");

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static SKZLCommand getCheckPayInfoCommand(Context context, String cashier, String password,
			String payNo, String payAmt, String deskNo, String uniqueFlowNo)
	{
		// Marks the PayDesk request CheckOnly Y. PayCardNo and OutFlowNo are always filled from
		// StringUtil.emptyString(), so only payNo and payAmt come from the caller.
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("PayDesk");
		c.setUniqueFlowNo(uniqueFlowNo);
		c.setDeskNo(deskNo);
		c.setCheckOnly("Y");

		String data = StringUtil.emptyString();

		// With payNo 01 and payAmt 5&6, the attributes read PayNo="01" PayAmt="5&amp;6". The
		// PayReamrk attribute keeps that spelling and a fixed value.
		data = data + "<Data"; // don't forget space prefix before property
		data = data + " PayNo=\"" + escapeXml(payNo) + "\"";
		data = data + " PayAmt=\"" + escapeXml(payAmt) + "\"";
		data = data + " PayCardNo=\"" + StringUtil.emptyString() + "\""; // "";
		data = data + " OutFlowNo=\"" + StringUtil.emptyString() + "\""; // "";
		data = data + " PayReamrk=\"PayApp付款\"";
		data = data + " />";

		c.setOrderPay(data);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static SKZLCommand getPayDeskCommand(Context context, String cashier, String password,
			String deskNo, String payNo, String payAmt, String payCardNo, String outFlowNo, String printDriverName, String uniqueFlowNo,
			boolean needResultDataList)
	{
		// Unlike getCheckPayInfoCommand, this leaves CheckOnly unset and takes the card and
		// outflow numbers from the arguments, each one escaped.
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("PayDesk");

		c.setDeskNo(deskNo);

		c.setUniqueFlowNo(uniqueFlowNo);

		// Asking for the result data list stores the literal NeedResultDataList in the printer
		// driver field, so printDriverName is dropped in that case.
		if (needResultDataList)
			c.setPrintDriverName("NeedResultDataList");
		else
			c.setPrintDriverName(printDriverName);

		String data = StringUtil.emptyString();
		
		data = data + "<Data"; // don't forget space prefix before property
		data = data + " PayNo=\"" + escapeXml(payNo) + "\"";
		data = data + " PayAmt=\"" + escapeXml(payAmt) + "\"";
		data = data + " PayCardNo=\"" + escapeXml(payCardNo) + "\"";
		data = data + " OutFlowNo=\"" + escapeXml(outFlowNo) + "\"";
		data = data + " PayReamrk=\"PayApp付款\"";
		data = data + " />";

		c.setOrderPay(data);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static SKZLCommand getPrintDeskBillCommand(Context context, String cashier, String password,
			String deskNo, String printDriverName, boolean needResultDataList)
	{
		// Same driver-name switch as getPayDeskCommand, but no uniqueFlowNo and no payment data
		// are attached.
		SKZLCommand c = newCommand(context, cashier, password);

		c.setCommand("PrintDeskBill");
		c.setDeskNo(deskNo);

		if (needResultDataList)
			c.setPrintDriverName("NeedResultDataList");
		else
			c.setPrintDriverName(printDriverName);

		return c;
	}

}
