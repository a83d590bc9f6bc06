/*
 * Holds the state and steps shared by the payment screens: the starter puts amount, title and
 * business text into the intent, and initIntent reads them back with the dog number from config.
 * Subclasses fill payway, outTradeNo, payHost and canNavBack while paying, and on success call
 * submitPaySuccess, playPaySucessSound and uploadSAMPaySuccessFlow. The upload maps the payway to
 * a flow status, reports it, and once accepted may print a receipt on the printer that config's
 * device type selects. Message-box replies arrive over EventBus, registered in onCreate and
 * unregistered in onDestroy, and drive the back confirmation and the upload retry.
 */
package com.telvebex.skzl.ui.share;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;

import com.telvebex.core.client.pay.PayClient;
import com.telvebex.core.enums.Payway;
import com.telvebex.core.enums.SkzlPayFlowStatus;
import com.telvebex.core.net.IHttpResponseHandler;
import com.telvebex.core.net.ResponseContext;
import com.telvebex.core.print.builder.PrintStringBuilder;
import com.telvebex.core.print.entity.PrintStringCenterColumn;
import com.telvebex.core.print.entity.PrintStringLeftColumn;
import com.telvebex.core.print.entity.PrintStringRightColumn;
import com.telvebex.core.utils.GsonUtils;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.activity.ipos.IPosPrintActivity;
import com.telvebex.skzl.activity.newland.NewlandPrintActivity;
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.MessageBoxEvent;
import com.telvebex.skzl.model.SkzlPayFlow;
import com.telvebex.skzl.model.http.ApiService;
import com.telvebex.skzl.ui.lakala.LakalaPrintActivity;
import com.telvebex.skzl.ui.shangrui.ShangruiPrintActivity;
import com.telvebex.skzl.ui.woyouxinxi.WoyouxinxiPrintActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import telvebex.model.system.Rslt;

public abstract class SAMPayBaseActivity extends BaseActivity {
    protected PayClient payClient;

    protected Payway payway;
    protected String title;
    protected String bizText;
    protected String dogNo;
    protected String totalPayAmount;
    protected String foods;

    protected String outTradeNo;
    protected String payHost;
    protected String errorQueryMessage;
    protected boolean canNavBack;

    /**
     * Set once a payment succeeded; onBackTap then goes to the pay home screen instead of
     * finishing.
     */
    private boolean backToMain;

    protected static void actionStartBase(Context context,
                                          final String totalPayAmount,
                                          final String title,
                                          final String bizText,
                                          Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // These extra keys must match the ones read in initIntent.
        intent.putExtra("totalPayAmount", totalPayAmount);
        intent.putExtra("title", title);
        intent.putExtra("bizText", bizText);

        context.startActivity(intent);
    }

    protected void initIntent() {
        Intent intent = getIntent();
        totalPayAmount = intent.getStringExtra("totalPayAmount");
        title = intent.getStringExtra("title");
        bizText = intent.getStringExtra("bizText");

        // dogNo comes from config, not from the intent.
        dogNo = config.StandaloneDogNo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        ApiService.cancelRequest(this);
        PayClient.cancelRequest(this);

        // The lazily created sound pool is released here; it stays null if no success sound was
        // played.
        if (soundPool != null)
            soundPool.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean onBackTap() {
        // The last query error is shown as a toast on every back attempt, even when back is
        // refused.
        if (!StringUtil.isNullOrTrimEmpty(errorQueryMessage))
            showLongToast(errorQueryMessage);

        // After success, back goes to the pay home screen and returns false so callers don't also
        // call finish.
        if (backToMain) {
            SKZLApplication.getInstance().navToPayHomeOnRoot(this);
            return false;
        }

        // Otherwise callers finish only when canNavBack is true.
        return canNavBack;
    }

    protected void submitPaySuccess() {
        backToMain = true;
        // Clears the stored query error so onBackTap shows no stale failure after success.
        errorQueryMessage = StringUtil.emptyString();
    }

    protected void uploadSAMPaySuccessFlow() {
        // Computed once, so the receipt printed after a successful report shows the same status
        // that was uploaded.
        final int status = getPayStatus();

        ApiService.addSuccessFlow(this, dogNo, isSaas, outTradeNo, totalPayAmount, StringUtil.emptyString(),
                payHost, status, config.StoreName, new IHttpResponseHandler() {
                    @Override
                    public void onFailure(String host, Exception ex, ResponseContext response) {
                        // A transport failure opens a confirm with request code 18, showing the
                        // host in parentheses; onEventMainThread handles its buttons.
                        showConfirm(String.format("%s(%s)", getString(R.string.report_pay_finish_failed3), host), getString(R.string.cancel), getString(R.string.retry), 18);
                    }

                    @Override
                    public boolean onSuccess(String json, ResponseContext response) {
                        Rslt rslt = GsonUtils.defaultInstance().fromJsonRsltObject(json, String.class);
                        // A reply that parses but reports a business failure opens the same
                        // code-18 confirm with the server message.
                        if (!rslt.isDefaultBizSuccess()) {
                            showConfirm(String.format("%s(%s)", getString(R.string.report_pay_finish_failed3), rslt.getMessage()), getString(R.string.cancel), getString(R.string.retry), 18);
                        }else {
                            if (config.IsPrintAfterPaySuccess) {
                                // Prints only when config asks for it, posted to the UI thread.
                                runOnUiThread(() -> printBillList(status, outTradeNo));
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Maps the payway to its provider group's success status, e.g. AliQrcode gives AliSuccess and
     * LakalaWxQrcode gives LakalaSuccess; a payway in no group, such as Unknown, leaves 0.
     */
    private int getPayStatus() {
        int status = 0;

        if (payway == Payway.AliBarcode || payway == Payway.AliQrcode)
            status = SkzlPayFlowStatus.AliSuccess.getValue();
        else if (payway == Payway.WxBarcode || payway == Payway.WxQrcode)
            status = SkzlPayFlowStatus.WxSuccess.getValue();
        else if (payway == Payway.DlbBarcode || payway == Payway.DlbQrcode)
            status = SkzlPayFlowStatus.DlbSuccess.getValue();
        else if (payway == Payway.LCSBBarcode || payway == Payway.LCSBAliQrcode || payway == Payway.LCSBWxQrcode)
            status = SkzlPayFlowStatus.LcsbSuccess.getValue();
        else if (payway == Payway.LeshuaBarcode || payway == Payway.LeshuaAliQrcode || payway == Payway.LeshuaWxQrcode)
            status = SkzlPayFlowStatus.LeshuaSuccess.getValue();
        else if (payway == Payway.SxfBarcode || payway == Payway.SxfAliQrcode || payway == Payway.SxfWxQrcode)
            status = SkzlPayFlowStatus.SxfSuccess.getValue();
        else if (payway == Payway.PdQrcode)
            status = SkzlPayFlowStatus.PangDingSuccess.getValue();
        else if (payway == Payway.CSRCBankBarcode || payway == Payway.CSRCBankQrcode)
            status = SkzlPayFlowStatus.CSRCBankSuccess.getValue();
        else if (payway == Payway.LakalaWxQrcode || payway == Payway.LakalaAliQrcode || payway == Payway.LakalaBarcode)
            status = SkzlPayFlowStatus.LakalaSuccess.getValue();
        else if (payway == Payway.YseWxQrcode || payway == Payway.YseAliQrcode || payway == Payway.YseBarcode)
            status = SkzlPayFlowStatus.YseSuccess.getValue();
        else if (payway == Payway.YufengWxQrcode || payway == Payway.YufengAliQrcode || payway == Payway.YufengBarcode)
            status = SkzlPayFlowStatus.YufengSuccess.getValue();

        return status;
    }

    private void printBillList(final int status, String tradeId) {
        // A flow carrying only the status lets getTypeDesc name the transaction type.
        SkzlPayFlow flow = new SkzlPayFlow();
        flow.Status = status;

        // Rows are 32 characters wide; each label column is 12 and each value column 20, so 12 +
        // 20 = 32 fills a row.
        PrintStringBuilder psb = new PrintStringBuilder(32);

        psb.addColumnsToRow(new PrintStringCenterColumn(config.StoreName, ' ', 32, true));
        psb.addLineRepeatChar('*');

        psb.addColumnsToRow(new PrintStringLeftColumn(getString(R.string.trans_type_s), ' ', 12, true),
                new PrintStringRightColumn(flow.getTypeDesc(this), ' ', 20, true));
        psb.addColumnsToRow(new PrintStringLeftColumn(getString(R.string.trans_total_fee_s), ' ', 12, true),
                new PrintStringRightColumn(NumberUtil.formatNum(totalPayAmount, 2, false), ' ', 20, true));

        psb.addLineRepeatChar('*');
        psb.addColumnsToRow(new PrintStringLeftColumn(getString(R.string.trans_trade_no), ' ', 12),
                new PrintStringLeftColumn(tradeId, ' ', 20));
        // Prints the local time of printing, not of the payment.
        psb.addColumnsToRow(new PrintStringLeftColumn(getString(R.string.trans_date), ' ', 12),
                new PrintStringLeftColumn(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), ' ', 20));

        // The first device type config matches picks the printer activity; if none matches,
        // nothing is printed.
        if (config.mobileDevice()) {
            BluetoothDeviceSearchActivity.actionStartForResult(this, psb.getPrintLines(), true, 0);
        } else if (config.lakalaDevice()) {
            LakalaPrintActivity.actionStartForResult(this, psb.getPrintRowsArray(), 4, 0);
        } else if (config.shangMiDevice()) {
            WoyouxinxiPrintActivity.actionStartForResult(this, psb.getPrintLines(), 0);
        } else if (config.shangruiDevice()) {
            ShangruiPrintActivity.actionStartForResult(this, psb.getPrintLines(), 0);
        } else if (config.iPosDevice()) {
            IPosPrintActivity.actionStartForResult(this, psb.getPrintRowsArray(), 10, 0);
        } else if (config.xindaluDevice()) {
            NewlandPrintActivity.actionStartForResult(this, psb.getPrintRowsArray(), 12, 0);
        }
    }

    private SoundPool soundPool = null;
    /**
     * The pool is built once per activity and reused; onDestroy releases it.
     */
    protected void playPaySucessSound() {
        if (soundPool == null) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(100);
            soundPool = builder.build();
        }

        // Playback waits for the load to finish; play uses full volume on both channels, priority
        // 1, loop 2 so the clip sounds three times, and normal rate.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1, 1, 1, 2, 1);
            }
        });
        // Each call loads the clip again, and the listener plays whichever sample finished
        // loading.
        soundPool.load(this, R.raw.payok, 1);
    }

    @Subscribe
    public void onEventMainThread(MessageBoxEvent event) {
        // Code 12 is the in-progress confirm from onBackTap; its right button forces canNavBack so
        // the repeated onBackTap lets the screen close.
        if (event.getRequestCode() == 12) {
            if (event.getAction() == BoxAction.ClickRightBtn) {
                canNavBack = true;
                if (onBackTap())
                    finish();
            }
        } else if (event.getRequestCode() == 18) {
            // Code 18 is the upload-failure confirm: the left button skips the retry but still
            // prints if configured, the right one repeats the upload.
            if (event.getAction() == BoxAction.ClickLeftBtn) {
                if (config.IsPrintAfterPaySuccess) {
                    final int status = getPayStatus();
                    printBillList(status, outTradeNo);
                }
            } else if (event.getAction() == BoxAction.ClickRightBtn) {
                uploadSAMPaySuccessFlow();
            }
        }
    }
}
