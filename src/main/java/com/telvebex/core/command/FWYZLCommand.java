/*
 * Collects the fields of one client command through setters and serializes them into a single
 * ClientCommand XML document. toCommandString writes most fields through AppendNode, in a fixed
 * order, so an unset field still appears as a self-closing element. It adds a raw, pre-built
 * discount fragment, then computes a signature over four of the fields and appends it as the final
 * element. The signature is also stored in clientSign as a side effect. Each call recomputes it
 * from the current field values.
 */
package com.telvebex.core.command;

import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.StringUtil;

import java.util.SortedMap;
import java.util.TreeMap;

public class FWYZLCommand extends CommandBase{

    private String command;
    private String commandExt;
    private String devSerial;
    private String userID;
    private String userPass;
    private String custCount;
    private String dogNo;
    private String dogPass;
    private String posNo;
    private String cashierID;
    private String deskNo;
    private String waiterMan;
    private String sourceDeskNo;
    private String destDeskNo;
    private String catNo;
    private String foodNo;
    private String foodQty;
    private String returnReason;
    private String roomNo;
    private String fwAuthPass;
    private String checkOnly;
    private String printDriverName;
    private String orderPay;
    private String ver;
    private String appVersion;
    private String quickMode;
    private String terminalSn;
    private String uniqueFlowNo;
    private String clientType;
    private String clientVer;
    private String clientSign;
    /**
     * Holds a complete XML fragment rather than a plain value; toCommandString appends it
     * unescaped, so the setter's caller must supply well-formed markup.
     */
    private String orderDiscNode;
    private String itemSeq;
    private String useMemberPrice;
    private String cardNo;

    /**
     * Every field starts null, so a command built without setters serializes every value element
     * in self-closing form.
     */
    public FWYZLCommand() {

}

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTerminalSn() {
        return terminalSn;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }

    public String getQuickMode() {
        return quickMode;
    }

    public void setQuickMode(String quickMode) {
        this.quickMode = quickMode;
    }

    public String getUniqueFlowNo() {
        return uniqueFlowNo;
    }

    public void setUniqueFlowNo(String uniqueFlowNo) {
        this.uniqueFlowNo = uniqueFlowNo;
    }

    public String getClientVer() {
        return clientVer;
    }

    public void setClientVer(String clientVer) {
        this.clientVer = clientVer;
    }

    public String getClientSign() {
        return clientSign;
    }

    public void setClientSign(String clientSign) {
        this.clientSign = clientSign;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setDevSerial(String devSerial) {
        this.devSerial = devSerial;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommandExt() {
        return commandExt;
    }

    public void setCommandExt(String commandExt) {
        this.commandExt = commandExt;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public void setCustCount(String custCount) {
        this.custCount = custCount;
    }

    public String getDogNo() {
        return dogNo;
    }

    public void setDogNo(String dogNo) {
        this.dogNo = dogNo;
    }

    public void setPosNo(String posNo) {
        this.posNo = posNo;
    }

    public void setCashierID(String cashierID) {
        this.cashierID = cashierID;
    }

    public void setDeskNo(String deskNo) {
        this.deskNo = deskNo;
    }

    public void setWaiterMan(String waiterMan) {
        this.waiterMan = waiterMan;
    }

    public void setSourceDeskNo(String sourceDeskNo) {
        this.sourceDeskNo = sourceDeskNo;
    }

    public void setDestDeskNo(String destDeskNo) {
        this.destDeskNo = destDeskNo;
    }

    public void setCatNo(String catNo) {
        this.catNo = catNo;
    }

    public void setFoodNo(String foodNo) {
        this.foodNo = foodNo;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setCheckOnly(String checkOnly) {
        this.checkOnly = checkOnly;
    }

    public void setPrintDriverName(String printDriverName) {
        this.printDriverName = printDriverName;
    }

    public void setOrderPay(String orderPay) {
        this.orderPay = orderPay;
    }

    public void setFoodQty(String foodQty) {
        this.foodQty = foodQty;
    }

    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    public void setDogPass(String dogPass) {
        this.dogPass = dogPass;
    }

    public String getFwAuthPass() {
        return fwAuthPass;
    }

    public void setFwAuthPass(String fwAuthPass) {
        this.fwAuthPass = fwAuthPass;
    }

    public String getOrderDiscNode() {
        return orderDiscNode;
    }

    public void setOrderDiscNode(String orderDiscNode) {
        this.orderDiscNode = orderDiscNode;
    }

    public String getItemSeq() {
        return itemSeq;
    }

    public void setItemSeq(String itemSeq) {
        this.itemSeq = itemSeq;
    }

    public String getUseMemberPrice() {
        return useMemberPrice;
    }

    public void setUseMemberPrice(String useMemberPrice) {
        this.useMemberPrice = useMemberPrice;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    @Override
	public String toCommandString() {
    	
    	// Element order is fixed by the sequence of appends below; reordering them changes the
    	// output text even when the field values are the same.
    	StringBuilder strBuild = new StringBuilder();
        strBuild.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ClientCommand>");
        
        // Ver, CharSet and DevType are written from literals here; no field value affects them.
        AppendNode(strBuild, "Ver", "20150908");
        AppendNode(strBuild, "DevSerial", this.devSerial);
        AppendNode(strBuild, "Command", this.command);
        AppendNode(strBuild, "CommandExt", this.commandExt);
        AppendNode(strBuild, "CharSet", "gb2312");
        AppendNode(strBuild, "DevType", "FwzlApp");
        AppendNode(strBuild, "UserID", this.userID);
        AppendNode(strBuild, "UserPass", this.userPass);
        AppendNode(strBuild, "CustCount ", this.custCount);
        AppendNode(strBuild, "DogNo", this.dogNo);
        AppendNode(strBuild, "DogPass", this.dogPass);
        AppendNode(strBuild, "PosNo", this.posNo);
        AppendNode(strBuild, "CashierID", this.cashierID);
        AppendNode(strBuild, "DeskNo", this.deskNo);
        AppendNode(strBuild, "WaiterMan", this.waiterMan);
        AppendNode(strBuild, "SourceDeskNo", this.sourceDeskNo);
        AppendNode(strBuild, "DestDeskNo", this.destDeskNo);
        AppendNode(strBuild, "CatNo", this.catNo);
        AppendNode(strBuild, "FoodNo", this.foodNo);
        AppendNode(strBuild, "FoodQty", this.foodQty);
        AppendNode(strBuild, "ReturnReason", this.returnReason);
        
        // RoomNo is always written, empty when unset
        strBuild.append("<RoomNo>");
        // escapeXmlText calls value.length() and would throw on null, so the field first goes
        // through StringUtil.notNullString. Unlike AppendNode, whitespace is kept as-is and an
        // empty value gives a start and end tag pair rather than <RoomNo/>.
        strBuild.append(escapeXmlText(StringUtil.notNullString(this.roomNo)));
        strBuild.append("</RoomNo>");

        AppendNode(strBuild, "CheckOnly", this.checkOnly);
        AppendNode(strBuild, "PrintDriverName", this.printDriverName);
        AppendNode(strBuild, "OrderPay", this.orderPay);
        AppendNode(strBuild, "ClientVer", this.clientVer);
        AppendNode(strBuild, "fwAuthPass", this.fwAuthPass);
        AppendNode(strBuild, "uniqueFlowNo", this.uniqueFlowNo);
        AppendNode(strBuild, "QuickMode", this.quickMode);
        AppendNode(strBuild, "TerminalSn", this.terminalSn);
        AppendNode(strBuild, "AppVersion", this.appVersion);
        AppendNode(strBuild, "ClientType", this.clientType);

        AppendNode(strBuild, "ItemSeq", this.itemSeq);
        AppendNode(strBuild, "UseMemberPrice", this.useMemberPrice);
        AppendNode(strBuild, "CardNo", this.cardNo);
        // Placed after CardNo and before ClientSign; a null or blank fragment is left out entirely
        // rather than written as an empty element.
        AppendNodeIfNotNull(strBuild, this.orderDiscNode);

        //计算签名
        SortedMap<String,String> smap = new TreeMap<>();
        // Only these four fields are signed, so changing any other field leaves the signature
        // unchanged. TreeMap sorts the keys, giving Command, DevSerial, UserID, UserPass whatever
        // order the puts use.
        smap.put("DevSerial", this.devSerial);
        smap.put("Command", this.command);
        smap.put("UserID", this.userID);
        smap.put("UserPass", this.userPass);
        
        String skey = "YOUR_SIGN_KEY";
        // The key goes to genSign as a separate suffix argument, "&skey=" followed by the key, not
        // as a map entry, so it is not sorted in with the field pairs.
        String clientSign = CommonUtil.genSign(smap, "&skey=" + skey);
        // Overwrites any value set through setClientSign, so getClientSign returns the signature
        // sent by the latest toCommandString call.
        this.clientSign = clientSign;
        AppendNode(strBuild, "ClientSign", clientSign);
      //签名结束
        
        strBuild.append("</ClientCommand>");
        return strBuild.toString();
		
	}

    /**
     * The copy in CommandBase is private and cannot be called from here, so this class has its own
     * version with the same three replacements and the same NullPointerException on null input.
     */
    private static String escapeXmlText(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
