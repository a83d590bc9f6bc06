/*
 * Extends the category with its list of food items; equality still compares only the category
 * number.
 */
package com.telvebex.core.domain;

import java.util.ArrayList;

/**
 * 类别及其下的菜品
 */
public class CateWithFood extends FoodCate {
    private ArrayList<FoodInfo> foodList;

    public void setFoodList(ArrayList<FoodInfo> foodList) {
        this.foodList = foodList;
    }
}
