package com.telvebex.stubs.device;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;

import java.util.List;

/**
 * Stands in for the Lakala cloud-POS device service and its printer. Error codes as the app reads
 * them: 1 no paper, 2 overheat, others as given.
 */
public class LakalaPrinterService extends Service {
    private final AidlPrinter.Stub printer = new AidlPrinter.Stub() {
        public int getPrinterState() {
            return DevicePrinters.fault();
        }

        public void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException {
            if (failed(listener))
                return;
            for (PrintItemObj item : items)
                DevicePrinters.print("lakala", item.getText(), item.getFontSize() >= 24, item);
            listener.onPrintFinish();
        }

        public void printBmp(int xOffset, int width, int height, Bitmap bmp, AidlPrinterListener listener) throws RemoteException {
            if (failed(listener))
                return;
            DevicePrinters.print("lakala", "[图片 " + width + "x" + height + "]", false, bmp);
            listener.onPrintFinish();
        }

        public void printBarCode(int xOffset, int width, int height, int type, String data, AidlPrinterListener listener) throws RemoteException {
            if (failed(listener))
                return;
            DevicePrinters.print("lakala", "[条码 " + type + "] " + data, false, null);
            listener.onPrintFinish();
        }

        public void setPrinterGray(int value) {
            // print darkness: nothing to keep in a text log
        }
    };

    private final AidlDeviceService.Stub device = new AidlDeviceService.Stub() {
        public IBinder getPrinter() {
            return printer;
        }
    };

    private static boolean failed(AidlPrinterListener listener) throws RemoteException {
        int code = DevicePrinters.fault();
        if (code != 0)
            listener.onError(code);
        return code != 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return device;
    }
}
