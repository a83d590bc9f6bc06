/*
 * Holds one string result, read from the "val" key of a JSON object by parseJsonVal.
 */
package com.telvebex.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class StringRslt extends BaseRslt{

	private String val;

	public void parseJsonVal(JSONObject jsonRoot) throws JSONException{
		val = jsonRoot.getString("val");
	}
	
	public String getVal(){
		return val;
	}
}
