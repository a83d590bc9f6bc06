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
 * Stands in for the iPos printer service: each call is queued, printerPerformPrint prints the
 * queue and then answers every queued call's callback with onRunResult, in order. No paper /
 * overheat are answered by the service's status broadcasts instead.
 */
public class IPosPrintService extends Service {
    private final List<DevicePrinters.Line> queue = new ArrayList<>();
    private final List<IPosPrinterCallback> answers = new ArrayList<>();

    private final IPosPrinterService.Stub service = new IPosPrinterService.Stub() {
        public synchronized void printSpecifiedTypeText(String text, String typeface, int fontsize, IPosPrinterCallback callback) {
            queue.add(new DevicePrinters.Line("ipos", text, fontsize > 24));
            answers.add(callback);
        }

        public synchronized void printBlankLines(int lines, int height, IPosPrinterCallback callback) {
            for (int i = 0; i < lines; i++)
                queue.add(new DevicePrinters.Line("ipos", "", false));
            answers.add(callback);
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
            answers.add(callback);
            if (code != DevicePrinters.NO_PAPER && code != DevicePrinters.OVERHEAT)
                for (IPosPrinterCallback answer : answers)
                    if (answer != null)
                        answer.onRunResult(code == 0);
            answers.clear();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return service;
    }
}
