/*
 * Holds a table's settlement figures, read from attributes of the ReturnValue element. The
 * constructor fills attrValues with attribute-name to XPath pairs. The caller hands that table to
 * ServerResult.parseResult and then passes the parsed ServerResult to parse, which copies each
 * attribute into a field. The remaining methods test those string values.
 */
package com.telvebex.core.command.response;

import com.telvebex.core.utils.StringUtil;

import java.util.Hashtable;

//台位结算信息
public class TablePaymentInfo {

    private String subAmt; // 商品原总额

    private String discAmt;  // 折扣总额

    private String shouldAmt;    // 实缴总额

    private String smallAmt;    // 抹零总额

    private String clientCheckPay;  // 是否要进行付款

    private String posFlowNo;   // 结算流水号

    private String havePaidAmt; // 已付金额

    private String mbDiscAmt;   // 会员卡优惠

    private String serviceAmt;  // 服务费

    private String stepPayFlowNo;   // 阶段消费流水号

    private String prePayAmt;   // 预付金额

    private Hashtable<String, String> attrValues;

    public String getDiscAmt() { return this.discAmt; }

    public String getSubAmt() { return this.subAmt; }

    public String getShouldAmt() { return this.shouldAmt; }

    public String getSmallAmt() { return this.smallAmt; }

    public String getClientCheckPay() { return this.clientCheckPay; }

    public String getPosFlowNo() { return this.posFlowNo; }

    public String getHavePaidAmt() { return this.havePaidAmt; }

    public String getMbDiscAmt() { return this.mbDiscAmt; }

    public String getServiceAmt() { return this.serviceAmt; }

    public String getStepPayFlowNo() { return this.stepPayFlowNo; }

    public String getPrePayAmt() { return this.prePayAmt; }

    /**
     * Returns the internal table itself, so entries a caller adds or removes change which
     * attributes the next parse requests.
     */
    public Hashtable<String, String> getAttrValues() { return this.attrValues; }

    public TablePaymentInfo() {
        this.attrValues = new Hashtable<>();
        // Keys are the exact attribute names requested from the reply and must match the names
        // parse looks up, including the lowercase subamt and discamt.
        this.attrValues.put("subamt",          "/ServerResult/ReturnValue");
        this.attrValues.put("discamt",          "/ServerResult/ReturnValue");
        this.attrValues.put("ShouldAmt",          "/ServerResult/ReturnValue");
        this.attrValues.put("SmallAmt",          "/ServerResult/ReturnValue");
        this.attrValues.put("ClientCheckPay",          "/ServerResult/ReturnValue");
        this.attrValues.put("PosFlowNo",          "/ServerResult/ReturnValue");
        this.attrValues.put("HavePaidAmt",          "/ServerResult/ReturnValue");
        this.attrValues.put("MbDiscAmt",          "/ServerResult/ReturnValue");
        this.attrValues.put("ServiceAmt",          "/ServerResult/ReturnValue");
        this.attrValues.put("StepPayFlowNo",          "/ServerResult/ReturnValue");
        this.attrValues.put("PrePayAmt",          "/ServerResult/ReturnValue");
    }

    public void parse(ServerResult retData) {
        // If the ServerResult's attribute table was never built, every field becomes an empty
        // string; a name missing from a built table gives null.
        this.subAmt = retData.getAttrValue("subamt");
        this.discAmt = retData.getAttrValue("discamt");
        this.shouldAmt = retData.getAttrValue("ShouldAmt");
        this.smallAmt = retData.getAttrValue("SmallAmt");
        this.clientCheckPay = retData.getAttrValue("ClientCheckPay");
        this.posFlowNo = retData.getAttrValue("PosFlowNo");
        this.havePaidAmt = retData.getAttrValue("HavePaidAmt");
        this.mbDiscAmt = retData.getAttrValue("MbDiscAmt");
        this.serviceAmt = retData.getAttrValue("ServiceAmt");
        this.stepPayFlowNo = retData.getAttrValue("StepPayFlowNo");
        this.prePayAmt = retData.getAttrValue("PrePayAmt");
    }
    
    public boolean hasDiscount() {
        // Only the exact text "0.00", null or blank counts as no discount; "0" or "0.0" would
        // count as a discount because this is a string comparison.
        return !("0.00".equals(this.discAmt)) && !StringUtil.isNullOrTrimEmpty(this.discAmt);
    }

    public boolean hasSmallAmt() {
        return !("0.00".equals(this.smallAmt)) && !StringUtil.isNullOrTrimEmpty(this.smallAmt);
    }

    public boolean needPay() {
        double dShouldAmt = 0.00;
        if ("0.00".equals(this.shouldAmt)) return false;
        // Unparseable text falls back to -1, and any value below 0.0001, negatives included, means
        // there is nothing to pay; "0.01" returns true.
        dShouldAmt = StringUtil.parseToDouble(this.shouldAmt, -1.00);
        if (dShouldAmt < 0.0001) return false;

        return true;
    }

    /**
     * 是否进行阶段消费
     */
    public boolean isStepPay() {
        return !StringUtil.isNullOrTrimEmpty(stepPayFlowNo);
    }
}
