/*
 * Holds one SaaS coupon's definition and usage state as public mutable fields with no behaviour:
 * amounts and limits, validity dates, time, weekday, item, store and category restrictions, who
 * received and used it, and display text. Unlike the Douyin and Meituan items it does not extend
 * CouponItem, so it has no couponType or couponCode and cannot be passed where a CouponItem is
 * expected.
 */
package com.telvebex.core.domain.coupon;

import java.util.Date;
import java.util.List;

//后台券
public class SaaSCouponItem {

    public int CpNo;
    public String CpName;
    public String CpType;
    public double CpAmt;
    public double CpCardAmt;
    public double CpLmtAmt;
    public int CpFoodQty;
    public String FoodNo;
    public String FoodName;
    public String CreateMan;
    public Date CreateDate;
    /**
     * StartDate and EndDate are plain Dates, and this class does not check their order.
     */
    public Date StartDate;
    public Date EndDate;
    public String WxOpenId;


    public String ModifyMan;
    public Date ModifyDate;

    public String CpShortHint;
    public String CpLongHint;

    public int CpLmtLoop;
    public String CpLmtStartTime;
    public String CpLmtEndTime;

    public int CpLmtTsWm;
    public String CpLmtWeekStr;

    public String CpLmtPlu;
    public String CpLmtWareId;
    public String CpLmtCat;
    public String WxOpenId_Up;

    public int CpMixFlag;

    public double CpUsedAmt;

    public String RcvSource;
    public Date RcvDate;

    public int CheckDev;
    public String MbNo;
    public String CpRemark;

    public Date UseDate;

    public int PromNo;
    public String PromGuid;
    public String PricePrior;

    public String CpBarcode;

    /**
     * These Desc strings sit beside the raw limit fields they describe, and nothing in this class
     * keeps the two in step, so changing a limit means refreshing its text too.
     */
    public String StartEndDateDesc;
    public String CpLmtCatDesc;
    public String CpLmtWareIdDesc;
    public String CpLmtTimeDesc;
    public String CpLmtWeekStrDesc;
    public String CpLmtAmtDesc;

    //非数据库表字段
    public List<SaaSCouponPluInfo> CouponPluInfoList;

    //使用类型 1-会员中心买单课、2-后台抵扣
    public int UsedState;

    public double TranAmtG;
    public double TranAmtN;

    //使用门店Id
    public String CheckWareId;
    public String WarehouseId;
    //使用的订单号
    public String TranFlowNo;
    /**
     * Stored flag, not derived from EndDate; it holds whatever was last assigned.
     */
    public boolean IsExpired;

    //账套编号
    public int TAccount;
    public int TId;
    public String PluCpType;
    public String PluInfos;

    //分店查询过滤
    public List<String> CpLmtCatList;

}
