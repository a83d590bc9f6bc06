package com.telvebex.core.domain.coupon;

import java.util.Date;

/**
 * One dish linked to a coupon through CpNo.
 */
public class SaaSCouponPluInfo {

    //自增主键
    public int TId;
    //优惠券Id
    public int CpNo;
    //包含菜品, 2-套餐成份, 多个以空格分割
    public String PluType;
    //菜品号
    public String PluNo;
    //菜品名
    public String PluName;
    public String WareId;
    public Date OperDate;
    //分配给的分店卡种账套
    public int TAccount;

}
