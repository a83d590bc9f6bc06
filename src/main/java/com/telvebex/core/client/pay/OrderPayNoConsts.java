/*
 * Fixed string codes naming payment and order sources, one public constant for each source, so
 * callers share a single spelling of each code.
 */
package com.telvebex.core.client.pay;

public class OrderPayNoConsts {
    public static final String PAYNO_ELE = "ELE";// 饿了么

    public static final String PAYNO_MT = "MT";// 美团

    public static final String PAYNO_WX = "WX";// 微信扫码

    public static final String PAYNO_ALI = "ALI";// 支付宝扫码

    public static final String PAYNO_SCA = "SCA";// 支付宝扫码(扫呗聚合扫码)

    public static final String PAYNO_SCD = "SCD";// 扫码(多拉宝聚合扫码)

    /**
     * This code ends in the digit zero, unlike its neighbours SCA and SCD.
     */
    public static final String PAYNO_SC0 = "SC0";// 微信小程序(扫呗聚合扫码)

    public static final String PAYNO_LS = "LS";// 乐刷

    public static final String PAYNO_DY = "DY";// 抖音扫码

    /**
     * This is the only mixed-case code here; string equality is case-sensitive, so "LCSB" would
     * not match it.
     */
    public static final String PAYNO_LcSb = "LcSb";// 扫呗

    public static final String PAYNO_PD = "PD";// 磐鼎云收款

    public static final String PAYNO_CP = "CP";// 招行收银台

    public static final String PAYNO_CSRC = "CSRC";// 巴士在线

    public static final String PAYNO_DLB = "DLB";// 多拉宝

    public static final String PAYNO_LAKALA = "LAKALA";// 拉卡拉快捷支付

    public static final String PAYNO_LKL_0 = "LKL_0";// 拉卡拉聚合支付

    public static final String PAYNO_YSE = "YSE";// 银盛支付

    public static final String PAYNO_YUFENG = "YUFENG";// 渔风支付

    public static final String PAYNO_SXF = "SXF";// 随行付
}
