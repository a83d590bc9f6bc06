/*
 * Displays a QR code for the customer to scan, polls the payment status every four seconds, and
 * reports a confirmed payment through submitPaySuccess in the base class. requestQrcode fetches
 * the code image and trade number and starts the polling runnable; the refresh button runs it
 * again. Leaving is guarded by confirmExit, which becomes true when the user accepts a confirm
 * dialog (answered through an EventBus MessageBoxEvent with request code 12), presses the finish
 * button, or a poll sees the payment succeed. The screen registers with EventBus in onCreate and
 * unregisters in onDestroy, which also stops polling.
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
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.MessageBoxEvent;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayWxQrcodeActivity extends PayBaseActivity {
    private CusTitleBarLayout titleBar;
    private TextView tvPayAmount;
    private Button btnRefresh;
    private Button btnPayFinish;
    private SimpleDraweeView imgQrcode;

    private int TIME = 4000;
    private Handler handler = new Handler();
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
    /**
     * While false, any back tap opens the confirm dialog instead of leaving.
     */
    private boolean confirmExit;

    public static void actionStart(Context context, String totalPayAmount, String title, String tableNo, String uniqueFlowNo) {
        // Unlike the barcode screen, no business text is passed; bizText is empty.
        PayBaseActivity.actionStartBase(context, totalPayAmount, title, tableNo, "WX", StringUtil.emptyString(),
                StringUtil.emptyString(), uniqueFlowNo, PayWxQrcodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_wx_qrcode);

        initIntent();

        this.titleBar = findViewById(R.id.titleBar);
        this.tvPayAmount = findViewById(R.id.tvPayAmount);
        this.btnRefresh = findViewById(R.id.btnRefresh);
        this.btnPayFinish = findViewById(R.id.btnPayFinish);
        this.imgQrcode = findViewById(R.id.imgQrcode);

        this.titleBar.setTitle(this.title);
        this.tvPayAmount.setText(NumberUtil.transToHalfUpString(this.totalPayAmount, 2));

        canNavBack = true;
        this.titleBar.getNavButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBackTap()) {
                    PayWxQrcodeActivity.this.finish();
                }
            }
        });

        this.btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestQrcode();
            }
        });

        this.btnPayFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before reporting so a later back tap skips the confirm dialog and uses the
                // base rules.
                confirmExit = true;
                submitPaySuccess();
            }
        });

        // Needed for onEventMainThread to receive the dialog answer.
        EventBus.getDefault().register(this);

        requestQrcode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean onBackTap() {
        // The first back tap only asks for confirmation with request code 12; the answer comes
        // back through onEventMainThread.
        if (!confirmExit) {
            showConfirm(R.string.pay_inprocessing, 12);
            return false;
        }

        // Polling stops here even when the base check then refuses to leave.
        handler.removeCallbacks(runnable);
        return super.onBackTap();
    }

    @Override
    protected void submitPayInfoFailed(String resultMsg) {
        showMessageBox(super.getString(R.string.report_pay_finish_failed) + "(" + resultMsg + ")", true, true, 5);

        btnPayFinish.setVisibility(View.VISIBLE);
    }

    private void requestQrcode() {
        // The button stays disabled while the request is pending, so the user cannot start
        // overlapping requests; both outcomes enable it again.
        btnRefresh.setText(super.getString(R.string.pay_qrcode_loading));
        btnRefresh.setEnabled(false);

        // Pay type 3 picks DlbQrcode and 4 picks LCSBWxQrcode; any other value, including 2, keeps
        // WxQrcode.
        payway = Payway.WxQrcode;
        if (config.getPayType() == 2) {
            payway = Payway.WxQrcode;
        } else if (config.getPayType() == 3) {
            payway = Payway.DlbQrcode;
        } else if (config.getPayType() == 4) {
            payway = Payway.LCSBWxQrcode;
        }

        PayHelper.requestPayQrcode(this, isSaas, payway, application.getStoreInfo().getDogNo(), super.getString(R.string.app_name) + super.getString(R.string.pay_subject) +
                        "(" + application.getStoreInfo().getDogNo() + ")", totalPayAmount, super.getString(R.string.pay_subject),
                StringUtil.emptyString(), null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        btnRefresh.setText(PayWxQrcodeActivity.this.getString(R.string.refresh));
                        btnRefresh.setEnabled(true);

                        PayClientResponse response = PayClientResponse.parseXmlResponse(responseBody);
                        if (response == null) {
                            PayWxQrcodeActivity.this.showMessageBox(R.string.pay_qrcode_request_failed, true, true, 5);
                        } else {
                            if (!response.isSuccess()) {
                                PayWxQrcodeActivity.this.showMessageBox(response.getResultMsg(), true, true, 5);
                            } else {
                                // Each successful refresh replaces outTradeNo, so polls follow the
                                // newest code.
                                PayWxQrcodeActivity.this.imgQrcode.setImageURI(response.getResultVal().getPicUrl());
                                outTradeNo = response.getResultVal().getOutTradeNo();

                                handler.postDelayed(runnable, TIME);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        btnRefresh.setText(PayWxQrcodeActivity.this.getString(R.string.refresh));
                        btnRefresh.setEnabled(true);

                        PayWxQrcodeActivity.this.showMessageBox(R.string.pay_qrcode_request_failed, true, true, 5);
                    }
                });
    }

    private void requestQuery() {
        // Skips a tick while the previous query is still out.
        if (isQuerying) {
            return;
        }

        isQuerying = true;

        PayHelper.requestPayQuery(this, isSaas, payway, application.getStoreInfo().getDogNo(), null,
                outTradeNo, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        PayClientResponse response = PayClientResponse.parseXmlResponse(responseBody);
                        if (response == null) {
                            isQuerying = false;
                            errorQueryMessage = PayWxQrcodeActivity.this.getString(R.string.pay_failed);
                        } else {
                            if (response.isSuccess() && response.getResultVal().isPaySuccess()) {
                                // On confirmed payment: stop polling, hide refresh since a new
                                // code is no longer needed, and allow leaving without the dialog.
                                handler.removeCallbacks(runnable);
                                imgQrcode.setImageURI(Uri.parse("res://" + PayWxQrcodeActivity.this.getPackageName() + "/" + R.drawable.wx_payok));
                                btnRefresh.setVisibility(View.GONE);

                                confirmExit = true;
                                submitPaySuccess();
                            } else {
                                isQuerying = false;
                                // Kept for the base onBackTap, which shows it while payStep is 0.
                                errorQueryMessage = response.getResultMsg();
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

    /**
     * Only a right-button click on dialog 12 counts: it marks the exit as confirmed and runs the
     * back handling again, finishing when that allows it.
     */
    @Subscribe
    public void onEventMainThread(MessageBoxEvent event) {
        if (event.getAction() == BoxAction.ClickRightBtn && event.getRequestCode() == 12) {
            this.confirmExit = true;
            if (onBackTap()) {
                PayWxQrcodeActivity.this.finish();
            }
        }
    }
}
