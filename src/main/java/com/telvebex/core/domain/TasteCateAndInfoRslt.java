/*
 * Parses the "val" array of a JSON reply into TasteCateAndInfo categories and stores the result in
 * returnValue. Each category carries its own TasteInfo list, read from the nested TasteList array.
 * The two private parsers share the same loop shape, and a null array gives an empty list rather
 * than null.
 */
package com.telvebex.core.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取规格或口味数据结果解析
 */
public class TasteCateAndInfoRslt extends BaseJsonRslt<ArrayList<TasteCateAndInfo>> {
    @Override
    public void parseJsonVal(JSONObject json) throws JSONException {
        // getJSONArray throws JSONException when "val" is absent or is not an array, so the null
        // check below never sees this top-level value as null.
        JSONArray val = json.getJSONArray("val");
        returnValue = parseTasteCateAndInfo(val);
    }

    /**
     * 解析规格或口味数据补充信息列表
     */
    private ArrayList<TasteCateAndInfo> parseTasteCateAndInfo(JSONArray arr) throws JSONException {
        ArrayList<TasteCateAndInfo> tasteCateAndInfoList = new ArrayList<>();

        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject val = (JSONObject) arr.get(i);
                TasteCateAndInfo info = new TasteCateAndInfo();
                info.DogNo = getString(val, "DogNo");
                info.TasteCatNo = getString(val, "TasteCatNo");
                info.TasteCatName = getString(val, "TasteCatName");
                info.TasteCatStyle = getString(val, "TasteCatStyle");
                info.IsOrderPackStyle = getBoolean(val, "IsOrderPackStyle", false);
                // TasteList is read through the inherited getJSONArray helper. If that helper
                // yields null, parseTasteInfo still returns an empty list, so each category's
                // TasteList is never null.
                info.TasteList = parseTasteInfo(getJSONArray(val, "TasteList"));
                tasteCateAndInfoList.add(info);
            }
        }

        return tasteCateAndInfoList;
    }

    /**
     * 解析规格或口味数据明细信息列表
     */
    private ArrayList<TasteInfo> parseTasteInfo(JSONArray arr) throws JSONException {
        ArrayList<TasteInfo> info = new ArrayList<>();

        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject val = (JSONObject) arr.get(i);
                TasteInfo t = new TasteInfo();
                t.TasteNo = getString(val, "TasteNo");
                t.TasteCatNo = getString(val, "TasteCatNo");
                t.TasteName = getString(val, "TasteName");
                // ReasonAmt is read as a double with 0 as the default argument and then narrowed
                // to float, so a value like 0.1 keeps only float precision.
                t.ReasonAmt = (float) getDouble(val, "ReasonAmt", 0);
                t.AmtStyle = getString(val, "AmtStyle");
                t.QtyStyle = getString(val, "QtyStyle");
                t.IsEmptyTasteInfo = getBoolean(val, "IsEmptyTasteInfo", false);
                t.IsManual = getBoolean(val, "IsManual", false);
                t.AmtByPercent = getBoolean(val, "AmtByPercent", false);
                info.add(t);
            }
        }

        return info;
    }
}
