/*
 * Sends form-encoded POST requests through one shared asynchronous HTTP client, and builds the
 * server base address from an IP and port stored by setUp. Callers run setUp first; the short
 * overload then posts to that base address, while the longer one posts to the address it is given.
 * Every post wraps its data in a single form field. Requests can be cancelled for one context or
 * across the whole client.
 */
package com.telvebex.core.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.response.ServerResult;
import com.telvebex.core.utils.StringUtil;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CommandHttpHelper {
	
    /**
     * One static client serves every request made through this helper, so the cancel methods act
     * on all of them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    
    private CommandHttpHelper(){}
    
    public static AsyncHttpClient getHttpClient(){
    	return client;
    }
    
    public static void startPostRequest(Context context, String url, AsyncHttpResponseHandler asyncHttpRspHandler){
    	startPostRequest(context, getBaseUrl(), url, asyncHttpRspHandler);
    }
    
    public static void startPostRequest(Context context, String url, String postData, AsyncHttpResponseHandler asyncHttpRspHandler){
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	NameValuePair nameValuePair = new BasicNameValuePair("xmlFile", postData);
    	params.add(nameValuePair);

    	try {
			// The form is encoded as gb2312. If that charset is unsupported, nothing is sent and
			// the handler's onFailure is called directly with status -1 and an error result body.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "gb2312");
			
			client.post(context, url, entity, "application/x-www-form-urlencoded", asyncHttpRspHandler);
			
		} catch (UnsupportedEncodingException e) {
			asyncHttpRspHandler.onFailure(-1, null, ServerResult.genErrorResultString(e.getMessage()).getBytes(),e);
		}
    }

	/**
	 * Passing true also interrupts requests that are already running, not just queued ones.
	 */
	public static void cancelRequest(Context context) {
		client.cancelRequests(context, true);
	}
	
	public static void canelAllRequest() {
		client.cancelAllRequests(true);
	}
	
	private static String Ip;
	private static String Port;
	
	public static void setUp(String ip, String port){
		Ip = ip;
		Port = port;
	}
	
	private static String getBaseUrl(){
		String url = StringUtil.emptyString();

		if(!StringUtil.isNullOrTrimEmpty(Ip)){
			url += "http://" + Ip;
		}
		
		if(!StringUtil.isNullOrTrimEmpty(Port)){
			url += ":" + Port;
		}
		
		return url;
	}
}
