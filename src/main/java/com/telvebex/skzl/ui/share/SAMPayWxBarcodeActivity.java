package com.telvebex.skzl.ui.share;

import android.content.Context;

import com.telvebex.core.enums.Payway;
import com.telvebex.skzl.R;

/**
 * WeChat variant of the barcode pay screen; supplies the layout, the success image and the default
 * payway.
 */
public class SAMPayWxBarcodeActivity extends SAMPayBarcodeActivity {
    public static void actionStart(Context context,
                                   final String totalPayAmount,
                                   final String title, final String bizText) {
        actionStartBase(context, totalPayAmount, title, bizText, SAMPayWxBarcodeActivity.class);
    }

    @Override
    protected String getPaySuccessDrawable() {
        String path = "res://" + getPackageName() + "/" + R.drawable.wx_payok;
        return path;
    }

    @Override
    protected void initPayway() {
        payway = config.getBarcodePayway(true);

        // An Unknown result from the config falls back to WxBarcode, so after this method the
        // payway is never Unknown.
        if (payway == Payway.Unknown)
            payway = Payway.WxBarcode;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_pay_wx_barcode;
    }
}
