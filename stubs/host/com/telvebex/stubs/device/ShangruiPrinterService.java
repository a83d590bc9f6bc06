package com.telvebex.stubs.device;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import recieptservice.com.recieptservice.PrinterInterface;

/**
 * Stands in for the Shangrui receipt printer service: prints text, or throws a RemoteException
 * naming the fault.
 */
public class ShangruiPrinterService extends Service {
    private final PrinterInterface.Stub service = new PrinterInterface.Stub() {
        public void printText(String text) throws RemoteException {
            int code = DevicePrinters.fault();
            if (code != 0)
                throw new RemoteException(DevicePrinters.faultText(code));
            DevicePrinters.print("shangrui", text, false, null);
        }

        public void setAlignment(int value) {
            // alignment does not change the kept text
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return service;
    }
}
