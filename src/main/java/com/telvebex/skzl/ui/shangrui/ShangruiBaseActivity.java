/*
 * Connects an activity to an external receipt-printer service named by explicit package and class,
 * and reports each outcome through the abstract onConnected callback. Binding starts in onResume.
 * The system later hands the binder to the connection object, which wraps it as a PrinterInterface
 * proxy and passes it on with an empty message. A false bind result or an exception reports false
 * with the not-found string. onDestroy drops the proxy and unbinds, so subclasses reach the proxy
 * only through onConnected.
 */
package com.telvebex.skzl.ui.shangrui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.share.BaseActivity;

import recieptservice.com.recieptservice.PrinterInterface;

public abstract class ShangruiBaseActivity extends BaseActivity{
    public static final String PackageName = "recieptservice.com.recieptservice";
    /**
     * The fully qualified service class, so the explicit intent names both the package and the
     * component inside it.
     */
    public static final String ClassName = PackageName + ".service.PrinterService";

    private PrinterInterface printService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (iBinder != null) {
                // asInterface wraps the raw binder in a proxy whose calls cross processes and can
                // throw RemoteException.
                printService = PrinterInterface.Stub.asInterface(iBinder);
                if (printService != null)
                    onConnected(true, printService, StringUtil.emptyString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Reports failure while the field still holds the last proxy, so the flag, not the
            // proxy argument, tells whether the link is live.
            onConnected(false, printService, StringUtil.emptyString());
        }
    };

    /**
     * Only a false return or an exception calls onConnected here; on success the result arrives
     * later through the connection callback.
     */
    public void bindService() {
        try {
            boolean flag;
            Intent intent = new Intent();
            intent.setClassName(PackageName, ClassName);
            flag = bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
            // A false return means no matching service could be bound.
            if (!flag) {
                // 本服务不存在
                onConnected(flag, printService, getString(R.string.lakala_printer_not_found));
            }
        } catch (Exception e) {
            // 本服务不存在
            onConnected(false, printService, getString(R.string.lakala_printer_not_found));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes to the foreground, not only once at creation.
        bindService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The proxy is cleared before unbinding; the empty catch absorbs the exception
            // unbindService throws when the connection is not registered.
            printService = null;
            unbindService(this.serviceConnection);
        } catch (Exception ignored) {
        }
    }

    private void setAlignLeft(PrinterInterface pi) throws RemoteException {
        pi.setAlignment(0);
    }

    private void setAlignRight(PrinterInterface pi) throws RemoteException {
        pi.setAlignment(2);
    }

    private void setAlignCenter(PrinterInterface pi) throws RemoteException {
        pi.setAlignment(1);
    }

    /**
     * Called with true and the proxy when the service connects, or with false and a message when
     * binding fails or the service drops; the message is empty on connect and on disconnect.
     */
    public abstract void onConnected(boolean isSuccess,
                                     PrinterInterface printService,
                                     String msg);
}
