/*
 * Shows a progress screen while sending a receipt to a bound printer service, then finishes with
 * RESULT_OK or RESULT_CANCELED for the caller. Callers start it through one of the
 * actionStartForResult overloads, which pack either plain text or rows of ColumnBlock (as a
 * fastjson string) plus a blank-line count into the Intent, and initIntent unpacks them in
 * onCreate. When the parent reports a connected service, startPrint checks the inputs and queues
 * the text, the blank lines and a perform-print call on a pool thread. The service callback, the
 * status broadcast receiver or a RemoteException then ends the screen through printSuccess or
 * printCancel, both of which switch to the UI thread.
 */
package com.telvebex.skzl.activity.ipos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.iposprinter.iposprinterservice.IPosPrinterCallback;
import com.iposprinter.iposprinterservice.IPosPrinterService;
import com.telvebex.core.print.entity.ColumnBlock;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.core.utils.ThreadPoolManager;
import com.telvebex.skzl.R;

import java.util.ArrayList;

/**
 * IPosBaseActivity calls onBindState and onDeviceConnected here; the fields hold the unpacked
 * Intent extras and the service handed over in onDeviceConnected.
 */
public class IPosPrintActivity extends IPosBaseActivity {
    private TextView tvMessage;
    private ProgressBar progressBar;
    /**
     * Each inner list is joined into one printed line; null when the Intent carried no arrLineRows
     * extra.
     */
    private ArrayList<ArrayList<ColumnBlock>> arrLineRows;
    private String printBillInfo;
    /**
     * Number of blank lines fed after the content.
     */
    private int brs;
    /**
     * Set in onDeviceConnected and cleared in onDestroy; startPrint copies it into a final local
     * before handing work to the pool thread.
     */
    private IPosPrinterService printService;
    /**
     * Built on first use by getPrintCallback and reused for every service call afterwards.
     */
    private IPosPrinterCallback iPosPrinterCallback = null;

    /**
     * Builds the callback on the first call and returns the same instance afterwards, so every
     * request in startPrint reports through one object.
     */
    public IPosPrinterCallback getPrintCallback() {
        if (iPosPrinterCallback == null) {
            iPosPrinterCallback = new IPosPrinterCallback.Stub() {

                @Override
                public void onRunResult(final boolean isSuccess) throws RemoteException {
                    // A true result reports success; a false result cancels with the generic
                    // printer error message.
                    if (isSuccess) printSuccess();
                    else printCancel();
                }

                @Override
                public void onReturnString(final String value) throws RemoteException {
                    // Only this exact reply counts as success; any other string is ignored,
                    // leaving the outcome to onRunResult, the status receiver or an exception.
                    if ("TS PRINTDATA OK!".equals(value)) {
                        printSuccess();
                    }
                }
            };
        }
        return iPosPrinterCallback;
    }

    /**
     * Text-mode launcher. A null text becomes StringUtil.emptyString(), so the extra is always
     * present; with no rows, startPrint then prints the text or, if it is blank, cancels with the
     * empty-print message. The context is cast to Activity to start for a result.
     */
    public static void actionStartForResult(Context context, String printBillInfo, int brs, int requestCode) {
        if (printBillInfo == null) printBillInfo = StringUtil.emptyString();

        Intent intent = new Intent(context, IPosPrintActivity.class);
        intent.putExtra("printBillInfo", printBillInfo);
        intent.putExtra("brs", brs);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Row-mode launcher. The nested list travels as a fastjson string and initIntent parses it
     * back; no printBillInfo extra is set, so that field reads null.
     */
    public static void actionStartForResult(Context context, ArrayList<ArrayList<ColumnBlock>> arrLineRows, int brs, int requestCode) {
        Intent intent = new Intent(context, IPosPrintActivity.class);
        intent.putExtra("arrLineRows", JSON.toJSONString(arrLineRows));
        intent.putExtra("brs", brs);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void initIntent() {
        Intent intent = getIntent();
        printBillInfo = intent.getStringExtra("printBillInfo");
        // An absent brs extra yields 8 blank lines.
        brs = intent.getIntExtra("brs", 8);

        String strArrLineRows = intent.getStringExtra("arrLineRows");
        // The TypeReference carries the nested generic type so fastjson builds ColumnBlock
        // elements rather than generic JSON objects.
        if (strArrLineRows != null) arrLineRows = JSON.parseObject(strArrLineRows, new TypeReference<ArrayList<ArrayList<ColumnBlock>>>() {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView; requesting it after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woyouxinxi_print);
        hideKeyboard();
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Extras are loaded here so that startPrint, run once the service connects, sees them.
        initIntent();
        // One action for each status the receiver below inspects.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PRINTER_NORMAL_ACTION);
        filter.addAction(PRINTER_PAPERLESS_ACTION);
        filter.addAction(PRINTER_PAPEREXISTS_ACTION);
        filter.addAction(PRINTER_THP_HIGHTEMP_ACTION);
        filter.addAction(PRINTER_THP_NORMALTEMP_ACTION);
        filter.addAction(PRINTER_MOTOR_HIGHTEMP_ACTION);
        filter.addAction(PRINTER_BUSY_ACTION);
    /*注册广播，用来接收打印机状态的*/
        registerReceiver(IPosPrinterStatusListener, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is removed so status broadcasts stop reaching a
        // finished screen; any exception from unregistering is swallowed.
        try {
            printService = null;
            unregisterReceiver(IPosPrinterStatusListener);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDeviceConnected(IPosPrinterService printService) {
        // Stored before startPrint, which reads the field.
        this.printService = printService;
        startPrint();
    }

    @Override
    public void onBindState(boolean bindState) {
        // Only a failed bind is handled here; a successful bind waits for onDeviceConnected.
        if (!bindState) {
            progressBar.setVisibility(View.INVISIBLE);
            tvMessage.setText(getString(R.string.lakala_printer_not_found));
            showToast(getString(R.string.lakala_printer_not_found));
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    private void startPrint() {
        // Without a service the screen shows the not-found message and returns RESULT_CANCELED.
        if (printService == null) {
            progressBar.setVisibility(View.INVISIBLE);
            tvMessage.setText(getString(R.string.lakala_printer_not_found));
            showToast(getString(R.string.lakala_printer_not_found));
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            return;
        }

        // Nothing to print when the text is null or whitespace-only and no rows exist; for example
        // printBillInfo " " with arrLineRows null cancels here.
        if (StringUtil.isNullOrTrimEmpty(printBillInfo) && (arrLineRows == null || arrLineRows.size() == 0)) {
            progressBar.setVisibility(View.INVISIBLE);
            tvMessage.setText(getString(R.string.print_empty));
            showToast(getString(R.string.print_empty));
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        tvMessage.setText(getString(R.string.lakala_printer_working));

        // The final local keeps the service reference inside the Runnable even if onDestroy clears
        // the field meanwhile.
        final IPosPrinterService printService = this.printService;
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rows take priority: when any row exists the text is ignored.
                    if (arrLineRows != null && arrLineRows.size() > 0) {
                        // Block contents are concatenated with no separator, and one double-width
                        // block makes the whole row go out with 48 instead of 24; blocks "Total"
                        // and " 12.00" with the second double-width print "Total 12.00" with 48.
                        for (ArrayList<ColumnBlock> arrCB : arrLineRows) {
                            String rowContent = StringUtil.emptyString();
                            boolean isDW = false;
                            for (ColumnBlock cb : arrCB) {
                                rowContent += cb.getContent();
                                if (cb.isDoubleWidth()) isDW = true;
                            }

                            if (isDW)
                                printService.printSpecifiedTypeText(rowContent, "ST", 48, getPrintCallback());
                            else
                                printService.printSpecifiedTypeText(rowContent, "ST", 24, getPrintCallback());
                        }
                    } else {
                        // Text mode sends the whole string in one call with 24.
                        printService.printSpecifiedTypeText(printBillInfo, "ST", 24, getPrintCallback());
                    }

                    // One blank-line request per pass with arguments 1 and 20; a brs of 0 or less
                    // adds none.
                    for (int i = 0; i < brs; i++) {
                        printService.printBlankLines(1, 20, getPrintCallback());
                    }

                    // Sent last, after all text and blank lines are queued; the callback then
                    // reports the outcome.
                    printService.printerPerformPrint(0, getPrintCallback());
                } catch (RemoteException e) {
                    printCancel();
                }
            }
        });
    }

    /**
     * Cancels with the generic printer error as the toast text.
     */
    private void printCancel() {
        printCancel(getString(R.string.lakala_printer_error));
    }

    /**
     * Posts to the UI thread because callers include the pool thread and service callbacks; the
     * label shows the generic error while the toast shows msg.
     */
    private void printCancel(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                tvMessage.setText(getString(R.string.lakala_printer_error));
                showToast(msg);
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    /**
     * Posts to the UI thread, then returns RESULT_OK with an empty Intent and finishes.
     */
    private void printSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                tvMessage.setText(getString(R.string.lakala_printer_success));
                showToast(getString(R.string.lakala_printer_success));
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /*打印机状态广播的 action*/
    private final String PRINTER_NORMAL_ACTION = "com.iposprinter.iposprinterservice.NORMAL_ACTION";
    /**
     * Status actions registered in onCreate and compared in the receiver.
     */
    private final String PRINTER_PAPERLESS_ACTION = "com.iposprinter.iposprinterservice.PAPERLESS_ACTION";
    private final String PRINTER_PAPEREXISTS_ACTION = "com.iposprinter.iposprinterservice.PAPEREXISTS_ACTION";
    private final String PRINTER_THP_HIGHTEMP_ACTION = "com.iposprinter.iposprinterservice.THP_HIGHTEMP_ACTION";
    private final String PRINTER_THP_NORMALTEMP_ACTION = "com.iposprinter.iposprinterservice.THP_NORMALTEMP_ACTION";
    private final String PRINTER_MOTOR_HIGHTEMP_ACTION = "com.iposprinter.iposprinterservice.MOTOR_HIGHTEMP_ACTION";
    private final String PRINTER_BUSY_ACTION = "com.iposprinter.iposprinterservice.BUSY_ACTION";
    /*定义打印机状态回调广播接收器*/
    private BroadcastReceiver IPosPrinterStatusListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action cancels the job.
            String action = intent.getAction();
            if (action == null) {
                printCancel();
                return;
            }
            // Normal, busy, paper-present, normal-temperature and motor high-temperature actions
            // change nothing; only out-of-paper and print-head high temperature cancel, each with
            // its own message.
            if (action.equals(PRINTER_NORMAL_ACTION)) {

            } else if (action.equals(PRINTER_PAPERLESS_ACTION)) {
                printCancel(getString(R.string.lakala_printer_error_no_paper));
            } else if (action.equals(PRINTER_BUSY_ACTION) || action.equals(PRINTER_PAPEREXISTS_ACTION)) {

            } else if (action.equals(PRINTER_THP_HIGHTEMP_ACTION)) {
                printCancel(getString(R.string.lakala_printer_error_temp_hight));
            } else if (action.equals(PRINTER_THP_NORMALTEMP_ACTION)) {

            } else if (action.equals(PRINTER_MOTOR_HIGHTEMP_ACTION)) {

            }
        }
    };

}
