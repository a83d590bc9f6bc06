package com.telvebex.core.domain.coupon;

/**
 * Declaration order sets ordinal(), so append new types at the end.
 */
public enum CouponType {
    Meituan,    //美团优惠券
    Douyin,     //抖音优惠券
    SaaS        //SaaS内置优惠券
}
