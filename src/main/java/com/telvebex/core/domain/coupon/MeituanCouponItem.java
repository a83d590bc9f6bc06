/*
 * Meituan coupon data, with the deal title, price and value.
 */
package com.telvebex.core.domain.coupon;

//美团优惠券
public class MeituanCouponItem extends CouponItem {
    public String dealTitle;
    public double dealPrice;
    public double dealValue;

    /**
     * Appends the type name to the code, e.g. code "A1" with type Meituan gives "A1Meituan".
     */
    public String getCompareSignature(){
       return  couponCode + couponType.name();
    }
}
