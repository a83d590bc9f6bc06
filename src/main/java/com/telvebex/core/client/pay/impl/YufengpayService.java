/*
 * Routes each IPayService operation to the matching Yufengpay-prefixed start method on the
 * PayClient held by this service. Every argument and the handler go through unchanged and in the
 * same order, and the client is the only state shared between the methods. startFacecode is the
 * one operation left unsupported. It fails through the handler with inline code identical to
 * notSupport and makes no client call. Callers therefore learn of that refusal only through the
 * callback, never from an exception.
 */
package com.telvebex.core.client.pay.impl;

import com.telvebex.core.client.pay.Interface.IPayService;
import com.telvebex.core.client.pay.PayClient;
import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.utils.StringUtil;

public class YufengpayService implements IPayService {

    /**
     * Assigned only in the constructor; every forwarding method reads it, so a null client fails
     * with a NullPointerException on the first forwarded call rather than when the service is
     * built.
     */
    private PayClient client;

    public YufengpayService(PayClient client){
        this.client = client;
    }

    @Override
    public void startRefund2(Object caller, String outTradeSn, String outRefundSn, String refundFee, String totalFee, String opUserId, String authCode, String deviceId, boolean callback, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYufengpayRefund2(caller, outTradeSn, outRefundSn, refundFee, totalFee, opUserId, authCode, deviceId, callback, handler);
    }

    @Override
    public void startQuery2(Object caller, String outTradeSn,boolean callback, String authCode, String subject, String body, String terminalInfo, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYufengpayQuery2(caller, outTradeSn, callback, authCode, subject, body, terminalInfo, handler);
    }

    @Override
    public void startBarcode(Object caller, boolean caps, String outTradeSn, boolean callback, String feeStr, String feeTypeStr, String yuan, String scanCode, String note, String noticeUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYufengpayBarcode(caller, caps, outTradeSn, callback, feeStr, feeTypeStr, yuan, scanCode, note, noticeUrl, payKey, payIv, handler);
    }

    @Override
    public void startAliQrcode(Object caller, boolean caps, String outTradeSn, String feeStr, String feeTypeStr, String yuan, String note, String noticeUrl, String returnUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYufengpayAliQrcode(caller, caps, outTradeSn, feeStr, feeTypeStr, yuan, note, noticeUrl, returnUrl, payKey, payIv, handler);
    }

    @Override
    public void startWxQrcode(Object caller, boolean caps, String outTradeSn, String feeStr, String feeTypeStr, String yuan, String note, String noticeUrl, String returnUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYufengpayWxQrcode(caller, caps, outTradeSn, feeStr, feeTypeStr, yuan, note, noticeUrl, returnUrl, payKey, payIv, handler);
    }

    @Override
    public void startFacecode(Object caller, boolean caps, String outTradeSn, boolean callback, String feeStr, String feeTypeStr, String yuan, String scanCode, String note, String noticeUrl, String returnUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        // Same failure reply as notSupport, written inline; if the handler is null the request is
        // dropped with no signal to the caller.
        if(handler != null){
            handler.onFailure(StringUtil.emptyString(),"not support");
        }
    }

    @Override
    public void startClose(Object caller, String outTradeSn, boolean callback, String authCode, String subject, String body, String terminalInfo, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYufengpayClose(caller, outTradeSn, callback, authCode, subject, body, terminalInfo, handler);
    }

    @Override
    public void notSupport(PayBaseHandler<PayClientResponse> handler) {
        // Silent when the handler is null; otherwise it calls onFailure synchronously with
        // StringUtil.emptyString() as the first argument and "not support" as the second.
        if(handler != null){
            handler.onFailure(StringUtil.emptyString(),"not support");
        }
    }

}
