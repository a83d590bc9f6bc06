/*
 * Plain public-field record for a food item with its size, its left, sold and altered quantities,
 * its warehouse and its account.
 */
package com.telvebex.core.domain;

public class FoodDisable {
    public String FoodNo;
    public String FoodName;
    public String Itemsize;
    public double LeftQty;
    public double SaleQty;
    public double AlterQty;
    public String WarehouseId;
    public int TAccount;
}
