/*
 * Declares eight asynchronous payment calls: QR-code charge, barcode charge, Query2 lookup and
 * refund2, each in an Alipay and a Wxpay variant. None of them returns a value; each reports
 * through the PayBaseHandler passed last, typed to PayClientResponse. In PayClientBase the tag
 * also keys cancelRequest. The paySSL flag of the charge calls picks which host is used, while the
 * query and refund calls take the server host directly.
 */
package com.telvebex.commonandroidlib.client.pay;

public interface IPayClient {

    void startAlipayQrcode(Object tag, boolean paySSL, String commendCode, String subject, String total, String body, String member, String cuid, String bizno, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler);

    void startWxpayQrcode(Object tag, boolean paySSL, String commendCode, String subject, String total, String body, String member, String cuid, String bizno, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler);

    void startAlipayBarcode(Object tag, boolean paySSL, String dynamicId, boolean speedRequest, String commendCode, String subject, String total, String body, String member, String cuid, String bizno, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler);

    void startWxpayBarcode(Object tag, boolean paySSL, String dynamicId, boolean speedRequest, String commendCode, String subject, String total, String body, String member, String cuid, String bizno, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler);

    /**
     * Unlike the charge calls, query and refund take an explicit server and do no host lookup. The
     * caller supplies that host, for example the server reported to the charge callback.
     */
    void startAlipayQuery2(Object tag, String server, boolean speedRequest, String commendCode, String traceNo, String cuidOld, String cuid, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler);

    void startWxpayQuery2(Object tag, String server, boolean speedRequest, String commendCode, String traceNo, String cuidOld, String cuid, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler);

    void startAlipayRefund2(Object tag, String commendCode, String amount, String reason, String traceNo, String cuidOld, String cuid, String server, boolean speedRequest, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler);

    void startWxpayRefund2(Object tag, String commendCode, String amount, String reason, String traceNo, String cuidOld, String cuid, String server, boolean speedRequest, PayBaseHandler<PayClientResponse> payClientResponseBaseHandler);

}
