package com.telvebex.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银员登录结果解析
 */
public class PosCashierRslt extends BaseJsonRslt<PosCashier> {
    @Override
    public void parseJsonVal(JSONObject json) throws JSONException {
        // getJSONObject throws JSONException when "val" is missing or is not an object, so the
        // cashier is not built.
        JSONObject val = json.getJSONObject("val");

        returnValue = new PosCashier();
        // Both discount amounts default to 0 when the server leaves them out.
        returnValue.setDiscAmt(getDouble(val, "DiscAmt", 0));
        returnValue.setSpDiscAmt(getDouble(val, "SpDiscAmt", 0));
        // The string fields go through the shared getString helper, so a missing key is handled
        // there.
        returnValue.setCashierName(getString(val, "CashierName"));
        returnValue.setDogNo(getString(val, "DogNo"));
        returnValue.setCashierId(getString(val, "CashierId"));
        returnValue.setGrpId(getString(val, "GrpId"));
        returnValue.setServiceFlag(getString(val, "ServiceFlag"));
        returnValue.setPromotFlag(getString(val, "PromotFlag"));
        returnValue.setGrpAuth(getString(val, "GrpAuth"));
    }
}
