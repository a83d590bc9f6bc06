/*
 * Taste category with its list of tastes; getSelectedTastesCounter counts the tastes marked
 * selected and returns that count as text.
 */
package com.telvebex.core.domain;

import java.util.List;
import java.util.Locale;

public class TasteCateAndInfo {
    public String DogNo;
    public String TasteCatNo;
    public String TasteCatName;
    public List<TasteInfo> TasteList;
    public boolean IsOrderPackStyle;
    public boolean QuantityEnable; //是否允许输入数量
    public boolean IsRequired; // 是否必选
    public String TasteCatStyle; // 1：单选，2：多选，3：单选数量。用于判断是否多选、单选
    public String ForceSelFlag; // Y/N, 查询方案属性，不是具体属性
    public String TstCatQtyFlag; // Y/N，查询方案属性，不是具体属性

    public String getSelectedTastesCounter() {
        // A null list counts as "0", but null entries inside a non-null list are not skipped.
        if(TasteList==null){
            return "0";
        }

        int count = 0;
        for(TasteInfo t : TasteList){
            if(t.IsSelected){
                count++;
            }
        }

        // Locale.CHINA with %d gives ASCII digits, so three selected tastes give "3".
        return String.format(Locale.CHINA,"%d", count);
    }
}
