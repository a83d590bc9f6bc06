/*
 * Category record whose getCompareSignature joins number, name and client index into one string,
 * so "01", "Soup" and 3 give "01Soup3".
 */
package com.telvebex.core.domain;

public class FoodCatInfo {
    public String CatNo;
    public String CatName;
    public int ClientIndex;

    public String getCompareSignature() {
        return CatNo + CatName + ClientIndex;
    }
}
