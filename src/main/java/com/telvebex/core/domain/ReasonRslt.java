/*
 * Builds a list of ReasonInfo from the "val" JSON array, copying the ReasonNo and ReasonName of
 * each element into that entry's number and name.
 */
package com.telvebex.core.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取退单退菜原因结果解析
 */
public class ReasonRslt extends BaseJsonRslt<ArrayList<ReasonInfo>> {

    @Override
    public void parseJsonVal(JSONObject json) throws JSONException {
        // The list is assigned before the array is read, so an exception in the loop leaves
        // returnValue holding the entries added so far.
        returnValue = new ArrayList<>();

        JSONArray arr = getJSONArray(json, "val");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject strObj = (JSONObject) arr.opt(i);
            ReasonInfo room = new ReasonInfo();
            room.setNo(getString(strObj, "ReasonNo"));
            room.setName(getString(strObj, "ReasonName"));
            returnValue.add(room);
        }
    }
}
