/*
 * Routes each IPayService operation to the matching Ysepay-prefixed start method on the PayClient
 * given to the constructor. Arguments and the handler are passed on unchanged and in the same
 * order, and the client is the only state. startFacecode has no client counterpart: it fails
 * through the handler directly, with the same code as notSupport, instead of calling notSupport.
 * Both the QR code operations are supported here, each mapped to its own client method.
 */
package com.telvebex.core.client.pay.impl;

import com.telvebex.core.client.pay.Interface.IPayService;
import com.telvebex.core.client.pay.PayClient;
import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.utils.StringUtil;

public class YsepayService implements IPayService {

    /**
     * Set once by the constructor and used by every forwarding method; a null value surfaces only
     * as a NullPointerException on the first forwarded call.
     */
    private PayClient client;

    public YsepayService(PayClient client){
        this.client = client;
    }

    @Override
    public void startRefund2(Object caller, String outTradeSn, String outRefundSn, String refundFee, String totalFee, String opUserId, String authCode, String deviceId, boolean callback, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYsepayRefund2(caller, outTradeSn, outRefundSn, refundFee, totalFee, opUserId, authCode, deviceId, callback, handler);
    }

    @Override
    public void startQuery2(Object caller, String outTradeSn,boolean callback, String authCode, String subject, String body, String terminalInfo, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYsepayQuery2(caller, outTradeSn, callback, authCode, subject, body, terminalInfo, handler);
    }

    @Override
    public void startBarcode(Object caller, boolean caps, String outTradeSn, boolean callback, String feeStr, String feeTypeStr, String yuan, String scanCode, String note, String noticeUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYsepayBarcode(caller, caps, outTradeSn, callback, feeStr, feeTypeStr, yuan, scanCode, note, noticeUrl, payKey, payIv, handler);
    }

    @Override
    public void startAliQrcode(Object caller, boolean caps, String outTradeSn, String feeStr, String feeTypeStr, String yuan, String note, String noticeUrl, String returnUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYsepayAliQrcode(caller, caps, outTradeSn, feeStr, feeTypeStr, yuan, note, noticeUrl, returnUrl, payKey, payIv, handler);
    }

    @Override
    public void startWxQrcode(Object caller, boolean caps, String outTradeSn, String feeStr, String feeTypeStr, String yuan, String note, String noticeUrl, String returnUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYsepayWxQrcode(caller, caps, outTradeSn, feeStr, feeTypeStr, yuan, note, noticeUrl, returnUrl, payKey, payIv, handler);
    }

    @Override
    public void startFacecode(Object caller, boolean caps, String outTradeSn, boolean callback, String feeStr, String feeTypeStr, String yuan, String scanCode, String note, String noticeUrl, String returnUrl, String payKey, String payIv, PayBaseHandler<PayClientResponse> handler) {
        // Repeats the body of notSupport inline, so a change to the failure reply has to be made
        // in both places. A null handler means nothing happens and the caller gets no signal at
        // all.
        if(handler != null){
            handler.onFailure(StringUtil.emptyString(),"not support");
        }
    }

    @Override
    public void startClose(Object caller, String outTradeSn, boolean callback, String authCode, String subject, String body, String terminalInfo, PayBaseHandler<PayClientResponse> handler) {
        this.client.startYsepayClose(caller, outTradeSn, callback, authCode, subject, body, terminalInfo, handler);
    }

    @Override
    public void notSupport(PayBaseHandler<PayClientResponse> handler) {
        // Reports an operation this provider lacks. It is a no-op for a null handler; otherwise
        // onFailure receives StringUtil.emptyString() and "not support" before this method
        // returns.
        if(handler != null){
            handler.onFailure(StringUtil.emptyString(),"not support");
        }
    }

}
