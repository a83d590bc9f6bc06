/*
 * Subclasses implement the two callbacks; onResume binds with an explicit package and action,
 * onDestroy unbinds, and the shared conn field routes connect and disconnect back to them.
 * onBindState gets the result of each bind attempt and false again when the service drops.
 */
package com.telvebex.skzl.activity.ipos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iposprinter.iposprinterservice.IPosPrinterService;
import com.telvebex.skzl.activity.SKBaseActivity;

/**
 * Binds to the iPos printer service each time the activity resumes and passes the connected
 * service to the subclass.
 */
public abstract class IPosBaseActivity extends SKBaseActivity {

    public abstract void onBindState(boolean bindState);

    public abstract void onDeviceConnected(IPosPrinterService printerService);

    public void bindService() {
        try {
            Intent intent = new Intent();
            intent.setPackage("com.iposprinter.iposprinterservice");
            intent.setAction("com.iposprinter.iposprinterservice.IPosPrintService");
            // An exception from binding is reported to onBindState as false, the same as a refused
            // bind.
            boolean bindState = bindService(intent, conn, Context.BIND_AUTO_CREATE);
            onBindState(bindState);
        } catch (Exception e) {
            onBindState(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so bindService is called again with the same conn after each
        // pause.
        bindService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind errors, such as when no bind ever succeeded, are ignored so destruction always
        // completes.
        try {
            unbindService(conn);
        } catch (Exception e) {
        }
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a non-null binder is converted with Stub.asInterface and handed to the
            // subclass.
            if (service != null)
                onDeviceConnected(IPosPrinterService.Stub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Loss of the service is reported as unbound; onDeviceConnected fires again only on a
            // new connection.
            onBindState(false);
        }
    };
}
