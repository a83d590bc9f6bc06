/*
 * Base coupon with a CouponType and a code, extended by the Douyin, Meituan and SaaS pay-info
 * coupon classes.
 */
package com.telvebex.core.domain.coupon;

public class CouponItem {

    public CouponType couponType;
    public String couponCode;
}
