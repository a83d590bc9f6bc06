/*
 * Forwards IPayService calls to the PayClient methods whose names begin with startDuolabaopay.
 * Refund, query, payment-code payment and both QR entry points are passed on with their arguments
 * in the order received, and both QR entry points share one client method. Face payment and close
 * go through notSupport, which answers the handler before returning.
 */
package com.telvebex.core.client.pay.impl;

import com.telvebex.core.client.pay.Interface.IPayService;
import com.telvebex.core.client.pay.PayClient;
import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.utils.StringUtil;

public class DuolabaopayService implements IPayService {
	/**
	 * Assigned only in the constructor and used without a null check by every forwarding call.
	 */
	private PayClient client;
	
	public DuolabaopayService(PayClient client) {
		this.client = client;
	}
	
	
	@Override
	public void startRefund2(Object caller,String outTradeNo, String total_fee,
			String outRefundNo, String opUserId, String terminalType, String ip,
			String wxsubmchid,boolean isLocal,PayBaseHandler<PayClientResponse> responseHandler) {
		// isLocal is passed after wxsubmchid, matching its place in the interface signature.
		client.startDuolabaopayRefund2(caller, outTradeNo, total_fee, outRefundNo, opUserId, terminalType, ip, wxsubmchid,isLocal, responseHandler);
		
	}

	@Override
	public void startQuery2(Object caller,String outTradeNo, boolean isFullData,
			String opUserId, String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		client.startDuolabaopayQuery2(caller, outTradeNo, isFullData, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startBarcode(Object caller, boolean isOnlineTrade,
			String totalAmount, boolean conversion, String transactionId,
			String authCode, String outTradeNo, String attach, String opUserId,
			String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		client.startDuolabaopayBarcode(caller, isOnlineTrade, totalAmount, conversion, transactionId, authCode, outTradeNo, attach, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startAliQrcode(Object caller, boolean b, String transAmount,
			String billNo, String remark, String refno, String originTradeNo,
			String opUserId, String terminalType,
			String terminalId, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// startDuolabaopayQrcode also serves startWxQrcode, so a change to its parameters has to
		// suit both callers.
		client.startDuolabaopayQrcode(caller, b, transAmount, billNo, remark, refno, originTradeNo, opUserId, terminalType, terminalId, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startWxQrcode(Object caller, boolean isLocal,String transactionId, String totalAmount, String authCode,
			String outTradeNo, String attach,String opUserId, String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// Reuses the client method called by startAliQrcode, passing each argument positionally in
		// the order listed here; isLocal fills the boolean slot.
		client.startDuolabaopayQrcode(caller, isLocal, transactionId, totalAmount, authCode, outTradeNo, attach,opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startFacecode(Object caller, boolean isOnlineTrade,
			String totalAmount, boolean conversion, String outTradeNo,
			String ip, String auth_code, String pid, String notifyUrl,
			String opUserId, String terminalType, String terminalId, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// Face payment is answered with the not-supported failure; none of its arguments,
		// including notifyUrl, are used.
		notSupport(responseHandler);
		
	}

	@Override
	public void startClose(Object caller, String outTradeNo, boolean isLocal,
			String opUserId, String terminalType, String ip,
			String wxsubmchid, PayBaseHandler<PayClientResponse> responseHandler) {
		// Close requests end in onFailure here; the client is never contacted for this channel.
		notSupport(responseHandler);
		
	}

	@Override
	public void notSupport(PayBaseHandler<PayClientResponse> responseHandler) {
		if(responseHandler != null) {
			// Called synchronously, so the handler's failure code runs before the start method
			// returns.
			responseHandler.onFailure(StringUtil.emptyString(), "not support");
		}
		
	}


	

}
