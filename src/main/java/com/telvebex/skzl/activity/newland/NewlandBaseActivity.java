/*
 * Binds a device service by action name and hands its interface to subclasses. bindService runs on
 * every onResume, and its boolean result, or false on any exception, goes to onBindState. A later
 * connection wraps the binder and passes it to onDeviceConnected, while onDestroy unbinds and
 * swallows errors.
 */
package com.telvebex.skzl.activity.newland;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nld.cloudpos.aidl.AidlDeviceService;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.skzl.activity.SKBaseActivity;

public abstract class NewlandBaseActivity extends SKBaseActivity {

    public abstract void onBindState(boolean bindState);

    public abstract void onDeviceConnected(AidlDeviceService serviceManager);

    public void bindService() {
        try {
            Intent intent = new Intent();
            intent.setAction("nld_cloudpos_device_service");
            // Every onResume binds with the same conn object, so connection events from each bind
            // arrive at the same callbacks.
            boolean bindState = bindService(new Intent(CommonUtil.getExplicitIntent(this, intent)), conn, Context.BIND_AUTO_CREATE);
            onBindState(bindState);
        } catch (Exception e) {
            onBindState(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unbindService(conn);
        } catch (Exception e) {
        }
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is ignored, so onDeviceConnected only ever receives a non-null
            // service.
            if (service != null) {
                AidlDeviceService serviceManager = AidlDeviceService.Stub.asInterface(service);
                onDeviceConnected(serviceManager);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost connection is reported as a failed bind, which in the print screen shows
            // not-found and finishes.
            onBindState(false);
        }
    };
}
