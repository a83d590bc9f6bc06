/*
 * Abstract activity that binds to a printing service over AIDL and hands the connected interface
 * to subclasses. bindService turns the service action into an explicit intent through CommonUtil,
 * binds with BIND_AUTO_CREATE and reports the bind result through onBindState. The connection
 * callback later wraps the binder as IWoyouService and passes it to onDeviceConnected. Binding
 * starts in onResume, and the shared connection is unbound in onDestroy.
 */
package com.telvebex.skzl.ui.woyouxinxi;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telvebex.core.utils.CommonUtil;
import com.telvebex.skzl.ui.share.BaseActivity;

import woyou.aidlservice.jiuiv5.IWoyouService;

public abstract class WoyouxinxiBaseActivity extends BaseActivity {

    public static final String WOYOU_AIDLSERVICE_JIUIV5_IWOYOU_SERVICE = "woyou.aidlservice.jiuiv5.IWoyouService";
    /**
     * One connection object serves both binding and unbinding, so unbindService in onDestroy
     * matches the earlier bind.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            onBindState(false);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is ignored, so onDeviceConnected receives only a non-null proxy.
            if(null != service) {
                IWoyouService woyouService = IWoyouService.Stub.asInterface(service);
                onDeviceConnected(woyouService);
            }
        }
    };


    public abstract void onDeviceConnected(IWoyouService woyouService);

    public abstract void onBindState(boolean state);

    /**
     * 绑定打印服务
     */
    public void bindService() {
        try {
            Intent intent = new Intent();
            intent.setAction(WOYOU_AIDLSERVICE_JIUIV5_IWOYOU_SERVICE);
            boolean canbind = bindService(new Intent(CommonUtil.getExplicitIntent(this, intent)), conn, Service.BIND_AUTO_CREATE);
            // True only means the bind request was accepted; the service proxy arrives later
            // through onServiceConnected.
            this.onBindState(canbind);
        } catch (Exception e) {
            this.onBindState(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //绑定服务
        bindService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws if the connection is not registered, so the exception is
            // swallowed.
            unbindService(conn);
        } catch(Exception e) {}
    }
}
