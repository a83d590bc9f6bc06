/*
 * Shows a card payment screen and sends the payment request as soon as the screen is created. On
 * success it swaps the image for a bundled confirmation drawable, keeps the trade number and
 * reports the payment through the inherited submitPaySuccess. canNavBack, shared with
 * PayBaseActivity, is cleared while the request is pending, and each failure branch sets it again,
 * but success does not. If the report fails, submitPayInfoFailed shows btnPayFinish so the user
 * can send the report again.
 */
package com.telvebex.skzl.ui.share;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telvebex.core.domain.YccyPayResponse;
import com.telvebex.core.net.OKHttpAsyncHandler;
import com.telvebex.core.net.PayHelper;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

import okhttp3.Call;
import okhttp3.Response;

public class PayYccyWxCardActivity extends PayBaseActivity
{

    private CusTitleBarLayout titleBar;
    private TextView tvPayAmount;
    private TextView tvCardNo;
    private Button btnPayFinish;
    private SimpleDraweeView imgQrcode;


    public static void actionStart(Context context,
                                   String title,
                                   String totalPayAmount,
                                   String payCardNo,
                                   String dogNo,
                                   String appSerialId)
    {
        // "MC" and an empty string fill the fifth and seventh arguments; the caller's other values
        // are passed in order, with this class as the activity to open.
        actionStartBase(context,
                title,
                totalPayAmount,
                payCardNo,
                "MC",
                dogNo,
                StringUtil.emptyString(),
                appSerialId,
                PayYccyWxCardActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_yccy_wxcard);

        initIntent();

        titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);
        tvPayAmount = (TextView) findViewById(R.id.tvPayAmount);
        tvCardNo = (TextView) findViewById(R.id.tvCardNo);
        btnPayFinish = (Button) findViewById(R.id.btnPayFinish);
        imgQrcode = (SimpleDraweeView) findViewById(R.id.imgQrcode);

        titleBar.setTitle(title);

        tvPayAmount.setText(NumberUtil.transToHalfUpString(totalPayAmount, 2));
        tvCardNo.setText(payCardNo);

        // Back is allowed only briefly, because requestYccyWxCard at the end of onCreate clears it
        // again.
        canNavBack = true;

        titleBar.getNavButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The screen closes only when the inherited onBackTap returns true.
                if (onBackTap())
                    finish();
            }
        });

        btnPayFinish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitPaySuccess();
            }
        });

        requestYccyWxCard();
    }


    @Override
    protected void submitPayInfoFailed(String msg)
    {
        // The failure text is added in parentheses, so msg "timeout" gives the localized message
        // followed by "(timeout)".
        showMessageBox(getString(R.string.report_pay_finish_failed) + "(" + msg + ")", true, true, 5);
        btnPayFinish.setVisibility(View.VISIBLE);
    }


    private void requestYccyWxCard()
    {
        canNavBack = false;

        // The dog number and serial id come from the application's store info, not from the
        // arguments given to actionStart, and pay_subject fills both subject parameters.
        PayHelper.requestPayCSYccyWxCard(
                this,
                payCardNo,
                totalPayAmount,
                application.getStoreInfo().getDogNo(),
                getString(R.string.pay_subject),
                getString(R.string.pay_subject),
                application.getStoreInfo().getAppSerialId(),
                "0",
                isSaas,
                new OKHttpAsyncHandler()
                {
                    @Override
                    public void onSuccess(Call call, Response response0, boolean isFromCache, String responseBody)
                    {
                        YccyPayResponse response = YccyPayResponse.parseResponse(responseBody);

                        // A null parse result gets the generic pay_failed message and turns back
                        // navigation on again.
                        if (response == null)
                        {
                            showMessageBox(R.string.pay_failed, true, true, 5);

                            canNavBack = true;

                            return;
                        }

                        if (!response.isSuccess())
                        {
                            showMessageBox(response.getResultMsg(), true, true, 5);

                            canNavBack = true;

                            return;
                        }

                        runOnUiThread(() -> imgQrcode.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.wxcard_payok)));

                        outTradeNo = response.getResultVal();

                        // keep only the part before the first '|'
                        int index = outTradeNo.indexOf("|");

                        // For "A1|B2" the index is 2 and outTradeNo becomes "A1"; with no '|'
                        // indexOf gives -1 and the value stays whole.
                        if (index != -1)
                            outTradeNo = outTradeNo.substring(0, index);

                        // The payment is reported only after outTradeNo has been trimmed, and
                        // canNavBack stays false on this path.
                        runOnUiThread(() -> submitPaySuccess());
                    }


                    @Override
                    public void onFailure(Call call, Response response0, String cause, Exception error)
                    {
                        // Transport failures get the same generic message and turn back navigation
                        // on again.
                        showMessageBox(R.string.pay_failed, true, true, 5);

                        canNavBack = true;
                    }
                }
        );
    }
}
