/*
 * One ordered line item sent to a POS client, as listed in
 * PosTaskDataAppOrderSendToClient.OrderDetail. Every field, including quantities, prices and
 * discounts, is a String, so callers must parse numbers themselves before doing arithmetic.
 */
package com.telvebex.core.domain.posTask;

public class PosOrderDetail {

    public String SuitNo;
    public String SuitIndex;
    public String ItemSeq;
    public String ItemSize;
    public String FoodType;
    public String FoodNo;
    public String FoodName;
    public String SaleQty;
    public String SalePrice;
    public String DiscAmt;
    public String PrintState;
    public String OrgFoodNo;

    public String TasteDef;
    public String TasteManual;
    //限价标志
    public String CurrpriceFlag;
    public String SellWay;
    public String TempFoodFlag;
    public String FromWxOpenId;
    public String AuthID;
}
