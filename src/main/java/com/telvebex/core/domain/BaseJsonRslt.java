package com.telvebex.core.domain;

import com.telvebex.core.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求基类
 *
 *
 */
public abstract class BaseJsonRslt<T> {
	/**
	 * Only CodeSuccess counts as success in isSuccess; the other codes, including CodeSuccessEmpty
	 * and CodeSuccessAndTransfer, all read as failure there.
	 */
	private static final int CodeSuccess=1;
	private static final int CodeSuccessEmpty=4;
	private static final int CodeError=2;
	private static final int CodeNotLogin=6;
	private static final int CodeSuccessAndTransfer=3;
	private static final int CodeSqlError=5;
	private final static String generalError="操作出错";
	private int code;
	private String msg;

	protected T returnValue;
	
	
	/**
	 * 通过返回状态码判定是否调用成功
	 * @return
	 */
	public boolean isSuccess(){
		return CodeSuccess==code;
	}
	
	/**
	 * 获取返回的错误信息
	 * @return
	 */
	public String getReturnMsg(){
		return msg;
	}
	/**
	 * 获取返回的实体对象
	 * @return
	 */
	public T getReturnValue(){
		return returnValue;
	}
	/**
	 * 以utf-8格式,将返回体转换为json对象,并解析
	 * @param byteArray
	 */
	public void parseResultWithUTF8(byte[] byteArray){
		// Decodes with the utf-8 charset name; an unsupported charset ends up as CodeError with
		// the general error text.
		parseResult(byteArray, "utf-8");
	}
	/**
	 * 将返回体转换为json对象,并解析
	 * @param byteArray
	 * @param charset
	 */
	public void parseResult(byte[] byteArray,String charset){
		try {
			String result=new String( byteArray,charset);
			parseResult(result);
		} catch (UnsupportedEncodingException e) {
			code=CodeError;
			msg=generalError;
		}
		
	}
	/**
	 * 将返回体转换为json对象,并解析
	 * @param value
	 */
	public void parseResult(String value){
		JSONObject obj=null;
		try {
			// When the text is not valid JSON, obj stays null and the code and msg set in the
			// catch are overwritten by the lines below.
			obj=new JSONObject(value);
		} catch (JSONException e1) {
			code=CodeError;
			msg="解析失败";
		}
		// A missing code key defaults to CodeError, so a reply without a code is never treated as
		// success.
		code=getInt(obj, "code", CodeError);
		msg=getString(obj, "msg");
		try {
			// Runs even when the code is not success, so subclasses see error replies too; a
			// JSONException here is swallowed and returnValue keeps whatever was set before it was
			// thrown.
			parseJsonVal(obj);
		} catch (JSONException e) {
			/*忽略val解析错误*/
		}
	}
	/**
	 * 解析val里面的内容
	 * @param obj
	 * @throws JSONException 
	 */
	public abstract void parseJsonVal(JSONObject obj) throws JSONException;
	/**
	 * 转换为 字符串
	 * @param obj
	 * @param jsonKey
	 * @return
	 */
	public String getString(JSONObject obj, String jsonKey) {
		return JsonUtil.getString(obj, jsonKey);
	}
	/**
	 * 转换为 boolean
	 * @param obj
	 * @param jsonKey
	 * @param defaultValue
	 * @return
	 */
	public boolean getBoolean(JSONObject obj, String jsonKey,boolean defaultValue) {
		return JsonUtil.getBoolean(obj, jsonKey, defaultValue);
	}
	/**
	 * 转换为 double
	 * @param obj
	 * @param jsonKey
	 * @param defaultValue
	 * @return
	 */
	public double getDouble(JSONObject obj, String jsonKey,double defaultValue) {
		return JsonUtil.getDouble(obj, jsonKey, defaultValue);
	}
	/**
	 * 转换为 int
	 * @param obj
	 * @param jsonKey
	 * @param defaultValue
	 * @return
	 */
	public int getInt(JSONObject obj, String jsonKey,int defaultValue) {
		return JsonUtil.getInt(obj, jsonKey, defaultValue);
	}
	/**
	 * 转换为 Date
	 * @param obj
	 * @param jsonStr
	 * @param defaultValue
	 * @return
	 */
	public Date getDate(JSONObject obj, String jsonStr,Date defaultValue){
		// The date is parsed from jsonStr itself, not looked up in obj; text that does not match
		// yyyy-MM-dd returns defaultValue.
		Date date=defaultValue;
		try {
			date=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).parse(jsonStr);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * 获取Json数组
	 * @param obj
	 * @param jsonKey
	 * @return
	 */
	public JSONArray getJSONArray(JSONObject obj, String jsonKey) {
		return JsonUtil.getJSONArray(obj, jsonKey);
	}
	/**
	 * 获取Json对象
	 * @param obj
	 * @param jsonKey
	 * @return
	 */
	public JSONObject getJSONObject(JSONObject obj, String jsonKey) {
		return JsonUtil.getJSONObject(obj, jsonKey);
	}
}
