/*
 * Routes each IPayService operation to the matching Wxpay-prefixed start method on the PayClient
 * given to the constructor. Every argument, including the handler, is passed on unchanged and in
 * the same order. The service keeps no state other than that client. Every method returns void, so
 * any outcome is delivered through the PayBaseHandler. startAliQrcode is the one operation with no
 * client counterpart: it calls notSupport, which reports failure to the handler at once and never
 * touches the client.
 */
package com.telvebex.core.client.pay.impl;

import com.telvebex.core.client.pay.Interface.IPayService;
import com.telvebex.core.client.pay.PayClient;
import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.utils.StringUtil;

public class WxpayService implements IPayService {

    /**
     * Assigned once in the constructor and read by every forwarding method; a null client only
     * fails later, with a NullPointerException on the first forwarded call, not at construction.
     */
    private PayClient client;

    public WxpayService(PayClient client){
        this.client = client;
    }

    @Override
    public void startRefund2(Object caller, String outTradeSn, String outRefundSn, String refundFee, String totalFee, String opUserId, String authCode, String deviceId, boolean callback, PayBaseHandler<PayClientResponse> handler) {
        this.client.startWxpayRefund2(caller, outTradeSn, outRefundSn, refundFee, totalFee, opUserId, authCode, deviceId, callback, handler);
    }

    @Override
    public void startQuery2(Object caller, String outTradeSn,boolean callback, String authCode, String subject, String body, String terminalInfo, PayBaseHandler<PayClientResponse> handler) {
        this.client.startWxpayQuery2(caller, outTradeSn, callback, authCode, subject, body, terminalInfo, handler);
    }

    @Override
    public void startBarcode(Object caller, boolean caps, String outTradeSn, boolean callback, String feeStr, String feeTypeStr, String yuan, String scanCode, String note, String noticeUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        this.client.startWxpayBarcode(caller, caps, outTradeSn, callback, feeStr, feeTypeStr, yuan, scanCode, note, noticeUrl, payKey, payIv, handler);
    }

    @Override
    public void startAliQrcode(Object caller, boolean caps, String outTradeSn, String feeStr, String feeTypeStr, String yuan, String note, String noticeUrl, String returnUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        // Goes through notSupport so the failure reply matches other unsupported operations; no
        // client call is made, so no request is started.
        notSupport(handler);
    }

    @Override
    public void startWxQrcode(Object caller, boolean caps, String outTradeSn, String feeStr, String feeTypeStr, String yuan, String note, String noticeUrl, String returnUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        this.client.startWxpayQrcode(caller, caps, outTradeSn, feeStr, feeTypeStr, yuan, note, noticeUrl, returnUrl, payKey, payIv, handler);
    }

    @Override
    public void startFacecode(Object caller, boolean caps, String outTradeSn, boolean callback, String feeStr, String feeTypeStr, String yuan, String scanCode, String note, String noticeUrl, String returnUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        this.client.startWxpayFacecode(caller, caps, outTradeSn, callback, feeStr, feeTypeStr, yuan, scanCode, note, noticeUrl, returnUrl, payKey, payIv, handler);
    }

    @Override
    public void startClose(Object caller, String outTradeSn, boolean callback, String authCode, String subject, String body, String terminalInfo, PayBaseHandler<PayClientResponse> handler) {
        this.client.startWxpayClose(caller, outTradeSn, callback, authCode, subject, body, terminalInfo, handler);
    }

    @Override
    public void notSupport(PayBaseHandler<PayClientResponse> handler) {
        if(handler != null){
            handler.onFailure(StringUtil.emptyString(),"not support");
        }
    }

}
