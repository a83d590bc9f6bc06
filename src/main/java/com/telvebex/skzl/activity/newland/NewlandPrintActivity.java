/*
 * Prints a receipt through a device service's printer and returns RESULT_OK or RESULT_CANCELED to
 * the caller. Callers launch it with text or with ColumnBlock rows serialized by fastjson plus a
 * blank-line count, and initIntent restores them in onCreate. The parent binds the service on
 * resume; onDeviceConnected fetches the printer interface and calls startPrint, which builds every
 * print item on the calling thread and then opens, fills and starts the printer on a new thread.
 * The listener's finish or error callback closes the screen through printSuccess or printCancel.
 */
package com.telvebex.skzl.activity.newland;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nld.cloudpos.aidl.AidlDeviceService;
import com.nld.cloudpos.aidl.printer.AidlPrinter;
import com.nld.cloudpos.aidl.printer.AidlPrinterListener;
import com.nld.cloudpos.aidl.printer.PrintItemObj;
import com.nld.cloudpos.data.PrinterConstant;
import com.telvebex.core.print.entity.ColumnBlock;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;

import java.util.ArrayList;
import java.util.List;

public class NewlandPrintActivity extends NewlandBaseActivity {
    private TextView tvMessage;
    private ProgressBar progressBar;
    private ArrayList<ArrayList<ColumnBlock>> arrLineRows;
    private String printBillInfo;
    private int brs;
    private AidlDeviceService printService;
    /**
     * Obtained from the device service in onDeviceConnected; startPrint refuses to run while it is
     * null.
     */
    private AidlPrinter aidlPrinter;

    /**
     * Text-mode launcher; a null text becomes StringUtil.emptyString(), which startPrint treats as
     * empty when no rows exist. The context is cast to Activity.
     */
    public static void actionStartForResult(Context context, String printBillInfo, int brs, int requestCode) {
        if (printBillInfo == null) printBillInfo = StringUtil.emptyString();

        Intent intent = new Intent(context, NewlandPrintActivity.class);
        intent.putExtra("printBillInfo", printBillInfo);
        intent.putExtra("brs", brs);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Row-mode launcher; rows go as a fastjson string and printBillInfo stays unset.
     */
    public static void actionStartForResult(Context context, ArrayList<ArrayList<ColumnBlock>> arrLineRows, int brs, int requestCode) {
        Intent intent = new Intent(context, NewlandPrintActivity.class);
        intent.putExtra("arrLineRows", JSON.toJSONString(arrLineRows));
        intent.putExtra("brs", brs);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void initIntent() {
        Intent intent = getIntent();
        printBillInfo = intent.getStringExtra("printBillInfo");
        // Defaults to 8 blank lines when absent.
        brs = intent.getIntExtra("brs", 8);

        String strArrLineRows = intent.getStringExtra("arrLineRows");
        // Parsed with the nested generic type so each element is a ColumnBlock.
        if (strArrLineRows != null) arrLineRows = JSON.parseObject(strArrLineRows, new TypeReference<ArrayList<ArrayList<ColumnBlock>>>() {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woyouxinxi_print);
        hideKeyboard();
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        initIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        printService = null;
    }

    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {
        // The printer binder is wrapped before startPrint, which checks both fields.
        this.printService = serviceManager;
        try {
            //打印功能类
            aidlPrinter = AidlPrinter.Stub.asInterface(serviceManager.getPrinter());
            startPrint();
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onBindState(boolean bindState) {
        // Handles only a failed bind or, through the parent, a lost connection.
        if (!bindState) {
            progressBar.setVisibility(View.INVISIBLE);
            tvMessage.setText(getString(R.string.lakala_printer_not_found));
            showToast(getString(R.string.lakala_printer_not_found));
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    private void startPrint() {
        // Both the service and the printer interface must be set.
        if (printService == null || aidlPrinter == null) {
            progressBar.setVisibility(View.INVISIBLE);
            tvMessage.setText(getString(R.string.lakala_printer_not_found));
            showToast(getString(R.string.lakala_printer_not_found));
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            return;
        }

        // Nothing to print when the text is null or whitespace-only and no rows exist.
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

        // Items are collected here on the calling thread and handed whole to the worker through
        // this final reference.
        final List data = new ArrayList();

        // Rows win over text. A row's blocks are joined without separators; any double-width block
        // makes the whole row one item with FONTSCALE_DW_DH and FONTTYPE_N, otherwise the item
        // uses the one-argument PrintItemObj constructor.
        if (arrLineRows != null && arrLineRows.size() > 0) {
            for (ArrayList<ColumnBlock> arrCB : arrLineRows) {
                String rowContent = StringUtil.emptyString();
                boolean isDW = false;
                for (ColumnBlock cb : arrCB) {
                    rowContent += cb.getContent();
                    if (cb.isDoubleWidth()) isDW = true;
                }

                if (isDW) {
                    data.add(new PrintItemObj(rowContent, PrinterConstant.FontScale.FONTSCALE_DW_DH, PrinterConstant.FontType.FONTTYPE_N));
                } else {
                    data.add(new PrintItemObj(rowContent));
                }
            }
        } else {
            // One item per line; "a\nb" gives two items, and a trailing \n adds no empty item
            // because String.split drops trailing empty strings.
            String[] arr = printBillInfo.split("\n");
            for (String lineContent : arr) {
                data.add(new PrintItemObj(lineContent));
            }
        }

        // Each blank line is an item holding only a carriage return; brs of 3 appends three such
        // items.
        for (int i = 0; i < brs; i++) {
            data.add(new PrintItemObj("\r"));
        }

        // The printer calls run on a new thread, in order: open, then printText with the full
        // list, then start with the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    aidlPrinter.open();
                    aidlPrinter.printText(data);
                    aidlPrinter.start(new AidlPrinterListener.Stub() {
                        @Override
                        public void onPrintFinish() throws RemoteException {
                            printSuccess();
                        }

                        @Override
                        public void onError(int error) throws RemoteException {
                            // The numeric error code is appended to the generic error message for
                            // the toast.
                            printCancel(getString(R.string.lakala_printer_error) + error);
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void printCancel() {
        printCancel(getString(R.string.lakala_printer_error));
    }

    /**
     * Posts to the UI thread since the listener callbacks run elsewhere; the label shows the
     * generic error while the toast shows msg.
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
     * Posts to the UI thread, sets RESULT_OK with an empty Intent and finishes.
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

}
