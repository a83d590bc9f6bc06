/*
 * Prints a bill text through the service bound by the base activity and returns RESULT_OK or
 * RESULT_CANCELED to the caller. The caller starts it with actionStartForResult, which stores the
 * text as an extra, and onCreate reads it back. When the base class reports a connected service,
 * onDeviceConnected stores the proxy and calls startPrint. startPrint pads the text, turns bold
 * on, sets the font size and sends the text, and the print callback then finishes the activity
 * through printSuccess or printCancel. A failed bind, a blank bill or a missing service finishes
 * at once with RESULT_CANCELED.
 */
package com.telvebex.skzl.ui.woyouxinxi;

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

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

//通过AIDL打印服务打印账单
public class WoyouxinxiPrintActivity extends WoyouxinxiBaseActivity {

    private String printBillInfo ;

    private IWoyouService woyouService;

    private TextView tvMessage;
    private ProgressBar progressBar;

    public static void actionStartForResult(final Context context, final String printBillInfo, final int request_code) {
        // A null bill is replaced by StringUtil.emptyString(); the context is cast to Activity, so
        // passing any other Context throws ClassCastException.
        final String bill = (printBillInfo != null ? printBillInfo : StringUtil.emptyString());

        final Intent intent = new Intent(context, WoyouxinxiPrintActivity.class);
        intent.putExtra("printBillInfo", bill);
        ((Activity) context).startActivityForResult(intent, request_code);
    }

    private void initIntent() {
        this.printBillInfo = getIntent().getStringExtra("printBillInfo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the proxy once the base class has unbound the service.
        woyouService = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is added, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woyouxinxi_print);
        hideKeyboard();

        this.tvMessage = (TextView) findViewById(R.id.tvMessage);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The bill is read after the views are found, and startPrint later needs both.
        initIntent();
    }

    @Override
    public void onDeviceConnected(IWoyouService woyouService) {
        this.woyouService = woyouService;
        startPrint();
    }

    @Override
    public void onBindState(boolean state) {
        // A successful bind needs nothing here, because printing waits for onDeviceConnected; only
        // a failed bind shows the not-found message and cancels.
        if(!state) {

            this.progressBar.setVisibility(View.INVISIBLE);
            this.tvMessage.setText(this.getString(R.string.lakala_printer_not_found));
            showShortToast(R.string.lakala_printer_not_found);

            final Intent data = new Intent();
            this.setResult(RESULT_CANCELED, data);

            finish();
        }
    }

    private void startPrint() {
        if(this.woyouService != null ) {
            // A null or blank bill is handled like a missing printer: not-found message and
            // RESULT_CANCELED.
            if(!StringUtil.isNullOrTrimEmpty(printBillInfo)) {

                this.progressBar.setVisibility(View.VISIBLE);
                this.tvMessage.setText(this.getString(R.string.lakala_printer_working));

                try {
                    // Appends six CRLF pairs so the text is followed by six line breaks; this
                    // changes the field itself, so a second call would add six more.
                    for(int i = 0; i < 6; i++) {
                        this.printBillInfo += "\r\n";
                    }

                    byte[] cmd = new byte[3]; //加粗指令
                    cmd[0] = 0x1b; //ESC
                    cmd[1] = 0x45; //粗体
                    cmd[2] = 0x01; //开启，设置0x00关闭

                    // The raw command goes first, so setFontSize and printText print the bill in
                    // bold at size 24; these two calls pass no callback.
                    this.woyouService.sendRAWData(cmd, null);
                    this.woyouService.setFontSize(24, null);
                    // Only this call has a callback, and its result decides between printSuccess
                    // and printCancel.
                    this.woyouService.printText(this.printBillInfo, new ICallback.Stub() {
                        @Override
                        public void onRunResult(boolean isSuccess) throws RemoteException {
                            if(isSuccess) {
                                printSuccess();
                            } else {
                                printCancel();
                            }
                        }

                        @Override
                        public void onReturnString(String result) throws RemoteException {
                        }

                        @Override
                        public void onRaiseException(int code, String msg) throws RemoteException {
                            // A service-side error ends printing the same way as a failed result.
                            printCancel();
                        }
                    });
                } catch (RemoteException e) {
                    // A RemoteException from any of the three service calls, or any other
                    // exception while sending, cancels the print.
                    printCancel();
                } catch (Exception e) {
                    printCancel();
                }
            } else {
                this.progressBar.setVisibility(View.INVISIBLE);
                this.tvMessage.setText(this.getString(R.string.lakala_printer_not_found));
                showShortToast(R.string.lakala_printer_not_found);

                final Intent data = new Intent();
                this.setResult(RESULT_CANCELED, data);

                finish();
            }
        } else {
            // Reached when no service proxy is held; shows the same not-found message and cancels.
            this.progressBar.setVisibility(View.INVISIBLE);
            this.tvMessage.setText(this.getString(R.string.lakala_printer_not_found));
            showShortToast(R.string.lakala_printer_not_found);

            final Intent data = new Intent();
            this.setResult(RESULT_CANCELED, data);

            finish();
        }
    }

    private void printCancel( ) {
        // Posts to the UI thread because it is called from the binder callback, which may not run
        // on the main thread; shows the error message and returns RESULT_CANCELED with an empty
        // intent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                tvMessage.setText(getString(R.string.lakala_printer_error));
                showShortToast(R.string.lakala_printer_error);

                final Intent data = new Intent();
                setResult(RESULT_CANCELED, data);

                finish();
            }
        });
    }

    private void printSuccess( ) {
        // Posted to the UI thread for the same reason as printCancel; shows the success message
        // and returns RESULT_OK with an empty intent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                tvMessage.setText(getString(R.string.lakala_printer_success));
                showShortToast(R.string.lakala_printer_success);

                final Intent data = new Intent();
                setResult(RESULT_OK, data);

                finish();
            }
        });
    }
}
