/*
 * Turns the JSON object under "val" into a FoodInfo, including its suit members, size options and
 * taste lists. parseCompleteFoodInfo reads the top-level food, then each SuitFoodList entry, then
 * each Sizes entry. parseFoodInfoWithTasteInfo maps one food's fields and, for suit members only,
 * recurses one level into their change list. parseCompleteFoodInfo and parseTasteInfoList are
 * public, and FoodListRslt reuses parseCompleteFoodInfo for each food in a category.
 */
package com.telvebex.core.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	获取商品信息
 * 
 *
 */
public class FoodInfoRslt extends BaseJsonRslt<FoodInfo> {

	
	@Override
	public void parseJsonVal(JSONObject obj) throws JSONException {
		// getJSONObject throws JSONException when "val" is missing or is not an object, and
		// parseResult ignores that error, so returnValue stays null.
		returnValue=parseCompleteFoodInfo(obj.getJSONObject("val"));
	}
	
	public FoodInfo parseCompleteFoodInfo(JSONObject obj) throws JSONException{
		// The original object is kept here because obj is reused as the loop cursor below, and the
		// Sizes lookup must still read the top-level food.
		JSONObject suitObject=obj;
		JSONArray suitArray = getJSONArray(suitObject, "SuitFoodList");
		JSONArray sizeArray = null;
		// The top-level food is parsed with false, so its own SuitFoodChangeList is not read.
		FoodInfo item = parseFoodInfoWithTasteInfo(obj,false);
		item.setSuitFoodList(new ArrayList<FoodInfo>());

		if(suitArray!=null){
			for(int i=0;i<suitArray.length();i++){
				obj = (JSONObject) suitArray.opt(i);
				FoodInfo selectedSuitFood = parseFoodInfoWithTasteInfo(obj,true);
				item.getSuitFoodList().add(selectedSuitFood);
			}
		}
		sizeArray = getJSONArray(suitObject, "Sizes");
		if(sizeArray != null){
			// The sizes list is created only when Sizes has at least one entry. An absent or empty
			// array leaves sizes unset on the FoodInfo.
			if(sizeArray.length() > 0){
				item.setSizes(new ArrayList < FoodItemSize> ());
				for(int i=0 ; i < sizeArray.length() ; i++){
					FoodItemSize sizeItem;
					obj = (JSONObject) sizeArray.opt(i);
					// Entries that opt returns as null are skipped instead of being added as empty
					// sizes.
					if(obj!=null){
						sizeItem = parseFoodItemSize(obj);
						item.getSizes().add(sizeItem);
					}
				}
			}
		}
		return item;
	}
	private FoodItemSize parseFoodItemSize(JSONObject obj){
		FoodItemSize item = new FoodItemSize();
		item.setFoodNo(getString(obj,"FoodNo"));
		item.setName(getString(obj, "Name"));
		item.setSalePrice(getDouble(obj, "SalePrice",0));
		item.setMemberPrice(getDouble(obj, "MemberPrice",0));
		item.setSelected(getBoolean(obj, "IsSelected",false));
		return item;
	}
	private FoodInfo parseFoodInfoWithTasteInfo(JSONObject obj, boolean isFromSuitFoodList) throws JSONException {
		FoodInfo item=new FoodInfo();
		item.setNo(getString(obj, "FoodNo"));
		item.setScate(getString(obj, "SCateNo"));
		item.setBcate(getString(obj, "BCateNo"));
		// Carriage returns and line feeds in the name are replaced with spaces, so the name stays
		// on one line.
		item.setName(getString(obj, "FoodName").replace('\r',' ').replace('\n', ' '));
		item.setSubName(getString(obj, "FoodSubName"));
		item.setType(getString(obj, "FoodType"));
		item.setCurrPriceFlag(getString(obj, "CurrPriceFlag"));
		item.setTjFlag(getString(obj, "TjFlag"));
		item.setTmpFoodFlag(getString(obj, "TempFoodFlag"));
		item.setSpellName(getString(obj, "SpellName"));
		item.setSalePrice1(getString(obj, "SalePrice1"));
		// The original price is copied from SalePrice1 as parsed, before restoreZengsongFromQudan
		// runs for gift items.
		item.setOrgSalePrice1(item.getSalePrice1());
		item.setSalePrice2(getString(obj, "SalePrice2"));
		item.setSalePrice3(getString(obj, "SalePrice3"));
		item.setMemberPrice(getString(obj, "MemberPrice"));
		item.setUnit(getString(obj, "UnitName"));
		item.setRemark(getString(obj, "Remark"));
		item.setItemSize(getString(obj, "ItemSize"));
		item.setPicUrl(getString(obj, "PicFile"));
		item.setOrgFoodNo(getString(obj, "OrgFoodNo"));
		item.setSuitNo(getString(obj, "SuitNo"));
		item.setChangeAmt((float)getDouble(obj, "ChangeAmt",0));
		item.setFoodQtyInSuit((float)getDouble(obj, "FoodQtyInSuit",0));
		item.setCanChangeFoodDetail(getBoolean(obj, "CanChangeFoodDetail",false));
		item.setFoodPrice((float)getDouble(obj, "FoodPrice",0));
		item.setSmallPicUrl(getString(obj, "SmallPicture"));
		item.setHasTasteInfo(getBoolean(obj, "HasTasteInfo",false));
		item.setUseBigCate(getBoolean(obj, "UseBigCate",false));
		item.setCurrCateNo(getString(obj, "CurrCateNo"));
		item.setNormal(getBoolean(obj, "IsNormal",true));
		item.setSuit(getBoolean(obj, "IsSuit",false));
		item.setSuitDetail(getBoolean(obj, "IsSuitDetail",false));
		item.setSaleQty((float)getDouble(obj, "SaleQty",0));
		item.setDiscFlag(getString(obj, "DiscFlag"));
		item.setFlagGroup(getString(obj, "FlagGroup"));
		item.setPrintState(getInt(obj, "PrintState",0));
		item.setZengsong(getBoolean(obj, "IsZengsong",false));
		item.setSellWay(getString(obj, "SellWay"));
		item.setAuthID(getString(obj, "AuthID"));
		item.setChangeAmtZengsong((float)getDouble(obj, "ChangeAmtZengsong",0));
		item.setSalePrice1Zengsong(getString(obj, "SalePrice1Zengsong"));
		item.setSaleStartQty((float)getDouble(obj, "SaleStartQty",0));
		// restoreZengsongFromQudan runs only for gift items, and only after all fields, including
		// the Zengsong amount and price, have been set.
		if(item.isZengsong()){
			item.restoreZengsongFromQudan();
		}
		item.setTasteList(parseTasteInfoList(getJSONArray(obj,"TasteList")));
		// Only suit members read SuitFoodChangeList. Each alternative is parsed with false, so
		// recursion stops after one level.
		if(isFromSuitFoodList){
			JSONArray changeJsonArray=getJSONArray(obj,"SuitFoodChangeList");
			item.setSuitFoodChangeList(new ArrayList<FoodInfo>());
			if(changeJsonArray!=null){
				for(int i=0;i<changeJsonArray.length();i++){
					JSONObject changeJsonObj=(JSONObject) changeJsonArray.opt(i);
					FoodInfo changeFoodInfo=parseFoodInfoWithTasteInfo(changeJsonObj, false);
					item.getSuitFoodChangeList().add(changeFoodInfo);
				}
			}
		}
		
		return item;
	}
	/**
	 * An absent array gives an empty list, not null. IsBind defaults to true, while every other
	 * boolean defaults to false.
	 */
	public ArrayList<TasteInfo> parseTasteInfoList(JSONArray jsonArray) {
		ArrayList<TasteInfo> tasteInfoList=new ArrayList<TasteInfo>();
		if(jsonArray != null){
			for(int i=0;i<jsonArray.length();i++){
				TasteInfo item=new TasteInfo();
				tasteInfoList.add(item);
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				item.setTasteNo(getString(obj, "TasteNo"));
				item.setTasteCatNo(getString(obj, "TasteCatNo"));
				item.setTasteName(getString(obj, "TasteName"));
				item.setReasonAmt((float)getDouble(obj, "ReasonAmt",0));
				item.setAmtStyle(getString(obj, "AmtStyle"));
				item.setQtyStyle(getString(obj, "QtyStyle"));
				item.setEmptyTasteInfo(getBoolean(obj, "IsEmptyTasteInfo",false));
				item.setManual(getBoolean(obj, "IsManual",false));
				item.setAmtByPercent(getBoolean(obj, "AmtByPercent",false));
				item.setSelected(getBoolean(obj, "IsSelected",false));
				item.setBind(getBoolean(obj, "IsBind",true));
			}
					
		}
		return tasteInfoList;
	}

}
