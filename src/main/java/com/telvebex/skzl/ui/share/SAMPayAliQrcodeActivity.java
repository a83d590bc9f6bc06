/*
 * Specialises the QR-code payment screen with the Ali layout, success image and payway; its
 * starter passes an empty business text because callers give only amount and title.
 */
package com.telvebex.skzl.ui.share;

import android.content.Context;

import com.telvebex.core.enums.Payway;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;

public class SAMPayAliQrcodeActivity extends SAMPayQrcodeActivity {
    public static void actionStart(Context context,
                                   final String totalPayAmount,
                                   final String title) {
        actionStartBase(context, totalPayAmount, title, StringUtil.emptyString(), SAMPayAliQrcodeActivity.class);
    }

    @Override
    protected String getPaySuccessDrawable() {
        String path = "res://" + getPackageName() + "/" + R.drawable.ali_payok;
        return path;
    }

    @Override
    protected void initPayway() {
        // isWx is set false first and that same value is the key passed to config; Unknown falls
        // back to AliQrcode.
        isWx = false;
        payway = config.getQrcodePayway(isWx);

        if (payway == Payway.Unknown)
            payway = Payway.AliQrcode;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_pay_ali_qrcode;
    }
}
