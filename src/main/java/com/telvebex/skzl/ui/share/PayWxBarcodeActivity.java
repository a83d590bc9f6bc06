/*
 * Shows the amount to pay, requests a barcode payment from the pay service when the screen opens,
 * and then polls the payment status every four seconds until it is confirmed. Three paths lead to
 * submitPaySuccess in the base class: a barcode reply that already reports success, a successful
 * poll, and the finish button. The polling runnable reschedules itself, so onBackTap and onDestroy
 * remove it. isQuerying keeps at most one query in flight, and outTradeNo from the barcode reply
 * identifies the trade in every query.
 */
package com.telvebex.skzl.ui.share;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.enums.Payway;
import com.telvebex.core.net.PayHelper;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

import cz.msebera.android.httpclient.Header;

public class PayWxBarcodeActivity extends PayBaseActivity {
    private CusTitleBarLayout titleBar;
    private TextView tvPayAmount;
    private TextView tvResult;
    private Button btnPayFinish;
    private SimpleDraweeView imgQrcode;

    /**
     * Polling interval in milliseconds, used for the first delay and for each reschedule.
     */
    private int TIME = 4000;
    private Handler handler = new Handler();
    /**
     * Exceptions from requestQuery are swallowed so the reschedule below still runs; the loop
     * stops only through removeCallbacks.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                requestQuery();
            } catch (Exception e) {
            }
            handler.postDelayed(this, TIME);
        }
    };
    private boolean isQuerying;
    private Payway payway;

    public static void actionStart(Context context, String totalPayAmount, String title, String tableNo, String bizText, String uniqueFlowNo) {
        // Passes a fixed pay number of "WX" and an empty card number to the shared starter.
        PayBaseActivity.actionStartBase(context, totalPayAmount, title, tableNo, "WX", StringUtil.emptyString(),
                                        bizText, uniqueFlowNo, PayWxBarcodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_wx_barcode);

        initIntent();

        this.titleBar = findViewById(R.id.titleBar);
        this.tvPayAmount = findViewById(R.id.tvPayAmount);
        this.btnPayFinish = findViewById(R.id.btnPayFinish);
        this.imgQrcode = findViewById(R.id.imgQrcode);
        this.tvResult = findViewById(R.id.tvResult);

        this.titleBar.setTitle(this.title);
        this.tvPayAmount.setText(NumberUtil.transToHalfUpString(this.totalPayAmount, 2));

        // Leaving is allowed until requestBarcode starts, which blocks it again.
        canNavBack = true;
        this.titleBar.getNavButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result can also mean the home screen was started instead, so finish only
                // on true.
                if (onBackTap()) {
                    PayWxBarcodeActivity.this.finish();
                }
            }
        });

        this.btnPayFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual path to report the payment; it is also the retry path, since
                // submitPayInfoFailed makes this button visible.
                submitPaySuccess();
            }
        });

        requestBarcode();
    }

    @Override
    protected boolean onBackTap() {
        // Polling stops only when the screen is really leaving, so a refused back tap keeps
        // polling.
        boolean canBack = super.onBackTap();
        if (canBack) {
            handler.removeCallbacks(runnable);
        }
        return canBack;
    }

    @Override
    protected void onDestroy() {
        // Without this the self-rescheduling runnable keeps firing after the screen is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void submitPayInfoFailed(String resultMsg) {
        // The server message is appended in parentheses; an empty message shows as "()".
        showMessageBox(super.getString(R.string.report_pay_finish_failed) + "(" + resultMsg + ")", true, true, 5);

        btnPayFinish.setVisibility(View.VISIBLE);
    }

    private void requestBarcode() {
        // Back is blocked while the request is pending; each failure path below sets it true
        // again, while a successful reply leaves it blocked.
        canNavBack = false;

        // Pay type 3 picks DlbBarcode and 4 picks LCSBBarcode; any other value, including 2, keeps
        // WxBarcode.
        payway = Payway.WxBarcode;
        if (config.getPayType() == 2) {
            payway = Payway.WxBarcode;
        } else if (config.getPayType() == 3) {
            payway = Payway.DlbBarcode;
        } else if (config.getPayType() == 4) {
            payway = Payway.LCSBBarcode;
        }

        // The order description is the app name plus the pay subject plus the store's getDogNo
        // value in parentheses.
        PayHelper.requestPayBarcode(this, isSaas, payway, application.getStoreInfo().getDogNo(), super.getString(R.string.app_name) + super.getString(R.string.pay_subject) +
                        "(" + application.getStoreInfo().getDogNo() + ")", totalPayAmount, super.getString(R.string.pay_subject),
                StringUtil.emptyString(), null,
                bizText, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // A null result means the body could not be parsed as a pay response.
                        PayClientResponse response = PayClientResponse.parseXmlResponse(responseBody);
                        if (response == null) {
                            PayWxBarcodeActivity.this.showMessageBox(R.string.pay_failed, true, true, 5);
                            canNavBack = true;
                        } else {
                            if (!response.isSuccess()) {
                                PayWxBarcodeActivity.this.showMessageBox(response.getResultMsg(), true, true, 5);
                                canNavBack = true;
                            } else {
                                // Stored before the branch so both the report and later polls use
                                // the same trade number.
                                outTradeNo = response.getResultVal().getOutTradeNo();

                                // The reply may already show the payment as complete; in that case
                                // it is reported at once and no polling starts.
                                if (response.getResultVal().isPaySuccess()) {
                                    PayWxBarcodeActivity.this.imgQrcode.setImageURI(Uri.parse("res://" + PayWxBarcodeActivity.this.getPackageName() + "/" + R.drawable.wx_payok));
                                    submitPaySuccess();
                                } else {
                                    // Starts the polling loop after the first interval.
                                    handler.postDelayed(runnable, TIME);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        PayWxBarcodeActivity.this.showMessageBox(R.string.pay_failed, true, true, 5);
                        canNavBack = true;
                    }
                });
    }

    private void requestQuery() {
        // The runnable fires every interval no matter what, so a tick is skipped while the
        // previous query is still out.
        if (isQuerying) {
            return;
        }

        isQuerying = true;

        tvResult.setText(R.string.pay_checking);
        PayHelper.requestPayQuery(this, isSaas, payway, application.getStoreInfo().getDogNo(), null,
                outTradeNo, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        PayClientResponse response = PayClientResponse.parseXmlResponse(responseBody);
                        if (response == null) {
                            // Each failure path resets the flag so the next tick queries again; on
                            // success it stays set, blocking further queries.
                            isQuerying = false;
                            errorQueryMessage = PayWxBarcodeActivity.this.getString(R.string.pay_failed);
                        } else {
                            if (response.isSuccess() && response.getResultVal().isPaySuccess()) {
                                tvResult.setText(response.getResultMsg());

                                // Stop polling before reporting so a later tick cannot report the
                                // same payment twice.
                                handler.removeCallbacks(runnable);
                                imgQrcode.setImageURI(Uri.parse("res://" + PayWxBarcodeActivity.this.getPackageName() + "/" + R.drawable.wx_payok));
                                submitPaySuccess();
                            } else {
                                isQuerying = false;
                                // Kept for the base onBackTap, which shows it while payStep is 0.
                                errorQueryMessage = response.getResultMsg();
                                tvResult.setText(errorQueryMessage);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Network failure only frees the guard; the next tick retries.
                        isQuerying = false;
                    }
                });
    }
}
