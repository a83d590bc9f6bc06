/*
 * One Saobei.ashx pattern serves both getters, so Alipay and Wxpay requests share a path and
 * differ only by the QR-code type field.
 */
package com.telvebex.commonandroidlib.client.pay;

/**
 * 扫呗支付客户端
 */
public class PayClientLcsb extends PayClientBase {

    @Override
    protected String getAliBaseUrl() {
        return Url_Lcsbpay;
    }

    @Override
    protected String getWxBaseUrl() {
        return Url_Lcsbpay;
    }

    private static final String Url_Lcsbpay = "https://%s/pay/Saobei.ashx";

    public PayClientLcsb() {
        super();
    }

    public PayClientLcsb(String saasHost, String csHost) {
        super(saasHost, csHost);
    }
}
