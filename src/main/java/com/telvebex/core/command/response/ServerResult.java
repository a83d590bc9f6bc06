/*
 * Turns a server reply, given as bytes or text, into a result object. Bytes are decoded as GB2312
 * unless a charset is given, and blank input or a decode failure becomes a -1 error; otherwise
 * fixed elements under /ServerResult are copied into the fields. An optional map from attribute
 * name to XPath is resolved against the same document and read later through getAttrValue.
 * HkSvrUpDate is also stored in a static field shared by all instances, and that static field is
 * all the two support checks read.
 */
package com.telvebex.core.command.response;

import com.telvebex.core.utils.StringUtil;
import com.telvebex.core.utils.XmlHelper;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;

//服务端结果集
public class ServerResult {

    /**
     * Only "0" passes isSuccess; null and the "-1" set by the error paths both fail.
     */
    private String returnCode;  // 返回代码（ "0" 表示成功）

    private String returnValue; // 返回值

    private String returnMsg;   // 返回消息（简单提示）

    private String returnMsgExt;    // 扩展信息

    private String returnList;  // 返回的XML格式列表

    private String paraList;    // 返回的服务器列表

    public String getReturnCode() {
        return this.returnCode;
    }

    public void setReturnCode(String value) {
        this.returnCode = value;
    }

    public String getReturnValue() {
        return this.returnValue;
    }

    public void setReturnValue(String value) {
        this.returnValue = value;
    }

    public String getReturnMsg() {
        return this.returnMsg;
    }

    public void setReturnMsg(String value) {
        this.returnMsg = value;
    }

    public String getReturnMsgExt() {
        return this.returnMsgExt;
    }

    public void setReturnMsgExt(String value) {
        this.returnMsgExt = value;
    }

    public String getReturnList() {
        return this.returnList;
    }

    public void setReturnList(String value) {
        this.returnList = value;
    }

    public String getParaList() {
        return this.paraList;
    }

    public void setParaList(String value) {
        this.paraList = value;
    }

    public boolean isSuccess() {
        return "0".equals(this.returnCode);
    }

    /**
     * A fresh table replaces this on every parse that gets past the blank check, so a table given
     * through setAttrValues is dropped at that point.
     */
    private Hashtable<String, String> attrValues;
    public void setAttrValues(Hashtable<String, String> values) {
        this.attrValues = values;
    }


    private int hkSvrUpDate;
    public int getHkSvrUpDate () { return this.hkSvrUpDate; }
    /**
     * Also writes the static HkSvrUpDate, so any instance's parse changes what both support checks
     * return for every caller.
     */
    public void setHkSvrUpDate(int value) { this.hkSvrUpDate = value; HkSvrUpDate = value; }

    public static int HkSvrUpDate = 0;




    public void parseResult(byte[] data) {
        parseResult(data, "GB2312",  null);
    }
    public void parseResult(String returnData) {
        parseResult(returnData, null);
    }
    public void parseResult(byte[] data, Hashtable<String, String> attrs) {
        parseResult(data, "GB2312",  attrs);
    }
    public void parseResult(byte[] data, String encoding, Hashtable<String, String> attrs) {
        try {
            String returnData = new String(data, encoding);
            parseResult(returnData, attrs);
        } catch (UnsupportedEncodingException ex) {
            makeErrorResult("返回编码失败(" + ex.getLocalizedMessage() + ")");
        }
    }
    public void parseResult(String returnData, Hashtable<String, String> attrs) {
        // Blank text, like a decode failure, sets only the code and message, leaving the other
        // fields, the attribute table and the static value as they were.
        if (StringUtil.isNullOrTrimEmpty(returnData)) {
            makeErrorResult("返回为空");
            return;
        }

        XmlHelper xmlData = new XmlHelper();
        xmlData.init(returnData, XmlHelper.getEncoding(returnData));

        String returnCode = xmlData.getElementTextByXPath("/ServerResult/ReturnCode");
        String returnValue = xmlData.getElementTextByXPath("/ServerResult/ReturnValue");
        String returnMsg = xmlData.getElementTextByXPath("/ServerResult/ReturnMsg");
        String returnMsgExt = xmlData.getElementTextByXPath("/ServerResult/ReturnMsgExt");
        String hkSvrUpDate = xmlData.getElementTextByXPath("/ServerResult/HkSvrUpDate");
        // Kept as an XML fragment rather than text, matching the /ReturnList root that
        // TableInfo.parseTableInfo expects.
        String returnList = xmlData.getElementXmlByXPath("/ServerResult/ReturnList");

        this.setReturnCode(returnCode);
        this.setReturnValue(returnValue);
        this.setReturnMsg(returnMsg);
        this.setReturnMsgExt(returnMsgExt);
        this.setHkSvrUpDate(StringUtil.parseToInt(hkSvrUpDate, 0));
        this.setReturnList(returnList);

        this.attrValues = new Hashtable<>();

        if (attrs != null) {
            for (Map.Entry<String, String> ri : attrs.entrySet()) {
                String attrName = ri.getKey();
                String xpath = ri.getValue();
                // Each key doubles as the attribute name read from the node its XPath selects; key
                // ShouldAmt with path /ServerResult/ReturnValue stores that element's ShouldAmt
                // attribute.
                this.attrValues.put(attrName, xmlData.getNodeAttrValByXPath(xpath, attrName));
            }
        }
    }
    public String getAttrValue(String attrName) {
        if (this.attrValues == null) {
            // While the table is null every name yields an empty string; once built, a name that
            // was not requested yields null from Hashtable.get.
            return StringUtil.emptyString();
        }
        return this.attrValues.get(attrName);
    }

    public static String genErrorResultString(String msgFmt) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServerResult><ReturnCode>-1</ReturnCode><ReturnValue/><ReturnMsg>" + msgFmt + "</ReturnMsg></ServerResult>";
    }

    private static ServerResult genErrorResult(String errMsg) {
        ServerResult result = new ServerResult();
        result.setReturnCode("-1");
        result.setReturnMsg(errMsg);
        return result;
    }
    private void makeErrorResult(String errMsg) {
        this.setReturnCode("-1");
        this.setReturnMsg(errMsg);
    }


    /**
     * 是否支持美团订单优惠券和抖音优惠券
     * HkSvrUpDate 只有库版本的前八位数字
     */
    private static final int MT_DY_COUPON_SUPPORT_VAL = 20231206;
    public static boolean supportMtDyCoupon() {
        if (HkSvrUpDate == 0) return false;
        // Same as HkSvrUpDate >= the constant: one below the threshold gives false, and the
        // threshold itself gives true.
        return HkSvrUpDate < MT_DY_COUPON_SUPPORT_VAL ? false : true;
    }

    /**
     * 是否支持开台的新接口
     */
    private static final int NEW_KAI_TAI_FUNC_SUPPORT_VAL = 20240510;
    public static boolean supportNewKaiTai() {
        if (HkSvrUpDate == 0) return false;
        // The threshold is higher than the one in supportMtDyCoupon, so any value passing this
        // check also passes that one.
        return HkSvrUpDate < NEW_KAI_TAI_FUNC_SUPPORT_VAL ? false : true;
    }

}
