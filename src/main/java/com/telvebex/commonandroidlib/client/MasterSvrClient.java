/*
 * Looks up an account's route information from a master server over HTTP and keeps successful
 * answers in a table shared by the whole process. getSaaSRouteInfo answers from that table when it
 * can. Otherwise it issues an asynchronous GET and passes the outcome to the caller's handler. The
 * request tag is tracked until the reply arrives, so cancelRequest can cancel calls still
 * outstanding.
 */
package com.telvebex.commonandroidlib.client;

import cl.common.extension.StringExt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telvebex.commonandroidlib.net.http.OkHttpAsyncHandler;
import com.telvebex.commonandroidlib.net.http.OkHttpHelper;

import java.util.ArrayList;
import java.util.Hashtable;

import okhttp3.Call;

import telvebex.model.client.MasterTsAccRoute;
import telvebex.model.host.Hosts;
import telvebex.model.system.BaseHandler;
import telvebex.model.system.Rslt;

public class MasterSvrClient {
	
	private OkHttpHelper httpHelper = new OkHttpHelper();
	
	// region route
	
	private static Hashtable<String, MasterTsAccRoute> accRouteCache;
	
	/**
	 * The placeholders are filled with host, biz name and account, in that order.
	 */
	private static final String Master_Handler = "https://%s/handler/RouteHandler.ashx?biz=%s&account=%s";
	
	private Hashtable<String, MasterTsAccRoute> getAccRouteCache() {
		if (accRouteCache == null) 
			accRouteCache = new Hashtable<>();
		return accRouteCache;
	}
	
	private ArrayList<Object> tags = new ArrayList<>();
	public void getSaaSRouteInfo(final Object tag, final int account, final BaseHandler<MasterTsAccRoute> handler) {
		// For example, account 1001 gives the key "1001get-route-info-client".
		final String key = account + "get-route-info-client";
		final MasterTsAccRoute acc = getAccRouteCache().get(key);
		// A cache hit calls onSuccess synchronously with an empty message and sends no request, so
		// no tag is tracked.
		if (acc != null) {
			handler.onSuccess(acc, StringExt.emptyString());
			return;
		}

		tags.add(tag);
		httpHelper.startAsyncGetRequest(tag, String.format(Master_Handler, Hosts.getHost_Master_Svr_51POS()
				, "get-route-info-client", account), new OkHttpAsyncHandler() {
			@Override
			public void onFailure(Call call, String responseString, Exception error) {
				tags.remove(tag);
		    	handler.onFailure(StringExt.notNullString(responseString, error.getMessage()));
			}
			@Override
			public void onSuccess(Call call, boolean statusCode, String responseString) {
				tags.remove(tag);
				try {
			    	final Rslt<MasterTsAccRoute> rslt = JSON.parseObject(responseString, new TypeReference<Rslt<MasterTsAccRoute>>(){});
			    	// Only business successes are cached. Failures and parse errors go to
			    	// onFailure and leave the table untouched, so the next call requests again.
			    	if (rslt.isDefaultBizSuccess()) {
			    		getAccRouteCache().put(key, rslt.getData());
	    				handler.onSuccess(rslt.getData(), rslt.getMessage());
		    		} else {
		    			handler.onFailure(rslt.getMessage());
		    		}
	    		} catch (Exception ex) {
	    			// This catch covers malformed JSON as well as any exception thrown from
	    			// handler.onSuccess above.
	    			handler.onFailure(ex.getMessage());
	    		}
			}
		});
	}

	public void cancelRequest() {
		// Callbacks remove their tag when a reply arrives, so this loop reaches only requests
		// still pending.
		for (Object tag : tags) {
			httpHelper.cancel(tag);
		}
	}

	// endregion
}
