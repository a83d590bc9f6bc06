/*
 * Douyin coupon data with amounts and ids.
 */
package com.telvebex.core.domain.coupon;

//抖音优惠券
public class DouyinCouponItem extends CouponItem {
    public String certificateId;
    public String verifyId;
    public String orderId;
    public double marketPrice;
    public double payAmount;

    /**
     * Concatenates verifyId, certificateId, orderId and the type name with no separator; a null
     * couponType throws NullPointerException.
     */
    public String getCompareSignature(){
        return verifyId + certificateId + orderId + couponType.name();
    }
}
