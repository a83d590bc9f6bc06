/*
 * Subclasses supply the layout, the success image and initPayway, which runs before the first QR
 * request that reads payway and isWx. A shown code sets canNavBack false, so leaving asks for
 * confirmation until a query reports the order paid. Polling is a self-reposting runnable on
 * autoQryHandler, stopped on refresh, back, success and destroy, and isQuerying skips ticks while
 * a query is pending. Request and query both go through payClient, using the outTradeNo of the
 * current code and the payHost that answered it.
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

/**
 * Base for QR code pay screens: asks the pay service for a QR code, shows it and polls every few
 * seconds until the payment succeeds or the user leaves.
 */
public abstract class SAMPayQrcodeActivity extends SAMPayBaseActivity {
    TextView tvPayAmount;
    CusTitleBarLayout titleBar;
    Button btnRefresh;
    Button btnPayFinish;
    SimpleDraweeView imgQrcode;
    protected boolean isWx;

    private boolean isQuerying;
    /**
     * 4000 ms between queries; the first query runs this long after the code is shown.
     */
    private int AUTO_QUERY_TIME_INTERVAL = 1000 * 4;
    private Handler autoQryHandler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // A thrown error is swallowed so the next tick is still scheduled.
                requestQuery();
            } catch (Exception e) {

            }
            // Reposting itself keeps the loop going until removeCallbacks is called.
            autoQryHandler.postDelayed(this, AUTO_QUERY_TIME_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subclass layout must contain the five view ids looked up below.
        setContentView(getContentViewLayoutId());

        tvPayAmount = (TextView) findViewById(R.id.tvPayAmount);
        titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnPayFinish = (Button) findViewById(R.id.btnPayFinish);
        imgQrcode = (SimpleDraweeView) findViewById(R.id.imgQrcode);

        initIntent();
        payClient = new PayClient(Hosts.getHost_51Pos(), Hosts.getHost_Posbar());

        btnPayFinish.setText(R.string.back);
        titleBar.setTitle(title);
        tvPayAmount.setText(NumberUtil.formatNum(totalPayAmount, 2, false));

        // Back is allowed until a code is shown; a successful QR response clears this flag.
        canNavBack = true;
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back and the finish button share this listener, which finishes
                // only when onBackTap allows it.
                if (onBackTap())
                    finish();
            }
        };
        titleBar.getNavButton().setOnClickListener(back);
        btnPayFinish.setOnClickListener(back);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQrcode();
            }
        });

        initPayway();

        // initPayway has run by now, since requestQrcode reads payway and isWx.
        requestQrcode();
    }

    protected abstract void initPayway();

    protected abstract int getContentViewLayoutId();

    protected abstract String getPaySuccessDrawable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling and asks PayClient to cancel requests tied to this activity.
        autoQryHandler.removeCallbacks(runnable);
        PayClient.cancelRequest(this);
    }

    @Override
    protected boolean onBackTap() {
        if (!canNavBack) {
            // While a code is live, back shows a confirm box with request code 12 and the screen
            // stays open.
            showConfirm(R.string.pay_inprocessing, 12);
            return false;
        }

        // Polling stops before the base class handles back.
        autoQryHandler.removeCallbacks(runnable);

        return super.onBackTap();
    }

    /**
     * Asks for a new QR code under a fresh outTradeNo; polling restarts once the code is shown.
     */
    private void requestQrcode() {
        // The subject is the app name, the pay subject text and the standalone dog number in
        // parentheses.
        String subjectName = getString(R.string.app_name) + getString(R.string.pay_subject) + "(" + config.StandaloneDogNo + ")";

        // Drops any pending tick so no query runs for the old trade number.
        autoQryHandler.removeCallbacks(runnable);
        btnRefresh.setText(R.string.pay_qrcode_loading);
        btnRefresh.setEnabled(false);
        // Later queries read this field, so they always follow the latest code.
        outTradeNo = PayClientUtils.genTradeNo();

        PayBaseHandler<PayClientResponse> handler = new PayBaseHandler<PayClientResponse>() {
            @Override
            public void onSuccess(final String host, String resultMsg, final PayClientResponse obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answering host is kept so that queries go to the same host.
                        payHost = host;
                        btnRefresh.setText(R.string.refresh);
                        btnRefresh.setEnabled(true);
                        if (obj == null || !obj.isSuccess()) {
                            // A null or unsuccessful response shows a message box and leaves
                            // polling stopped.
                            showMessageBox(obj == null ? getString(R.string.pay_qrcode_request_failed) : obj.getResultMsg(), true, true, 5);
                            return;
                        }

                        // From here leaving asks for confirmation until a query sees the payment.
                        canNavBack = false;
                        imgQrcode.setImageURI(obj.getResultVal().getPicUrl());
                        // The first query runs a full interval later, not at once.
                        autoQryHandler.postDelayed(runnable, AUTO_QUERY_TIME_INTERVAL);
                    }
                });
            }

            @Override
            public void onFailure(final String host, String header) {
                // The two-argument failure delegates to the three-argument one with a null
                // exception.
                onFailure(host, header, null);
            }

            @Override
            public void onFailure(final String host, String header, Exception ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payHost = host;
                        btnRefresh.setText(R.string.refresh);
                        btnRefresh.setEnabled(true);
                        showMessageBox(R.string.pay_qrcode_request_failed, true, true, 5);
                    }
                });
            }
        };

        IPayService payService = PayServiceManager.GetPayServiceByPayway(payway, payClient);
        // With no service for this payway nothing is sent; the button is only re-enabled.
        if (payService == null) {
            btnRefresh.setText(R.string.refresh);
            btnRefresh.setEnabled(true);
        } else if (isWx) {
            // outTradeNo identifies the order for later queries; the second genTradeNo value is a
            // separate fresh number for this call only, and "1001" and the empty strings are
            // passed as they stand.
            payService.startWxQrcode(this, isSaas, dogNo, subjectName, totalPayAmount, subjectName,
                    outTradeNo, PayClientUtils.genTradeNo(), "1001", StringUtil.emptyString(), StringUtil.emptyString(), handler);
        } else {
            payService.startAliQrcode(this, isSaas, dogNo, subjectName, totalPayAmount, subjectName,
                    outTradeNo, PayClientUtils.genTradeNo(), "1001", StringUtil.emptyString(), StringUtil.emptyString(), handler);
        }
    }

    private void requestQuery() {
        // A tick that arrives while a query is pending is skipped.
        if (isQuerying)
            return;
        isQuerying = true;

        PayBaseHandler<PayClientResponse> handler = new PayBaseHandler<PayClientResponse>() {
            @Override
            public void onSuccess(String host, String resultMsg, final PayClientResponse pay) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pay == null) {
                            // A null response records a generic failure message and polling
                            // continues.
                            errorQueryMessage = getString(R.string.pay_failed);
                        } else if (pay.isSuccess() && pay.getResultVal().isPaySuccess()) {
                            showShortToast(pay.getResultMsg());
                            // Polling stops first so no further query runs after success.
                            autoQryHandler.removeCallbacks(runnable);

                            imgQrcode.setImageURI(Uri.parse(getPaySuccessDrawable()));
                            btnRefresh.setVisibility(View.GONE);
                            submitPaySuccess();
                            playPaySucessSound();

                            uploadSAMPaySuccessFlow();

                            btnPayFinish.setVisibility(View.VISIBLE);
                            // Back is allowed again once the payment has been handled.
                            canNavBack = true;
                        } else {
                            // Unpaid or failed results keep the server message, and polling goes
                            // on.
                            errorQueryMessage = pay.getResultMsg();
                        }
                        // Cleared on the UI thread after the result is handled, letting the next
                        // tick query.
                        isQuerying = false;
                    }
                });
            }

            @Override
            public void onFailure(String host, String message) {
                // Failures clear the flag at once so the next tick retries.
                isQuerying = false;
            }

            @Override
            public void onFailure(String host, String message, Exception ex) {
                isQuerying = false;
            }
        };

        IPayService payService = PayServiceManager.GetPayServiceByPayway(payway, payClient);
        // Queries payHost for the current outTradeNo; with no service the flag is cleared so that
        // later ticks can still try.
        if (payService != null)
            payService.startQuery2(this, payHost, true, dogNo, outTradeNo,
                    null, PayClientUtils.genTradeNo(), handler);
        else
            isQuerying = false;
    }
}
