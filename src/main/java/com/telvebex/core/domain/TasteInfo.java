/*
 * Holds one taste option with its price rule, selection state and quantity, and renders it as
 * order text, display labels, a grouping key and a comparison signature. The UI sets IsSelected
 * through setTasteChoosedAndQty, which also sets SelectedQty. getOrderPackString and
 * nameWithPriceAndQty read those two fields, so they reflect the latest selection.
 */
package com.telvebex.core.domain;

import com.telvebex.core.utils.NumberUtil;

public class TasteInfo {
    public String TasteNo;
    public String TasteName;
    public double ReasonAmt;
    public String AmtStyle; //1：数量，2：按比例， 3：手动
    public String QtyStyle;
    public String ForceSelFlag; // Y/N 查询方案属性，不是具体属性
    public String TasteCatNo;
    public String TasteCatName;
    public boolean MultiCheck;
    public boolean QuantityEnable;
    public String TstCatQtyFlag; //Y/N 查询方案属性，不是具体属性
    public boolean AmtByPercent; //AmtStyle == 2, 该值为true,按比例；为false，按数量
    public boolean IsManual; //AmtStyle == 3， 为手动，该值为true
    public boolean IsEmptyTasteInfo; //预留标识
    public boolean IsSelected; //UI选中
    public boolean IsBind; //绑定口味
    public boolean IsOrderPackTaste; //是否为外卖口味
    public int SelectedQty;

    public void setTasteChoosedAndQty(boolean IsSelected){
        // Selecting always resets the quantity to 1 and clearing sets it to 0, which discards any
        // higher count set before.
        this.IsSelected = IsSelected;
        if(IsSelected){
            SelectedQty = 1;
        }else{
            SelectedQty = 0;
        }
    }

    /* 是否为服务性口味，即 QtyStyle 为 "S"
     * */
    public boolean isServiceTaste(){
        return "S".equals(QtyStyle);
    }

    public boolean IsRequired; //是否为必选口味

    public String getOrderPackString(){
        // A manual taste sends its name, followed by "|" and ReasonAmt unless it is an order-pack
        // taste. Any other taste sends TasteNo, a tab and the quantity when the quantity is
        // positive, as in "T01\t2", and otherwise TasteNo alone.
        if(IsManual){
            if(IsOrderPackTaste){
                return TasteName;
            }else{
                return  TasteName + "|" + ReasonAmt;
            }
        }else{
            if(SelectedQty > 0){
                return TasteNo + "\t" + SelectedQty;
            }
        }
        return TasteNo;
    }

    public String getKey(){
        return String.format("%s\t%s", TasteCatNo, TasteCatName);
    }
    public static String getTasteCateNameFromKey(String key){
        // Returns the second tab-separated part, which is the category name for keys built by
        // getKey. A key with no tab, or with nothing after its tab, throws
        // ArrayIndexOutOfBoundsException.
        return key.split("\t")[1];
    }

    public String getCompareSignature() {
        // Leaves out IsSelected and SelectedQty, so selecting a taste or changing its quantity
        // does not change the signature.
        return TasteNo+TasteCatNo+TasteCatName+TasteName+ReasonAmt+AmtStyle+QtyStyle+IsManual;
    }

    public String nameWithPriceAndQty(String currency){
        StringBuilder sb = new StringBuilder();
        sb.append(TasteName);
        // Only a positive ReasonAmt adds a surcharge; AmtByPercent puts "%" after the number
        // instead of the currency before it.
        if(ReasonAmt > 0){
            if(AmtByPercent){
                sb.append(" +");
                sb.append(NumberUtil.formatNum(ReasonAmt,2, true));
                sb.append("%");
            }else{
                sb.append(" +");
                sb.append(currency);
                sb.append(NumberUtil.formatNum(ReasonAmt, 2, true));
            }
        }

        // Manual tastes never show a quantity, and other tastes show one only when it is above
        // zero.
        if(IsManual == false && SelectedQty > 0){
            // 数量
            sb.append(" x ");
            sb.append(SelectedQty);
        }

        return sb.toString();
    }

    public String nameWithPrice(String currency){
        StringBuilder sb = new StringBuilder();
        sb.append(TasteName);
        if(ReasonAmt > 0){
            if(AmtByPercent){
                sb.append(" +");
                sb.append(NumberUtil.formatNum(ReasonAmt,2, true));
                sb.append("%");
            }else{
                sb.append(" +");
                sb.append(currency);
                sb.append(NumberUtil.formatNum(ReasonAmt, 2, true));
            }
        }

        return sb.toString();
    }
}
