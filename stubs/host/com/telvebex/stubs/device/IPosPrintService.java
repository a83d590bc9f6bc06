package com.telvebex.stubs.device;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.iposprinter.iposprinterservice.IPosPrinterCallback;
import com.iposprinter.iposprinterservice.IPosPrinterService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the iPos printer service: each call is queued and answered with onRunResult;
 * printerPerformPrint prints the queue. No paper / overheat are also sent as the service's status
 * broadcasts.
 */
public class IPosPrintService extends Service {
    private final List<DevicePrinters.Line> queue = new ArrayList<>();

    private final IPosPrinterService.Stub service = new IPosPrinterService.Stub() {
        public synchronized void printSpecifiedTypeText(String text, String typeface, int fontsize, IPosPrinterCallback callback) throws RemoteException {
            if (queued(callback))
                queue.add(new DevicePrinters.Line("ipos", text, fontsize > 24));
        }

        public synchronized void printBlankLines(int lines, int height, IPosPrinterCallback callback) throws RemoteException {
            if (queued(callback))
                for (int i = 0; i < lines; i++)
                    queue.add(new DevicePrinters.Line("ipos", "", false));
        }

        public synchronized void printerPerformPrint(int feedlines, IPosPrinterCallback callback) throws RemoteException {
            int code = DevicePrinters.fault();
            if (code == 0) {
                for (DevicePrinters.Line line : queue)
                    DevicePrinters.print(line.device, line.text, line.big, null);
                for (int i = 0; i < feedlines; i++)
                    DevicePrinters.print("ipos", "", false, null);
            } else if (code == DevicePrinters.NO_PAPER || code == DevicePrinters.OVERHEAT) {
                sendBroadcast(new Intent(code == DevicePrinters.NO_PAPER ? "com.iposprinter.iposprinterservice.PAPERLESS_ACTION"
                        : "com.iposprinter.iposprinterservice.THP_HIGHTEMP_ACTION"));
            }
            queue.clear();
            if (callback != null)
                callback.onRunResult(code == 0);
        }
    };

    private static boolean queued(IPosPrinterCallback callback) throws RemoteException {
        boolean ok = DevicePrinters.fault() == 0;
        if (callback != null)
            callback.onRunResult(ok);
        return ok;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return service;
    }
}
