/*
 * Returns the response's "val" entry as its string result through getString, with no further
 * parsing.
 */
package com.telvebex.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	最简单的实体对象,返回字符串
 * 
 *
 */
public class BaseRslt extends BaseJsonRslt<String> {

	
	@Override
	public void parseJsonVal(JSONObject obj) throws JSONException {
		returnValue=getString(obj, "val");
	}
	

}
