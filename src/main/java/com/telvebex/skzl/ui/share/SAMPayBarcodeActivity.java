/*
 * Drives a barcode payment: onCreate binds the views, reads the intent extras, builds the pay
 * client, lets the subclass pick the payway and then sends the barcode charge. Once the charge is
 * accepted, a Runnable on the handler queries the payment status every four seconds until a query
 * reports the payment paid. On that success it swaps in the subclass's success image and the base
 * class records, sounds and uploads the result. canNavBack is shared with the base class and gates
 * leaving: it is false while a charge is outstanding and set true on failure, on success, or when
 * the payway has no pay service.
 */
package com.telvebex.skzl.ui.share;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telvebex.core.client.pay.Interface.IPayService;
import com.telvebex.core.client.pay.PayClient;
import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.client.pay.PayClientUtils;
import com.telvebex.core.client.pay.PayServiceManager;
import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

import telvebex.model.host.Hosts;

public abstract class SAMPayBarcodeActivity extends SAMPayBaseActivity {
    SimpleDraweeView imgQrcode;
    TextView tvResult;
    Button btnPayFinish;
    TextView tvPayAmount;
    CusTitleBarLayout titleBar;

    /**
     * Guards requestQuery so only one status query is outstanding; a poll tick that arrives while
     * one is pending does nothing.
     */
    private boolean isQuerying;

    /**
     * Poll period in milliseconds, 1000 * 4 = 4000: the first query runs four seconds after the
     * charge is accepted and each later one four seconds after the previous tick.
     */
    private int AUTO_QUERY_TIME_INTERVAL = 1000 * 4;
    private Handler autoQryHandler = new Handler();

    /**
     * Self-rescheduling poll task; exceptions from requestQuery are swallowed so the next tick is
     * still posted, and only removeCallbacks ends the loop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                requestQuery();
            } catch (Exception e) {

            }
            autoQryHandler.postDelayed(this, AUTO_QUERY_TIME_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the lookups below, and each subclass layout needs all five
        // ids or the lookups return null.
        setContentView(getContentViewLayoutId());

        tvPayAmount = (TextView) findViewById(R.id.tvPayAmount);
        titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);
        imgQrcode = (SimpleDraweeView) findViewById(R.id.imgQrcode);
        btnPayFinish = (Button) findViewById(R.id.btnPayFinish);
        tvResult = (TextView) findViewById(R.id.tvResult);

        // initIntent fills totalPayAmount, title and dogNo, which the title bar, amount text and
        // pay requests below use, so it runs first.
        initIntent();
        payClient = new PayClient(Hosts.getHost_51Pos(), Hosts.getHost_Posbar());

        btnPayFinish.setText(R.string.back);

        titleBar.setTitle(title);
        tvPayAmount.setText(NumberUtil.formatNum(totalPayAmount, 2, false));

        // Back is allowed only until requestBarcode clears this flag.
        canNavBack = true;
        titleBar.getNavButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this button and the finish button go through onBackTap, so an outstanding
                // charge is confirmed first and a paid one goes to the home screen.
                if (onBackTap())
                    finish();
            }
        });

        btnPayFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackTap())
                    finish();
            }
        });

        // payway must be set before requestBarcode, which looks up the pay service by it.
        initPayway();

        requestBarcode();
    }

    protected abstract void initPayway();

    protected abstract int getContentViewLayoutId();

    protected abstract String getPaySuccessDrawable();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // removeCallbacks is what ends the self-rescheduling poll, so no query runs after the
        // screen is destroyed.
        autoQryHandler.removeCallbacks(runnable);

        PayClient.cancelRequest(this);
    }

    @Override
    protected boolean onBackTap() {
        // While a charge is outstanding, back shows a confirm with request code 12 and stays; the
        // base event handler sets canNavBack on its right button and calls onBackTap again.
        if (!canNavBack) {
            showConfirm(R.string.pay_inprocessing, 12);
            return false;
        }

        autoQryHandler.removeCallbacks(runnable);

        return super.onBackTap();
    }

    private void requestBarcode() {
        String subjectName = getString(R.string.app_name) + getString(R.string.pay_subject) + "(" + config.StandaloneDogNo + ")";

        // Back is blocked from here; the failure callbacks, a missing pay service or a paid query
        // set it true again.
        canNavBack = false;
        outTradeNo = PayClientUtils.genTradeNo();

        PayClientUtils.genTradeNo();

        PayBaseHandler<PayClientResponse> handler = new PayBaseHandler<PayClientResponse>() {
            @Override
            public void onSuccess(String host, String resultMsg, final PayClientResponse obj) {
                // View updates and shared fields are changed inside runOnUiThread, so they happen
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the host that answered; every later status query is sent to this
                        // host.
                        payHost = host;

                        if (!obj.isSuccess()) {
                            // A rejected charge shows the service message and starts no polling.
                            showMessageBox(obj.getResultMsg(), true, true, 5);
                            return;
                        }

                        tvResult.setText(R.string.pay_checking);

                        // Polling starts only after an accepted charge, with its first tick one
                        // interval later.
                        autoQryHandler.postDelayed(runnable, AUTO_QUERY_TIME_INTERVAL);
                    }
                });
            }

            @Override
            public void onFailure(String host, final String header) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payHost = host;
                        showMessageBox(R.string.pay_failed, true, true, 5);
                        canNavBack = true;
                    }
                });
            }

            @Override
            public void onFailure(String host, final String header, final Exception ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payHost = host;
                        showMessageBox(R.string.pay_failed, true, true, 5);
                        canNavBack = true;
                    }
                });
            }
        };

        IPayService payService = PayServiceManager.GetPayServiceByPayway(payway, payClient);
        outTradeNo = PayClientUtils.genTradeNo();
        if (payService != null) {
            // The outTradeNo passed here is the trade number every poll later queries.
            payService.startBarcode(this, isSaas, bizText, true, dogNo,
                    subjectName, totalPayAmount,
                    subjectName, StringUtil.emptyString(), outTradeNo, PayClientUtils.genTradeNo(), "1001", handler);
        } else {
            // With no service for the payway nothing is sent, so back is enabled again.
            canNavBack = true;
        }
    }

    private void requestQuery() {
        // Returns at once while a query is outstanding; each callback path clears the flag.
        if (!isQuerying) {
            isQuerying = true;

            tvResult.setText(R.string.pay_checking);

            PayBaseHandler<PayClientResponse> handler = new PayBaseHandler<PayClientResponse>() {
                @Override
                public void onSuccess(String host, String resultMsg, final PayClientResponse pay) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null response counts as failure; the message is kept for onBackTap
                            // to show as a toast.
                            if (pay == null) {
                                errorQueryMessage = getString(R.string.pay_failed);
                            } else {
                                tvResult.setText(pay.getResultMsg());

                                // Success needs both a successful call and a result reporting the
                                // payment paid; otherwise the message is stored and the next tick
                                // queries again.
                                if (pay.isSuccess() && pay.getResultVal().isPaySuccess()) {
                                    showShortToast(pay.getResultMsg());

                                    // Polling stops first; submitPaySuccess then sets the base
                                    // flag that sends back to the home screen, before the sound
                                    // and the upload.
                                    autoQryHandler.removeCallbacks(runnable);

                                    imgQrcode.setImageURI(Uri.parse(getPaySuccessDrawable()));
                                    submitPaySuccess();
                                    playPaySucessSound();

                                    uploadSAMPaySuccessFlow();

                                    btnPayFinish.setVisibility(View.VISIBLE);
                                    canNavBack = true;
                                } else {
                                    errorQueryMessage = pay.getResultMsg();
                                }
                            }

                            isQuerying = false;
                        }
                    });
                }

                @Override
                public void onFailure(String host, String message) {
                    // A failed query only clears the guard and enables back; the poll task keeps
                    // rescheduling, so the next tick queries again.
                    isQuerying = false;
                    canNavBack = true;
                }

                @Override
                public void onFailure(String host, String message, Exception ex) {
                    isQuerying = false;
                    canNavBack = true;
                }
            };

            IPayService payService = PayServiceManager.GetPayServiceByPayway(payway, payClient);

            if (payService != null)
                payService.startQuery2(this, payHost, true, dogNo, outTradeNo,
                        null, PayClientUtils.genTradeNo(), handler);
            else {
                isQuerying = false;
                canNavBack = true;
            }
        }
    }
}
