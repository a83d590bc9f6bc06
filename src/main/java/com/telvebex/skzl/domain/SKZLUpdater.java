package com.telvebex.skzl.domain;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.domain.UpdateInfo;
import com.telvebex.core.net.Updater;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.event.UpdateEvent;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

public class SKZLUpdater {

	private static boolean isCheckingNewVersion = false;
	public static void checkNewVersion(final Context context){
		if(isCheckingNewVersion){
			return;
		}
		
		isCheckingNewVersion = true;
		Updater.checkSKZLUpdateInfo(context, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				isCheckingNewVersion = false;
				
				UpdateInfo updateInfo = UpdateInfo.parseUpdateInfo(responseBody);
				UpdateEvent updateEvent = new UpdateEvent();
				updateEvent.setUpdateInfo(updateInfo);
				if(StringUtil.isNullOrTrimEmpty(updateInfo.getIdentity())){
					EventBus.getDefault().post(updateEvent);
				}else{
					if(CommonUtil.getUniqueNo(context).equals(updateInfo.getIdentity())){
						EventBus.getDefault().post(updateEvent);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				isCheckingNewVersion = false;
			}
		});
		
	}
}
