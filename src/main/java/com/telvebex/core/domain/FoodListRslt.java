/*
 * Parses "val" as an array of categories, each with a name, a number, a big-category flag and a
 * food list. Each food is parsed by FoodInfoRslt.parseCompleteFoodInfo. An absent "val" leaves
 * returnValue as an empty list.
 */
package com.telvebex.core.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *商品列表
 * 
 */
public class FoodListRslt extends BaseJsonRslt<ArrayList<CateWithFood>> {

	@Override
	public void parseJsonVal(JSONObject obj) throws JSONException {
		returnValue=new ArrayList<CateWithFood>();
		JSONArray array=getJSONArray(obj, "val");
		if(array != null){
			for(int i=0;i<array.length();i++){
				obj=(JSONObject) array.opt(i);
				CateWithFood item=new CateWithFood();
				returnValue.add(item);
				
				item.setName(getString(obj,"Name"));
				item.setNo(getString(obj,"No"));
				item.setIsBigCate(getBoolean(obj,"isBigCate",false));
				ArrayList<FoodInfo> foodList = new ArrayList<FoodInfo>();
				item.setFoodList(foodList);
				
				JSONArray foodArray = getJSONArray(obj, "FoodList");
				// A category without FoodList keeps an empty food list.
				for(int j = 0; foodArray != null && j<foodArray.length(); j++){
					// A new FoodInfoRslt is made only to call parseCompleteFoodInfo; its code and
					// message are never set or read.
					FoodInfoRslt r = new FoodInfoRslt();
					foodList.add(r.parseCompleteFoodInfo((JSONObject)foodArray.opt(j)));
				}
				
			}
		}
	}
	
	

}
