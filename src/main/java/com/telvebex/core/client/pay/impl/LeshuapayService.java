/*
 * Connects IPayService to the PayClient methods whose names begin with startLeshuapay. Every
 * operation except face payment is forwarded with its arguments in the order received, and the
 * handler gets the result from the client. Face payment goes through notSupport, which calls the
 * handler's onFailure at once.
 */
package com.telvebex.core.client.pay.impl;

import com.telvebex.core.client.pay.Interface.IPayService;
import com.telvebex.core.client.pay.PayClient;
import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.utils.StringUtil;

public class LeshuapayService implements IPayService {
	/**
	 * Given once in the constructor and never changed; forwarding methods call it without a null
	 * check.
	 */
	private PayClient client;
	
	public LeshuapayService(PayClient client) {
		this.client = client;
	}
	
	@Override
	public void startRefund2(Object caller,String outTradeNo, String total_fee,
			String outRefundNo, String opUserId, String terminalType, String ip,
			String wxsubmchid,boolean isLocal,PayBaseHandler<PayClientResponse> responseHandler) {
		// isLocal follows wxsubmchid, as in the interface, so the positional order matches what
		// the caller passed.
		client.startLeshuapayRefund2(caller, outTradeNo, total_fee, outRefundNo, opUserId, terminalType, ip, wxsubmchid,isLocal, responseHandler);
		
	}

	@Override
	public void startQuery2(Object caller,String outTradeNo, boolean isFullData,
			String opUserId, String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// The class adds nothing to the query; isFullData and the context fields reach the client
		// exactly as given.
		client.startLeshuapayQuery2(caller, outTradeNo, isFullData, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startBarcode(Object caller, boolean isOnlineTrade,
			String totalAmount, boolean conversion, String transactionId,
			String authCode, String outTradeNo, String attach, String opUserId,
			String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// isOnlineTrade and conversion are forwarded untouched, so any branching on them happens
		// in the client.
		client.startLeshuapayBarcode(caller, isOnlineTrade, totalAmount, conversion, transactionId, authCode, outTradeNo, attach, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startAliQrcode(Object caller, boolean b, String transAmount,
			String billNo, String remark, String refno, String originTradeNo,
			String opUserId, String terminalType,
			String terminalId, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// The Alipay-style QR flow gets its own client method, separate from the one startWxQrcode
		// uses.
		client.startLeshuapayAliQrcode(caller, b, transAmount, billNo, remark, refno, originTradeNo, opUserId, terminalType, terminalId, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startWxQrcode(Object caller, boolean isLocal,String transactionId, String totalAmount, String authCode,
			String outTradeNo, String attach,String opUserId, String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// Goes to startLeshuapayWxQrcode, passing each argument in the order the interface
		// declares.
		client.startLeshuapayWxQrcode(caller, isLocal, transactionId, totalAmount, authCode, outTradeNo, attach,opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startFacecode(Object caller, boolean isOnlineTrade,
			String totalAmount, boolean conversion, String outTradeNo,
			String ip, String auth_code, String pid, String notifyUrl,
			String opUserId, String terminalType, String terminalId, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// No face-payment path exists for this channel; the handler receives the not-supported
		// failure.
		notSupport(responseHandler);
		
	}

	@Override
	public void startClose(Object caller, String outTradeNo, boolean isLocal,
			String opUserId, String terminalType, String ip,
			String wxsubmchid, PayBaseHandler<PayClientResponse> responseHandler) {
		// Close is forwarded together with isLocal and the operator and terminal context.
		client.startLeshuapayClose(caller, outTradeNo, isLocal, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void notSupport(PayBaseHandler<PayClientResponse> responseHandler) {
		// A null handler makes this a no-op, leaving the caller with no callback for the refused
		// operation.
		if(responseHandler != null) {
			responseHandler.onFailure(StringUtil.emptyString(), "not support");
		}
		
	}


	

}
