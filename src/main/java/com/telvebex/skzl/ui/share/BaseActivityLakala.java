/*
 * Binds an activity to an external device service found by an intent action, and reports both the
 * bind result and the connected service to subclasses. bindService turns the action into an
 * explicit intent, records whether binding started and calls onBindState. Later the connection
 * callback converts the binder to AidlDeviceService and hands it to onDeviceConnected. onDestroy
 * unbinds.
 */
package com.telvebex.skzl.ui.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.telvebex.core.utils.CommonUtil;

public abstract class BaseActivityLakala extends BaseActivity {
    public static final String LKL_SERVICE_ACTION = "lkl_cloudpos_mid_service";

    /**
     * Set true when binding starts or the service connects, and false on failure or disconnect;
     * read through isBindLakalaServiceSuccess.
     */
    private boolean isBindLakalaServiceSuccess;

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                isBindLakalaServiceSuccess = true;
                AidlDeviceService serviceManager = AidlDeviceService.Stub.asInterface(service);
                onDeviceConnected(serviceManager);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBindLakalaServiceSuccess = false;
        }
    };

    public void bindService() {
        Intent intent = new Intent();
        intent.setAction(LKL_SERVICE_ACTION);
        try {
            // getExplicitIntent resolves the action to a component, since recent Android releases
            // reject implicit intents for bindService.
            boolean flag = bindService(new Intent(CommonUtil.getExplicitIntent(this, intent)), conn, BIND_AUTO_CREATE);
            if (flag) {
                isBindLakalaServiceSuccess = true;
            } else {
                isBindLakalaServiceSuccess = false;
            }
        } catch (Exception e) {
            isBindLakalaServiceSuccess = false;
        }
        // Called after each bind attempt and before any connection callback, so true here means
        // binding started, not that the device is ready.
        onBindState(isBindLakalaServiceSuccess);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds again on each resume.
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

    public abstract void onBindState(boolean success);

    /**
     * Called from the connection callback each time a non-null binder arrives.
     */
    public abstract void onDeviceConnected(AidlDeviceService serviceManager);

    public boolean isBindLakalaServiceSuccess() {
        return isBindLakalaServiceSuccess;
    }
}
