/*
 * Both getters return the single Leshua.ashx pattern, so the two wallets share one path and only
 * the QR-code type field separates them.
 */
package com.telvebex.commonandroidlib.client.pay;

/**
 * 乐刷支付客户端
 */
public class PayClientLeshua extends PayClientBase {

    @Override
    protected String getAliBaseUrl() {
        return Url_Leshuapay;
    }

    @Override
    protected String getWxBaseUrl() {
        return Url_Leshuapay;
    }

    private static final String Url_Leshuapay = "https://%s/pay/Leshua.ashx";

    public PayClientLeshua() {
        super();
    }

    public PayClientLeshua(String saasHost, String csHost) {
        super(saasHost, csHost);
    }
}
