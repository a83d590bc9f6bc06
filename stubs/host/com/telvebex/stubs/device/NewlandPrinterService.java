package com.telvebex.stubs.device;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.nld.cloudpos.aidl.AidlDeviceService;
import com.nld.cloudpos.aidl.printer.AidlPrinter;
import com.nld.cloudpos.aidl.printer.AidlPrinterListener;
import com.nld.cloudpos.aidl.printer.PrintItemObj;
import com.nld.cloudpos.data.PrinterConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Newland-style cloud-POS device service and its printer: open() starts a job,
 * printText() queues items, start() prints them and reports to the listener.
 */
public class NewlandPrinterService extends Service {
    private final List<PrintItemObj> queue = new ArrayList<>();

    private final AidlPrinter.Stub printer = new AidlPrinter.Stub() {
        public synchronized void open() {
            queue.clear();
        }

        public synchronized void printText(List<PrintItemObj> items) {
            queue.addAll(items);
        }

        public synchronized void start(AidlPrinterListener listener) throws RemoteException {
            int code = DevicePrinters.fault();
            if (code != 0) {
                queue.clear();
                listener.onError(code);
                return;
            }
            for (PrintItemObj item : queue)
                DevicePrinters.print("newland", item.getText(), item.getFontScale() == PrinterConstant.FontScale.FONTSCALE_DW_DH, item);
            queue.clear();
            listener.onPrintFinish();
        }
    };

    private final AidlDeviceService.Stub device = new AidlDeviceService.Stub() {
        public IBinder getPrinter() {
            return printer;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return device;
    }
}
