package com.telvebex.core.domain.coupon;

//this is not a table in database
public class SaaSCouponPayInfo extends CouponItem {

    /**
     * Amounts are held as strings here, unlike the double fields of SaaSCouponItem, so callers
     * must parse them.
     */
    public String dogNo;
    public String flowNo;
    //付款门店
    public String checkWarehouseId;
    //领取门店
    public String certWarehouseId;
    public String foodNo;
    public String cpType;
    public String checkAmt;
    public String tranAmtN;
    public String tranAmtG;

    public String localFlowNo;
    /**
     * Lower-case tAccount, unlike the TAccount in other classes; serializers that map by name see
     * a different key.
     */
    public int tAccount;
}
