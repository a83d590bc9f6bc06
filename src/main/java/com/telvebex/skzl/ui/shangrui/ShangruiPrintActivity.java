/*
 * Prints one receipt text through the bound printer service and then closes with a result. A
 * caller starts it for a result with the text in the printBillInfo extra, and onCreate reads that
 * extra. Once the base class reports a connection, startPrint sends the text with printText.
 * Success finishes with RESULT_OK. A failed bind, a missing service, blank text or a thrown
 * exception shows a message and finishes with RESULT_CANCELED. The progress bar and message view
 * follow each stage.
 */
package com.telvebex.skzl.ui.shangrui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;

import recieptservice.com.recieptservice.PrinterInterface;

public class ShangruiPrintActivity extends ShangruiBaseActivity {

    private ProgressBar progressBar;
    private TextView tvMessage;
    /**
     * This class keeps its own copy of the proxy, set only from onConnected, because the base
     * class field is private.
     */
    private PrinterInterface printService;
    private String printBillInfo;

    public ShangruiPrintActivity() {
    }

    /**
     * context is cast to Activity, so the caller must be an activity. A null text becomes an empty
     * string, which startPrint later rejects as blank.
     */
    public static void actionStartForResult(Context context,
                                            String printInfo,
                                            int requestCode) {
        if (printInfo == null)
            printInfo = StringUtil.emptyString();

        Intent intent = new Intent(context, ShangruiPrintActivity.class);
        intent.putExtra("printBillInfo", printInfo);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // This is null when the activity was started without the extra; startPrint treats null and
        // blank alike.
        printBillInfo = intent.getStringExtra("printBillInfo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        printService = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is requested before super.onCreate and setContentView, since a window feature must
        // be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangrui_print);
        hideKeyboard();

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // This runs before onResume, so the text is loaded before the base class binds and
        // onConnected can call startPrint.
        initIntent();
    }

    private void startPrint() {
        // Guards against both a missing proxy and blank text, for example whitespace only. Either
        // case shows the not-found message and cancels.
        if (printService == null || StringUtil.isNullOrTrimEmpty(printBillInfo)) {
            progressBar.setVisibility(View.INVISIBLE);
            tvMessage.setText(getString(R.string.lakala_printer_not_found));
            showShortToast(R.string.lakala_printer_not_found);

            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        tvMessage.setText(getString(R.string.lakala_printer_working));

        try {
            // Success is reported as soon as printText returns without throwing.
            printService.printText(printBillInfo);
            printSuccess();
        } catch (RemoteException e) {
            // RemoteException comes from the cross-process call; both catches end in the same
            // cancel path with the exception message appended.
            printCancel(e.getMessage());
        } catch (Exception e) {
            printCancel(e.getMessage());
        }
    }

    @Override
    public void onConnected(boolean isSuccess, PrinterInterface printService, String msg) {
        if (isSuccess) {
            this.printService = printService;
            startPrint();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            tvMessage.setText(msg);
            showShortToast(msg);

            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    private void printCancel(final String errorMessage) {
        // Posted to the UI thread because views and finish must run there; when already on that
        // thread, runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                // Example: an exception message of timeout gives the error string followed by
                // (timeout), and a null message shows as (null).
                String msg = String.format("%s(%s)", getString(R.string.lakala_printer_error), errorMessage);
                tvMessage.setText(msg);
                showShortToast(msg);

                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    private void printSuccess() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                tvMessage.setText(getString(R.string.lakala_printer_success));
                showShortToast(R.string.lakala_printer_success);

                Intent intent = new Intent();
                // The result intent is empty, so callers get only the result code.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
