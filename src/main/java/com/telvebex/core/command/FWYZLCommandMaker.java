/*
 * Builds FWYZLCommand request objects, one static factory per server command, and returns each one
 * to the caller. Every public factory first calls newCommand, which fills the version, POS number,
 * device serial, cashier and auth credentials. It then sets the command name from one of the
 * constants below and adds the fields that command needs. Boolean options become the strings Y or
 * N, and payment and discount data are embedded as ready-made XML fragments. No state is kept
 * between calls, and each call returns a new object.
 */
package com.telvebex.core.command;

import android.content.Context;

import com.telvebex.core.domain.OrderPay;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.StringUtil;

import java.util.List;

@SuppressWarnings("unused")
public class FWYZLCommandMaker {

	// CommandType const string

	public static final String getLoginCommand_Name = "wxFwzlUserLogIn";
	/**
	 * Each of these constants is the text passed to setCommand. Changing one changes the command
	 * every matching factory sends, and some names are shared by more than one factory.
	 */
	public static final String getKaiTaiCommand_Name = "KaiTai";
	public static final String getChangeDeskCommand_Name = "ChangeDesk";
	public static final String getMergeDeskCommand_Name = "MergeDesk";
	public static final String getEditDeskCommand_Name = "EditDesk";
	public static final String getCancelDeskCommand_Name = "CancelDesk";
	public static final String getReturnFoodCommand_Name = "ReturnFood";
	public static final String getDeskHurryCommand_Name = "DeskHurry";
	public static final String getCatHurryCommand_Name = "CatHurry";
	public static final String getFoodHurryCommand_Name = "FoodHurry";
	public static final String getDeskWakeUpCommand_Name = "DeskWakeUp";
	public static final String getCatWakeUpCommand_Name = "CatWakeUp";
	public static final String getFoodWakeUpCommand_Name = "FoodWakeUp";
	public static final String getConfirmQtyCommand_Name = "ConfirmQty";
	public static final String getDeskSaleListCommand_Name = "GetDeskSaleList";
	/**
	 * Used by both getDeskPaymentInfoCommand and getDeskPaymentInfoWithMbCommand, so the two
	 * requests differ only in their fields, not in their command name.
	 */
	public static final String getDeskPaymentInfoCommand_Name = "GetDeskPaymentInfo";
	public static final String getEndStepDeskCommand_Name = "EndStepDesk";
	public static final String getRoomInfoCommand_Name = "GetRoomInfo";
	public static final String getTableInfoCommand_Name = "GetDeskStateInfo";
	public static final String getCheckServerStatusCommand_Name = "CheckServerStatus";
	/**
	 * Used by both getCheckPayInfoCommand and getPayDeskCommand. The check variant is told apart
	 * only by its CheckOnly Y field.
	 */
	public static final String getPayDeskCommand_Name = "PayDesk";
	public static final String getPrintDeskBillCommand_Name = "PrintDeskBill";
	public static final String getDeskDiscountCommand_Name = "DeskDiscount";

	// PosNo
	public static final String PosNo = "01";

	// PayReamrk
	private static final String PayReamrk = "FWYZLApp付款";

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private static String escapeXml(String value)
	{
		// A null value comes back as null, not as an empty string, so the caller still holds the
		// null.
		if (value == null)
			return null;
		// The input length is only the starting capacity. The builder grows when an entity
		// replaces one character with up to six, as &quot; does for a double quote.
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			// Each of the five XML special characters is replaced by its entity, so a value cannot
			// close an attribute quote or open a tag. For example, A&"B" becomes
			// A&amp;&quot;B&quot;.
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
	 * Fills the fields every request shares. ClientVer and AppVersion both receive the version
	 * code as decimal text through string concatenation, so code 15 is sent as 15. The cashier
	 * goes into both UserID and CashierID, and fwAuthNo and fwAuthPass go into DogNo and DogPass.
	 */
	private static FWYZLCommand newCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass)
	{
		FWYZLCommand c = new FWYZLCommand();

		c.setClientVer("" + CommonUtil.getVersionCode(context));
		c.setPosNo(PosNo);
		c.setUserID(cashier);
		c.setUserPass(password);
		c.setCashierID(cashier);
		c.setDevSerial(CommonUtil.getUniqueNo(context));
		c.setDogNo(fwAuthNo);
		c.setDogPass(fwAuthPass);
		c.setAppVersion("" + CommonUtil.getVersionCode(context));
		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Login命令构造
	 */
	public static FWYZLCommand getLoginCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass, String terminalSn, String clientType)
	{
		// On top of what newCommand sets, login is the only factory that also copies fwAuthPass
		// into FwAuthPass and adds the terminal serial and client type.
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getLoginCommand_Name);
		c.setFwAuthPass(fwAuthPass);
		c.setTerminalSn(terminalSn);
		c.setClientType(clientType);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getKaiTaiCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String custCount)
	{
		// WaiterMan is taken from the cashier argument, so the signed-in cashier is recorded as
		// the waiter. custCount is passed through as text without any parsing or range check.
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getKaiTaiCommand_Name);
		c.setDeskNo(deskNo);
		c.setCustCount(custCount);
		c.setWaiterMan(cashier);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getChangeDeskCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String sourceDeskNo, String destDeskNo)
	{
		// Change and merge fill exactly the same two fields, sourceDeskNo and destDeskNo. Only the
		// command name tells them apart.
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getChangeDeskCommand_Name);
		c.setSourceDeskNo(sourceDeskNo);
		c.setDestDeskNo(destDeskNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getMergeDeskCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String sourceDeskNo, String destDeskNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getMergeDeskCommand_Name);
		c.setSourceDeskNo(sourceDeskNo);
		c.setDestDeskNo(destDeskNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getEditDeskCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String custCount)
	{
		// Fills the same fields as getKaiTaiCommand, including WaiterMan from the cashier, and
		// differs only in the command name.
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getEditDeskCommand_Name);
		c.setDeskNo(deskNo);
		c.setCustCount(custCount);
		c.setWaiterMan(cashier);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getCancelDeskCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getCancelDeskCommand_Name);
		c.setDeskNo(deskNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getReturnFoodCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String foodNo, String foodQty, String returnReason, String itemSeq)
	{
		// The food number, quantity, reason and itemSeq are passed through unchanged as text.
		// Nothing is validated or converted here.
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getReturnFoodCommand_Name);
		c.setDeskNo(deskNo);
		c.setFoodNo(foodNo);
		c.setFoodQty(foodQty);
		c.setReturnReason(returnReason);
		c.setItemSeq(itemSeq);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getDeskHurryCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getDeskHurryCommand_Name);
		c.setDeskNo(deskNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getCatHurryCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String catNo)
	{
		// Each Hurry and WakeUp factory sets DeskNo and at most one more field: CatNo for the Cat
		// variants, FoodNo for the Food variants, and none for the Desk variants.
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getCatHurryCommand_Name);
		c.setDeskNo(deskNo);
		c.setCatNo(catNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getFoodHurryCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String foodNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getFoodHurryCommand_Name);
		c.setDeskNo(deskNo);
		c.setFoodNo(foodNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getDeskWakeUpCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getDeskWakeUpCommand_Name);
		c.setDeskNo(deskNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getCatWakeUpCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String catNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getCatWakeUpCommand_Name);
		c.setDeskNo(deskNo);
		c.setCatNo(catNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getFoodWakeUpCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String foodNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getFoodWakeUpCommand_Name);
		c.setDeskNo(deskNo);
		c.setFoodNo(foodNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getConfirmQtyCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String foodNo, String foodQty, String itemSeq)
	{
		// Carries the same line fields as getReturnFoodCommand, apart from the return reason.
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getConfirmQtyCommand_Name);
		c.setDeskNo(deskNo);
		c.setFoodNo(foodNo);
		c.setFoodQty(foodQty);
		c.setItemSeq(itemSeq);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getDeskSaleListCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, boolean quickMode, String uniqueFlowNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getDeskSaleListCommand_Name);
		c.setDeskNo(deskNo);
		// quickMode is sent as Y for true and N for false. Every factory here that takes quickMode
		// uses this same mapping.
		c.setQuickMode(quickMode ? "Y" : "N");
		c.setUniqueFlowNo(uniqueFlowNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getDeskPaymentInfoCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, boolean quickMode, String uniqueFlowNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getDeskPaymentInfoCommand_Name);
		c.setDeskNo(deskNo);
		c.setQuickMode(quickMode ? "Y" : "N");
		c.setUniqueFlowNo(uniqueFlowNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getEndStepDeskCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String printDriverName)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getEndStepDeskCommand_Name);
		c.setDeskNo(deskNo);
		// printDriverName is passed straight through. This factory has no NeedResultDataList
		// switch, unlike the pay and print factories.
		c.setPrintDriverName(printDriverName);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getDeskPaymentInfoWithMbCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, boolean quickMode, String uniqueFlowNo, String cardNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		// Reuses the GetDeskPaymentInfo command name. What sets it apart is UseMemberPrice fixed
		// to Y plus the member cardNo.
		c.setCommand(getDeskPaymentInfoCommand_Name);
		c.setDeskNo(deskNo);
		c.setQuickMode(quickMode ? "Y" : "N");
		c.setUniqueFlowNo(uniqueFlowNo);
		c.setUseMemberPrice("Y");
		c.setCardNo(cardNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getRoomInfoCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getRoomInfoCommand_Name);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getTableInfoCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String roomNo, String deskNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getTableInfoCommand_Name);
		// Sends both roomNo and deskNo as given. Neither is checked against the other.
		c.setRoomNo(roomNo);
		c.setDeskNo(deskNo);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getCheckServerStatusCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getCheckServerStatusCommand_Name);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getCheckPayInfoCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String payNo, String payAmt, String ChangeAmt, String deskNo, String uniqueFlowNo, boolean isStepPay)
	{
		// Builds a PayDesk request marked CheckOnly Y that carries one payment line built from the
		// arguments. It is the only factory that takes a change amount directly.
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getPayDeskCommand_Name);
		c.setUniqueFlowNo(uniqueFlowNo);
		c.setDeskNo(deskNo);
		c.setCheckOnly("Y");
		// CommandExt is set only for step payments. Otherwise it is left as the new object holds
		// it.
		if (isStepPay)
			c.setCommandExt("StepPay");

		// A new OrderPay is given blank card and external flow numbers and the fixed remark.
		// formatToXmlOrderPayData then renders it, and the resulting text becomes the OrderPay
		// fragment.
		OrderPay orderPay = new OrderPay();
		orderPay.PayNo = payNo;
		orderPay.PayAmt = payAmt;
		orderPay.ChangeAmt = ChangeAmt;
		orderPay.PayCardNo = StringUtil.emptyString(); // "";
		orderPay.OutFlowNo = StringUtil.emptyString(); // "";
		orderPay.PayRemark = PayReamrk; // "FWYZLApp付款";
		String node = orderPay.formatToXmlOrderPayData();

		c.setOrderPay(node);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getPayDeskCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String printDriverName, String uniqueFlowNo,
			boolean needResultDataList, boolean quickMode, boolean isUseMb,
			List<OrderPay> payList, boolean isStepPay)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		// The same PayDesk name as the check request, but no CheckOnly is set, and the payment
		// lines come from the caller's list.
		c.setCommand(getPayDeskCommand_Name);
		c.setUniqueFlowNo(uniqueFlowNo);
		c.setQuickMode(quickMode ? "Y" : "N");
		c.setDeskNo(deskNo);
		// Member pricing is a plain Y or N flag here, while getDeskPaymentInfoWithMbCommand always
		// sends Y together with a card number.
		c.setUseMemberPrice(isUseMb ? "Y" : "N");
		if (isStepPay)
			c.setCommandExt("StepPay");

		// When the caller asks for the result data list, the literal NeedResultDataList is stored
		// in the printer driver field instead, so printDriverName is ignored in that case.
		if (needResultDataList)
			c.setPrintDriverName("NeedResultDataList");
		else
			c.setPrintDriverName(printDriverName);

		String node = "";
		StringBuilder sbNode = new StringBuilder();
		// A null or empty list leaves the builder empty, so OrderPay is set to an empty string and
		// never to null.
		if (payList != null && !payList.isEmpty()) {
			for (OrderPay orderPay : payList) {
				// Overwrites PayRemark on the caller's own OrderPay objects, so the items in
				// payList still carry the fixed remark after the call returns.
				orderPay.PayRemark = PayReamrk; // "FWYZLApp付款";
				node = orderPay.formatToXmlOrderPayData();
				// Fragments are joined in list order with no separator. A list of two payments
				// yields two elements back to back in one string.
				sbNode.append(node);
			}
		}
		node = sbNode.toString();

		c.setOrderPay(node);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getPrintDeskBillCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String printDriverName, boolean needResultDataList, boolean quickMode, String uniqueFlowNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getPrintDeskBillCommand_Name);
		c.setDeskNo(deskNo);

		c.setQuickMode(quickMode ? "Y" : "N");
		c.setUniqueFlowNo(uniqueFlowNo);

		// Same switch as in getPayDeskCommand: asking for the data list replaces the driver name
		// with the literal NeedResultDataList.
		if (needResultDataList)
			c.setPrintDriverName("NeedResultDataList");
		else
			c.setPrintDriverName(printDriverName);

		return c;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static FWYZLCommand getDeskDiscountCommand(Context context, String cashier, String password, String fwAuthNo, String fwAuthPass,
			String deskNo, String discType, String discValue, String authId, boolean quickMode, String uniqueFlowNo)
	{
		FWYZLCommand c = newCommand(context, cashier, password, fwAuthNo, fwAuthPass);

		c.setCommand(getDeskDiscountCommand_Name);
		c.setQuickMode(quickMode ? "Y" : "N");
		c.setUniqueFlowNo(uniqueFlowNo);
		c.setDeskNo(deskNo);
		// The discount request is marked CheckOnly Y in the same way as getCheckPayInfoCommand.
		c.setCheckOnly("Y");

		// Builds one self-closing OrderDisc element whose three attribute values pass through
		// escapeXml. For discType R, discValue 90 and authId A&B, the appended text is <OrderDisc
		// DiscType="R" DiscValue="90" AuthId="A&amp;B" />.
		String node = StringUtil.emptyString();
		node += "<OrderDisc"; // Root node, don't forget space prefix before property
		node += " DiscType=\"" + escapeXml(discType) + "\"";
		node += " DiscValue=\"" + escapeXml(discValue) + "\"";
		node += " AuthId=\"" + escapeXml(authId) + "\"";
		node += " />";

		// The discount travels in its own OrderDiscNode field, not in OrderPay.
		c.setOrderDiscNode(node);

		return c;
	}
}
