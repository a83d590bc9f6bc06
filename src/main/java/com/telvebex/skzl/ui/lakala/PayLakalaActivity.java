/*
 * Hands a card or scan payment to an external payment app named by an explicit component, then
 * turns that app's result into a success report or a failure message. onCreate reads the launch
 * values, picks the placeholder image by whether bizText is "1", wires the back and finish
 * buttons, and calls requestYlCard at once. requestYlCard blocks back navigation, generates a
 * fresh outTradeNo and starts the external screen for a result under RQ_OUTLakala.
 * onActivityResult re-enables back and shows a message for a cancel, for -2 or for any unknown
 * code; on RESULT_OK it fills payNo and payCardNo from the returned extras and then calls
 * submitPaySuccess.
 */
package com.telvebex.skzl.ui.lakala;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telvebex.core.client.pay.PayClientUtils;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.share.PayBaseActivity;

import org.json.JSONObject;

/**
 * 银联刷卡支付
 */
public class PayLakalaActivity extends PayBaseActivity {
    private CusTitleBarLayout titleBar;
    private TextView tvPayAmount;
    private Button btnPayFinish;
    private SimpleDraweeView imgQrcode;

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores any result whose
     * request code differs from it.
     */
    private static final int RQ_OUTLakala = 10;
    /**
     * actionStart
     * @param context The context
     * @param title The title
     * @param bizText 业务代码
     * @param totalPayAmount 付款金额
     * @param memo 备忘
     */
    public static void actionStart(Context context, String title, String bizText, String totalPayAmount, String orderNo,
                                   String memo) {
        // Forwards the caller's values to the shared PayBaseActivity launcher, with the fixed code
        // "CRE" and an empty string in the slot after it.
        actionStartBase(context, title, bizText, totalPayAmount, "CRE", StringUtil.emptyString(), orderNo, memo, PayLakalaActivity.class);
    }

    /**
     * Only the exact string "1" selects the scan flow; a null, empty or other bizText gives the
     * card flow, and calling equals on the literal avoids a null dereference.
     */
    private boolean isScan() {
        return "1".equals(bizText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ylcard);

        // Runs before title, bizText and totalPayAmount are read below.
        initIntent();
        titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);
        tvPayAmount = (TextView) findViewById(R.id.tvPayAmount);
        btnPayFinish = (Button) findViewById(R.id.btnPayFinish);
        imgQrcode = (SimpleDraweeView) findViewById(R.id.imgQrcode);
        // The placeholder follows the same scan or card choice that requestYlCard sends, and it
        // stays visible until a successful result swaps in the signature image.
        if(isScan()) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.lakala_scan)).build();
            imgQrcode.setHierarchy(hierarchy);
        } else {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.ci_tiao)).build();
            imgQrcode.setHierarchy(hierarchy);
        }

        titleBar.setTitle(this.title);
        // Only the displayed amount is formatted to two places; requestYlCard sends the raw
        // totalPayAmount string as amt.
        tvPayAmount.setText(NumberUtil.transToHalfUpString(totalPayAmount, 2));
        // 允许返回
        canNavBack = true;

        titleBar.getNavButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited onBackTap decides whether leaving is allowed, and the screen
                // finishes only when it returns true.
                if (onBackTap()) {
                    finish();
                }
            }
        });
        btnPayFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the success report again by hand; submitPayInfoFailed makes this button
                // visible after a failed report so the report can be retried.
                submitPaySuccess();
            }
        });

        // The external payment screen opens as soon as this one is created, with no user action.
        requestYlCard();
    }

    @Override
    protected void submitPayInfoFailed(String message) {
        // The server's message is appended in parentheses to the localized failure text.
        showMessageBox(getString(R.string.report_pay_finish_failed) + "(" + message + ")", true, true, 5);
        btnPayFinish.setVisibility(View.VISIBLE);
    }

    private void requestYlCard() {
        // Back stays blocked while the external app is in front; the catch blocks and every non-OK
        // result re-enable it, but the OK path leaves it false.
        canNavBack = false;
        // A new trade number is generated from the store's dog number on every launch, and this
        // value is sent as order_no.
        outTradeNo = PayClientUtils.genTradeNo(this.application.getStoreInfo().getDogNo());
        try{
            // If no app with this package and class is installed, startActivityForResult throws
            // ActivityNotFoundException, which is handled below.
            ComponentName componetName = new ComponentName(
                    "com.lkl.cloudpos.payment",
                    "com.lkl.cloudpos.payment.activity.MainMenuActivity");
            Intent intent = new Intent();
            intent.setComponent(componetName);
            Bundle bundle = new Bundle();
            bundle.putString("msg_tp", "0200");
            // The scan flow sends pay_tp "1" with proc_cd "660000"; the card flow sends pay_tp "0"
            // with proc_cd "000000".
            if(isScan()) {
                bundle.putString("pay_tp", "1");
                bundle.putString("proc_cd","660000");
            } else {
                bundle.putString("pay_tp", "0");
                bundle.putString("proc_cd","000000");
            }
            bundle.putString("proc_tp", "00");
            bundle.putString("amt", totalPayAmount);
            bundle.putString("order_no", outTradeNo);
            bundle.putString("appid", getPackageName());
            bundle.putString("time_stamp", PayClientUtils.getLakalaTimeStamp());
            bundle.putString("order_info", "SKZLPayApp付款");
            intent.putExtras(bundle);
            startActivityForResult(intent, RQ_OUTLakala);
        } catch (ActivityNotFoundException e) {
            canNavBack = true;
            showMessageBox(R.string.pay_failed_lakala, true, true, 5);
        } catch (Exception e) {
            canNavBack = true;
            showMessageBox(R.string.pay_failed_lakala, true, true, 5);
        }
    }


    @Override
    protected void onActivityResult(int rq, int resultCode, Intent data) {
        super.onActivityResult(rq, resultCode, data);
        if(RQ_OUTLakala == rq) {
            switch (resultCode) {
                case RESULT_CANCELED:
                // A result code of -2 is handled exactly like RESULT_CANCELED.
                case -2:
                    canNavBack =true;
                    if(data != null) {
                        Bundle b=data.getExtras();
                        String message = b.getString("reason");
                        // When the app returns a reason, it is shown in parentheses and the method
                        // returns; otherwise control falls through to the plain failure message
                        // below.
                        if(message != null) {
                            showMessageBox(getString(R.string.pay_failed) + "(" + message + ")", true, true, 5);
                            return;
                        }
                    }
                    showMessageBox(R.string.pay_failed, true, true, 5);
                    break;
                case RESULT_OK:
                    imgQrcode.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.card_sign));
                    // This default is kept when the app returns no data; with data it is replaced
                    // by "LKL_" plus pay_tp, for example "LKL_1".
                    payNo = "LKL_";
                    if(data != null)  {
                        Bundle b=data.getExtras();
                        String payTypeCode = b.getString("pay_tp");
                        // A missing pay_tp becomes "0", which gives payNo "LKL_0".
                        if(payTypeCode == null) payTypeCode = "0";

                        String txnDetailString = b.getString("txndetail");

                        String sysTraceNo = StringUtil.emptyString();
                        try {
                            // Any failure here, including a missing txndetail or a missing
                            // systraceno key, leaves sysTraceNo empty and does not stop the
                            // success path.
                            JSONObject txnDetail = new JSONObject(txnDetailString);
                            sysTraceNo = txnDetail.getString("systraceno");
                        } catch (Exception e) {
                            // 解析失败时流水号留空
                        }
                        // payCardNo receives the trace number from txndetail, not a card number.
                        payCardNo = sysTraceNo;
                        payNo = "LKL_" + payTypeCode;
                    }
                    // Success is reported even when data is null, and canNavBack is not reset on
                    // this path.
                    submitPaySuccess();
                    break;
                // Any other result code counts as a failure and gets the generic message.
                default:
                    canNavBack = true;
                    showMessageBox(R.string.pay_failed, true, true, 5);
                    break;
            }
        }
    }
}
