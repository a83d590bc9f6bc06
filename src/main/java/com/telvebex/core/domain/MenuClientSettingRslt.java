/*
 * Reads the "val" object of a JSON reply into a new MenuClientSetting. Each field is filled from
 * the key of the same name through the typed getters inherited from BaseJsonRslt, and the result
 * is stored in returnValue.
 */
package com.telvebex.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取终端的机构或基础参数结果解析
 */
public class MenuClientSettingRslt extends BaseJsonRslt<MenuClientSetting> {
    @Override
    public void parseJsonVal(JSONObject json) throws JSONException {
        // getJSONObject throws JSONException when "val" is absent or is not an object, so the
        // throw happens before returnValue is assigned.
        JSONObject val = json.getJSONObject("val");

        returnValue = new MenuClientSetting();
        returnValue.DogNo = getString(val, "DogNo");
        returnValue.KcAutoGenPaiHao = getString(val, "KcAutoGenPaiHao");
        returnValue.IsSupportFwzlCashPay = getBoolean(val, "IsSupportFwzlCashPay", false);
        returnValue.PaywayChannel = getInt(val, "PaywayChannel", 0);
        returnValue.PrtBillCount = getInt(val, "PrtBillCount", 1);
        returnValue.IcCardAsMagCard = getBoolean(val, "IcCardAsMagCard", false);
        returnValue.HaveUnWeightOtBcp = getString(val, "HaveUnWeightOtBcp");
    }
}
