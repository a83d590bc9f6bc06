package com.telvebex.skzl.ui.share;

import android.content.Context;

import com.telvebex.core.enums.Payway;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;

/**
 * WeChat variant of the QR code pay screen; it starts with an empty bizText.
 */
public class SAMPayWxQrcodeActivity extends SAMPayQrcodeActivity {
    public static void actionStart(Context context,
                                   final String totalPayAmount,
                                   final String title) {
        actionStartBase(context, totalPayAmount, title, StringUtil.emptyString(), SAMPayWxQrcodeActivity.class);
    }

    @Override
    protected String getPaySuccessDrawable() {
        String path = "res://" + getPackageName() + "/" + R.drawable.wx_payok;
        return path;
    }

    @Override
    protected void initPayway() {
        // isWx is set before the lookup because its value is the argument that selects the QR
        // payway returned by config.
        isWx = true;
        payway = config.getQrcodePayway(isWx);

        // An Unknown result falls back to WxQrcode, so after this method the payway is never
        // Unknown.
        if (payway == Payway.Unknown)
            payway = Payway.WxQrcode;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_pay_wx_qrcode;
    }
}
