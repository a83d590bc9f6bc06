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
        // getJSONArray on the JSONObject throws JSONException when "val" is missing. The null
        // check in parseTasteCateAndInfo covers only the inner TasteList.
        JSONArray val = json.getJSONArray("val");
        returnValue = parseTasteCateAndInfo(val);
    }

    /**
     * 解析规格或口味数据补充信息列表
     */
    private ArrayList<TasteCateAndInfo> parseTasteCateAndInfo(JSONArray arr) throws JSONException {
        ArrayList<TasteCateAndInfo> tasteCateAndInfoList = new ArrayList<>();

        // A null array gives an empty list, never null.
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject val = (JSONObject) arr.get(i);
                TasteCateAndInfo info = new TasteCateAndInfo();
                info.setDogNo(getString(val, "DogNo"));
                info.setTasteCatNo(getString(val, "TasteCatNo"));
                info.setTasteCatName(getString(val, "TasteCatName"));
                info.setTasteCatStyle(getString(val, "TasteCatStyle"));
                info.setIsOrderPackStyle(getBoolean(val, "IsOrderPackStyle", false));
                // Each category's details are parsed here. A missing TasteList results in an empty
                // detail list.
                info.setTasteList(parseTasteInfo(getJSONArray(val, "TasteList")));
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

        // A null array gives an empty list, so every category always has a non-null taste list.
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // The cast assumes every element is a JSON object. Any other type throws
                // ClassCastException and ends the whole parse.
                JSONObject val = (JSONObject) arr.get(i);
                TasteInfo t = new TasteInfo();
                t.setTasteNo(getString(val, "TasteNo"));
                t.setTasteCatNo(getString(val, "TasteCatNo"));
                t.setTasteName(getString(val, "TasteName"));
                // The amount is read as a double and narrowed to float, so very precise values
                // lose digits. A missing value becomes 0.
                t.setReasonAmt((float) getDouble(val, "ReasonAmt", 0));
                t.setAmtStyle(getString(val, "AmtStyle"));
                t.setQtyStyle(getString(val, "QtyStyle"));
                t.setEmptyTasteInfo(getBoolean(val, "IsEmptyTasteInfo", false));
                t.setManual(getBoolean(val, "IsManual", false));
                t.setAmtByPercent(getBoolean(val, "AmtByPercent", false));
                info.add(t);
            }
        }

        return info;
    }
}
