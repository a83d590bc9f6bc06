/*
 * Holds one refund record with its trade numbers, state, fee, channel and remark, and turns the
 * integer TotalFee into decimal text by dividing it by 100.
 */
package com.telvebex.core.domain;

import com.telvebex.core.utils.NumberUtil;

public class AppRefund {
    public String SysTraceNo;
    public String OutTradeNo;

    /*
     * 异方退款号
     * */
    public String ClientTradeNo;

    public int State;

    public long TotalFee;

    public String CreateTimeString;

    /*
     * 支付渠道：
     * 0：智能二维码
     * 1：扫码枪扫描
     * */
    public int TradeType;

    public String Remark;
    public String DogNo;
    public int TId;

    /**
     * True only for TradeType 1, so 0 and any other value give false.
     */
    public boolean isScan() {
        return TradeType == 1;
    }

    /**
     * Divides TotalFee by 100, so 1234 becomes 12.34.
     */
    public String getTotalFeeString() {
        return NumberUtil.divideStringNumbers(TotalFee + "", "100.00").toPlainString();
    }

    public String getTotalFeeStringDesc() {
        return NumberUtil.formatNum(NumberUtil.divideStringNumbers(TotalFee + "", "100").floatValue(), 2, false);
    }
}
