/*
 * One bill line for a table, returned in PosTaskDataTableBillList.BillList.
 */
package com.telvebex.core.domain.posTask;

public class PosTableBillListItem {

    public String TableNo;
    public String ItemSeq;
    public String PluNo;
    public String PluName;
    public String SaleQty;
    public String UnitName;
    public String ItemSize;
    public String SCatNo;
    public String BCatNo;
    public String SCatName;
    public String BCatName;
    public String FoodType;
    //0-无折扣 1-有折扣
    public String DiscFlag;
    /**
     * Both prices are text, like SaleQty, so parse them before any arithmetic.
     */
    public String MemberPrice;
    public String SalePrice;

}
