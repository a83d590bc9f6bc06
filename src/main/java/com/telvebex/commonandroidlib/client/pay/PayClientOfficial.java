/*
 * Gives Alipay and Wxpay separate endpoint patterns, Alipay.ashx and WxNativePay.ashx.
 * PayClientBase fills the %s in each from a fixed host or a route lookup, and the constructors
 * only forward the optional hosts.
 */
package com.telvebex.commonandroidlib.client.pay;

/**
 * 官方支付客户端
 */
public class PayClientOfficial extends PayClientBase {

    @Override
    protected String getAliBaseUrl() {
        return Url_Alipay;
    }

    @Override
    protected String getWxBaseUrl() {
        return Url_Wxpay;
    }

    private static final String Url_Alipay = "https://%s/pay/Alipay.ashx";
    private static final String Url_Wxpay = "https://%s/pay/WxNativePay.ashx";

    public PayClientOfficial() {
        super();
    }

    public PayClientOfficial(String saasHost, String csHost) {
        super(saasHost, csHost);
    }
}
