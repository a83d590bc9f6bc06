/*
 * Shows a QR code fetched from a remote pay service, polls for its payment and puts a confirmation
 * in front of leaving. requestQrcode picks a Payway from config.getPayType, shows the returned
 * picture, stores outTradeNo and posts runnable. runnable then calls requestQuery every TIME
 * milliseconds until a paid response stops it and calls submitPaySuccess. While confirmExit is
 * false, onBackTap shows a confirm dialog with request code 12 instead of leaving; the EventBus
 * handler sets confirmExit when that dialog's right button is pressed and retries the back. A
 * confirmed payment or the finish button also sets confirmExit, and the EventBus registration made
 * in onCreate is removed in onDestroy.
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

/**
 * 支付宝二维码支付
 */
public class PayAliQrcodeActivity extends PayBaseActivity {
    private CusTitleBarLayout titleBar;
    private TextView tvPayAmount;
    private TextView tvTips;
    private Button btnRefresh;
    private Button btnPayFinish;

    private SimpleDraweeView imgQrcode;

    //定时查询时间间隔（毫秒）
    private int TIME = 4 * 1000;
    private Handler handler = new Handler();
    //确定退出页面
    private boolean confirmExit;

    /**
     * True while a query is outstanding; failures clear it, and a paid response leaves it set, so
     * no later tick queries again.
     */
    private boolean isQuerying;
    /**
     * Chosen in requestQrcode and reused by requestQuery.
     */
    private Payway payway;

    /**
     * actionStart
     * @param context The context
     * @param title The title
     * @param bizText 业务代码
     * @param totalPayAmount 付款金额
     * @param memo 备忘
     */
    public static void actionStart(Context context, String title, String bizText, String totalPayAmount,
                                   String memo) {
        // No order number is taken, so empty strings fill both of those slots alongside the fixed
        // code "ALI".
        actionStartBase(context, title, bizText, totalPayAmount, "ALI", StringUtil.emptyString(), StringUtil.emptyString(), memo, PayAliQrcodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ali_qrcode);

        initIntent();
        titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);
        tvPayAmount = (TextView) findViewById(R.id.tvPayAmount);
        tvTips = (TextView) findViewById(R.id.tvTips);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnPayFinish = (Button) findViewById(R.id.btnPayFinish);
        imgQrcode = (SimpleDraweeView) findViewById(R.id.imgQrcode);

        titleBar.setTitle(this.title);
        tvPayAmount.setText(NumberUtil.transToHalfUpString(totalPayAmount, 2));

        // 允许返回
        canNavBack = true;

        titleBar.getNavButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackTap()) {
                    finish();
                }
            }
        });
        // Requests a new code; requestQrcode keeps the button disabled until the response arrives.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQrcode();
            }
        });
        btnPayFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting confirmExit first keeps any later back from turning into the
                // confirmation dialog.
                confirmExit = true; // 确定退出
                submitPaySuccess();
            }
        });

        // Registration is needed for onEventMainThread to receive the confirmation dialog's button
        // events.
        EventBus.getDefault().register(this);

        requestQrcode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending polls; unregistering pairs with the register call in onCreate.
        handler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean onBackTap() {
        // Until exit is confirmed, a back press only shows the dialog with request code 12 and
        // returns false, so callers do not finish.
        if(!confirmExit) {
            showConfirm(R.string.pay_inprocessing, 12);
            return false;
        }
        // Once exit is confirmed, polling stops and the inherited check has the final say.
        handler.removeCallbacks(runnable);
        return super.onBackTap();
    }

    @Override
    protected void submitPayInfoFailed(String message) {
        showMessageBox(getString(R.string.report_pay_finish_failed) + "(" + message + ")", true, true, 5);
        btnPayFinish.setVisibility(View.VISIBLE);
    }

    private void requestQrcode(){
        // The button shows a loading label and stays disabled during the request; both callbacks
        // restore the refresh label and enable it.
        btnRefresh.setText(getString(R.string.pay_qrcode_loading));
        btnRefresh.setEnabled(false);

        // AliQrcode is the default: pay type 2 keeps it, 3 selects DlbQrcode, 4 selects
        // LCSBAliQrcode, and any other value also keeps AliQrcode.
        payway = Payway.AliQrcode;

        if(config.getPayType() == 2) {
            payway = Payway.AliQrcode;
        } else if(config.getPayType() == 3) {
            payway = Payway.DlbQrcode;
        } else if(config.getPayType() == 4) {
            payway = Payway.LCSBAliQrcode;
        }

        // Unlike the barcode screen, this request sends no bizText.
        PayHelper.requestPayQrcode(this, isSaas, payway, this.application.getStoreInfo().getDogNo()
                , getString(R.string.app_name) + getString(R.string.pay_subject) + "(" + this.application.getStoreInfo().getDogNo() + ")"
                , this.totalPayAmount, getString(R.string.pay_subject), StringUtil.emptyString(), null
                , new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        btnRefresh.setText(getString(R.string.refresh));
                        btnRefresh.setEnabled(true);
                        PayClientResponse response = PayClientResponse.parseXmlResponse(responseBody);
                        // On an unparsable or rejected response no code is shown and no polling
                        // starts; the user can press refresh to try again.
                        if (response == null) {
                            showMessageBox(R.string.pay_qrcode_request_failed, true, true, 5);
                            return;
                        }

                        if (!response.isSuccess()) {
                            showMessageBox(response.getResultMsg(), true, true, 5);
                            return;
                        }

                        // The picture is loaded from the URL carried in the response.
                        imgQrcode.setImageURI(response.getResultVal().getPicUrl());

                        // Stored so that every later query looks up this trade.
                        outTradeNo = response.getResultVal().getOutTradeNo();

                        // The first query runs TIME, which is 4000 ms, after the code is shown.
                        handler.postDelayed(runnable, TIME);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        btnRefresh.setText(getString(R.string.refresh));
                        btnRefresh.setEnabled(true);
                        showMessageBox(R.string.pay_qrcode_request_failed, true, true, 5);
                    }
                });
    }

    private void requestQuery() {
        // Skips this tick while an earlier query is still pending.
        if(isQuerying) return;
        isQuerying = true;
        PayHelper.requestPayQuery(this, isSaas, payway, this.application.getStoreInfo().getDogNo()
                , null, outTradeNo
                , new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        PayClientResponse response = PayClientResponse.parseXmlResponse(responseBody);
                        if (response == null) {
                            isQuerying = false;
                            // The message is kept and the flag cleared, so the next tick retries.
                            errorQueryMessage = getString(R.string.pay_failed);
                            return;
                        }

                        // A rejected response and a not-yet-paid one are treated alike;
                        // getResultVal is read only when the response is a success.
                        if (!response.isSuccess() || !response.getResultVal().isPaySuccess()) {
                            isQuerying = false;
                            errorQueryMessage = response.getResultMsg();
                            return;
                        }

                        // Polling stops, the paid image replaces the code and refresh is hidden;
                        // confirmExit is then set so back no longer asks for confirmation once
                        // success has been reported.
                        handler.removeCallbacks(runnable);
                        imgQrcode.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.ali_payok));
                        btnRefresh.setVisibility(View.GONE);
                        confirmExit = true;
                        submitPaySuccess();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A network failure only clears the flag, and the next tick tries again.
                        isQuerying = false;
                    }
                });
    }

    //轮循
    Runnable runnable = new Runnable() {
        // Runs requestQuery and then reposts itself every TIME ms; only removeCallbacks in
        // requestQuery, onBackTap or onDestroy ends the loop.
        @Override
        public void run() {
            // handler自带方法实现定时器
            try {
                // Exceptions thrown while starting the query are swallowed so that the repost
                // below still happens.
                requestQuery();
            } catch (Exception e) {
                // 查询异常时继续下一次轮询
            }
            handler.postDelayed(this, TIME);
        }
    };

    /**
     * Acts only on the right button of the dialog with request code 12, the one onBackTap shows;
     * all other message box events are ignored.
     */
    @Subscribe
    public void onEventMainThread(MessageBoxEvent event) {
        if (event.getAction() == BoxAction.ClickRightBtn &&  event.getRequestCode() == 12) {
            // With confirmExit set, the repeated onBackTap stops polling and defers to the
            // inherited check, and the screen finishes if that allows it.
            confirmExit = true;
            if(onBackTap()) finish();
        }
    }
}
