/*
 * One size option of a food item, with sale and member prices and a selection flag.
 */
package com.telvebex.core.domain;

/**
 * 菜品规格
 */
public class FoodItemSize {
    public String FoodNo;
    public String Name;
    public double SalePrice;
    public double MemberPrice;
    public boolean IsSelected;
}
