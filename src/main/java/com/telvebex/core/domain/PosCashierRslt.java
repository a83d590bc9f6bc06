/*
 * Turns the "val" object of a cashier login JSON reply into a PosCashier held in returnValue. The
 * two amounts are read as doubles and the rest as strings, each from the key of the same name.
 */
package com.telvebex.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银员登录结果解析
 */
public class PosCashierRslt extends BaseJsonRslt<PosCashier> {
    @Override
    public void parseJsonVal(JSONObject json) throws JSONException {
        // A missing or non-object "val" makes getJSONObject throw before any PosCashier is built.
        JSONObject val = json.getJSONObject("val");

        returnValue = new PosCashier();
        returnValue.DiscAmt = getDouble(val, "DiscAmt", 0);
        returnValue.SpDiscAmt = getDouble(val, "SpDiscAmt", 0);
        returnValue.CashierName = getString(val, "CashierName");
        returnValue.DogNo = getString(val, "DogNo");
        returnValue.CashierId = getString(val, "CashierId");
        returnValue.GrpId = getString(val, "GrpId");
        returnValue.ServiceFlag = getString(val, "ServiceFlag");
        returnValue.PromotFlag = getString(val, "PromotFlag");
        returnValue.GrpAuth = getString(val, "GrpAuth");
    }
}
