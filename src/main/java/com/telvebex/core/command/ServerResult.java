/*
 * Wraps a server reply made of ReturnCode, ReturnValue, ReturnMsg and ReturnList elements, and
 * builds it from response bytes or XML text. The byte overloads decode the body, as GB2312 unless
 * an encoding is given, and hand the text to parseResult(String, params). That method reads the
 * elements through XmlUtil and, for each entry of params, stores an attribute lookup in
 * attrValues. A failure inside the text parser comes back as a result with code "-1", the same
 * shape genErrorResult builds, and isSuccess accepts only the code "0".
 */
package com.telvebex.core.command;

import com.telvebex.core.utils.XmlUtil;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ServerResult {
	/*<ServerResult>
    <ReturnCode></ReturnCode>
    <ReturnValue/>
    <ReturnMsg></ReturnMsg>
    <ReturnList></ReturnList>
    <ParaList></ParaList>
    </ServerResult>*/

    private String returnCode;
    private String returnValue;
    private String returnMsg;
    private String returnList;
    private String paraList;
    
    /**
     * Filled only by parseResult(String, params), with one entry per key of params holding the
     * XmlUtil attribute lookup for that key; stays null on instances made by the constructor or
     * genErrorResult.
     */
    private Hashtable<String, String> attrValues;
    
    public String getReturnCode() {
        return returnCode;
    }
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
    
    public String getReturnValue() {
        return returnValue;
    }
    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }
    
    public String getReturnMsg() {
        return returnMsg;
    }
    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
    
    public String getReturnList() {
        return returnList;
    }
    public void setReturnList(String returnList) {
        this.returnList = returnList;
    }
    
    public String getParaList() {
        return paraList;
    }
    public void setParaList(String paraList) {
        this.paraList = paraList;
    }
    
    /**
     * Exact string match: "0" succeeds, while "00", " 0", "-1" or a null code do not.
     */
    public boolean isSuccess() {
        return "0".equals(returnCode);
    }
    
    
    public Hashtable<String, String> getAttrValues() {
		return attrValues;
	}
	public void setAttrValues(Hashtable<String, String> attrValues) {
		this.attrValues = attrValues;
	}
	public static ServerResult parseResult(byte[] responseBody) {    
    	return parseResult(responseBody, "GB2312", null);
    }
    
    public static ServerResult parseResult(byte[] responseBody,  Hashtable<String, String> params) {    
    	return parseResult(responseBody, "GB2312", params);
    }
    
    public static ServerResult parseResult(byte[] responseBody, String encodingName, Hashtable<String, String> params) {
    	ServerResult result = null;
    	try {
            // Only an unsupported encoding name is caught here and turned into the -1 failure
            // result.
            String responseString = new String(responseBody, encodingName);
            result = parseResult(responseString, params);
        } catch (UnsupportedEncodingException ex) {
            result = genErrorResult("解析失败");          
        }
    	return result;
    }
    
    public static ServerResult parseResult(String xml,  Hashtable<String, String> params) { 
        ServerResult result = new ServerResult();
        
        try {            
        	// A fresh XmlUtil is initialised with the whole text on each call, so results never
        	// share parser state.
        	XmlUtil util = new XmlUtil();
        	util.init(xml);
            
            result.setReturnCode(util.getElementText("ReturnCode"));
            result.setReturnValue(util.getElementText("ReturnValue"));
            result.setReturnMsg(util.getElementText("ReturnMsg"));
            result.setReturnList(util.getElementText("ReturnList"));   
            
            // Created before the params loop, so a successfully parsed result has an empty,
            // non-null table even when params is null.
            result.attrValues = new Hashtable<String, String>();
            
            if (params != null) {
	            Enumeration<String> enumeration = params.keys();   
            	while (enumeration.hasMoreElements()) { 
            		String key = enumeration.nextElement(); 
            		String val = params.get(key);
            		// For each key, the value stored in params is passed to getNodeAttrVal
            		// together with the key, and the answer is saved under that key. Hashtable
            		// refuses null values, so a null answer throws and the catch below turns the
            		// whole result into a failure.
            		result.attrValues.put(key, util.getNodeAttrVal(val, key));         		
            	} 
            }
        } catch (Exception e) {
            // Fields set before the exception are kept and only the code and message are
            // overwritten, so isSuccess reports the result as failed.
            result.setReturnCode("-1");
            result.setReturnMsg("解析失败");
        }   
        
        return result;
    }
    
    /**
     * Builds the XML text of a failure reply with code -1 and the given message placed between the
     * ReturnMsg tags, the text form of what genErrorResult builds as an object.
     */
    public static String genErrorResultString(String message) {
    	final String CONST_PREFIX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    	
        StringBuilder builder = new StringBuilder();
        
        String tmp = CONST_PREFIX + "<ServerResult><ReturnCode>-1</ReturnCode><ReturnValue/><ReturnMsg>" + message + "</ReturnMsg></ServerResult>";
        builder.append(tmp);
        return builder.toString();
    }

    /**
     * Only the code and message are set; the value, the list and attrValues stay null.
     */
    public static ServerResult genErrorResult(String message) {
        ServerResult result = new ServerResult();
        result.setReturnCode("-1");
        result.setReturnMsg(message);
        return result;
    }
}
