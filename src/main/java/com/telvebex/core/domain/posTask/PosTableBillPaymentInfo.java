package com.telvebex.core.domain.posTask;

/**
 * Amounts are floats, so sums may show rounding drift.
 */
public class PosTableBillPaymentInfo {

    //桌台号
    public String TableNo;

    //显示的POS单号
    public String PosFlowNo;

    //小计
    public float SmallAmt;

    //应收 = 小计 + 服务费 + 大票折扣 + 小票折扣
    public float ShouldAmt;

    //已扣 = 大票折扣 + 小票折扣
    public float DiscAmt;

    //会员折扣 ，不包含在大票折扣里
    public float MbDiscAmt;

    //服务费
    public float ServiceAmt;

    //已付
    public float HavePaidAmt;

    //待付
    public float SubAmt;

    //有小程序点单
    public boolean ClientCheckPay;


}
