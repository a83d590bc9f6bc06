/*
 * Both getters return one DuolabaoPay.ashx pattern, so Alipay and Wxpay calls post to the same
 * path and only the QR-code type field tells them apart.
 */
package com.telvebex.commonandroidlib.client.pay;

/**
 * 多拉宝支付客户端
 */
public class PayClientDlb extends PayClientBase {

    @Override
    protected String getAliBaseUrl() {
        return Url_Duolabaopay;
    }

    @Override
    protected String getWxBaseUrl() {
        return Url_Duolabaopay;
    }

    private static final String Url_Duolabaopay = "https://%s/pay/DuolabaoPay.ashx";

    public PayClientDlb() {
        super();
    }

    public PayClientDlb(String saasHost, String csHost) {
        super(saasHost, csHost);
    }
}
