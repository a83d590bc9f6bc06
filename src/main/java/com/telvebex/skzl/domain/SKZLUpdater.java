/*
 * Asks the update service for the latest app version and broadcasts the parsed result as an
 * UpdateEvent on the default EventBus. A static flag stops a second check from starting while one
 * is in flight, and both callbacks clear it.
 */
package com.telvebex.skzl.domain;

import android.content.Context;

import com.telvebex.core.domain.UpdateInfo;
import com.telvebex.core.net.OKHttpAsyncHandler;
import com.telvebex.core.net.Updater;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.event.UpdateEvent;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class SKZLUpdater {

	private static boolean isCheckingNewVersion = false;
	public static void checkNewVersion(final Context context){
		if(isCheckingNewVersion){
			return;
		}
		
		isCheckingNewVersion = true;
		Updater.checkSkzlAppUpdateInfo(context, new OKHttpAsyncHandler() {
			
			@Override
			public void onSuccess(Call call, Response response, boolean isFromCache, String responseBody) {
				isCheckingNewVersion = false;
				
				UpdateInfo updateInfo = UpdateInfo.parseUpdateInfo(responseBody);
				UpdateEvent updateEvent = new UpdateEvent();
				updateEvent.setUpdateInfo(updateInfo);
				// An update with no identity goes to every device. One with an identity is posted
				// only when it equals this device's unique number; otherwise it is dropped.
				if(StringUtil.isNullOrTrimEmpty(updateInfo.getIdentity())){
					EventBus.getDefault().post(updateEvent);
				}else{
					if(CommonUtil.getUniqueNo(context).equals(updateInfo.getIdentity())){
						EventBus.getDefault().post(updateEvent);
					}
				}
			}
			
			@Override
			public void onFailure(Call call, Response response, String cause, Exception error) {
				isCheckingNewVersion = false;
			}
		});
		
	}
}
