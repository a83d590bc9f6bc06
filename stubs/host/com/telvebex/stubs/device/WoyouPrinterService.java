package com.telvebex.stubs.device;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Stands in for the Sunmi printer service: prints text at the font size last set (raw ESC/POS
 * commands are taken as they come) and answers each call through the callback when one is given.
 */
public class WoyouPrinterService extends Service {
    private float fontSize = 24;

    private final IWoyouService.Stub service = new IWoyouService.Stub() {
        public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
            if (callback != null)
                callback.onRunResult(true);
        }

        public void setFontSize(float size, ICallback callback) throws RemoteException {
            fontSize = size;
            if (callback != null)
                callback.onRunResult(true);
        }

        public void printText(String text, ICallback callback) throws RemoteException {
            int code = DevicePrinters.fault();
            if (code != 0) {
                if (callback != null)
                    callback.onRaiseException(code, DevicePrinters.faultText(code));
                return;
            }
            DevicePrinters.print("woyou", text, fontSize > 24, null);
            if (callback != null)
                callback.onRunResult(true);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return service;
    }
}
