package com.telvebex.core.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	退款记录列表
 * 
 *
 */
public class AppRefundRslt extends BaseJsonRslt<ArrayList<AppRefund>> {

	@Override
	public void parseJsonVal(JSONObject obj) throws JSONException {
		// A new list is made on every parse, so each call replaces earlier results rather than
		// adding to them.
		returnValue=new ArrayList<AppRefund>();
		JSONArray array=getJSONArray(obj, "val");
		for(int i=0;i<array.length();i++){
			// The parameter is reused as the cursor; an element that is not a JSON object makes
			// the cast throw a ClassCastException, which parseResult does not catch.
			obj=(JSONObject) array.opt(i);
			AppRefund item=new AppRefund();
			// Numeric fields fall back to 0 when the key is missing or not a number, so 0 can mean
			// either absent or a real zero.
			item.TId = getInt(obj, "TId", 0);
			item.DogNo = getString(obj, "DogNo");
			item.ClientTradeNo = getString(obj, "ClientTradeNo");
			item.OutTradeNo = getString(obj, "OutTradeNo");
			item.TotalFee = getInt(obj, "TotalFee", 0);
			item.TradeType = getInt(obj, "TradeType", 0);
			item.Remark = getString(obj, "Remark");
			item.SysTraceNo = getString(obj, "SysTraceNo");
			item.State = getInt(obj, "State", 0);
			item.CreateTimeString = getString(obj, "CreateTimeString");
			returnValue.add(item);
		}
	}
	

}
