/*
 * Forwards IPayService calls to the PayClient methods whose names begin with startLakalapay.
 * Refund, query, payment-code payment, the two QR flows and close each pass their arguments on
 * unchanged. The two QR flows reach separate client methods rather than a shared one. Face payment
 * is refused inline with the same failure that notSupport produces, so both places must change
 * together if that failure changes.
 */
package com.telvebex.core.client.pay.impl;

import com.telvebex.core.client.pay.Interface.IPayService;
import com.telvebex.core.client.pay.PayClient;
import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.utils.StringUtil;

public class LakalapayService implements IPayService {
	/**
	 * Set only by the constructor; each forwarding method uses it without a null check.
	 */
	private PayClient client;
	
	public LakalapayService(PayClient client) {
		this.client = client;
	}
	
	@Override
	public void startRefund2(Object caller,String outTradeNo, String total_fee,
			String outRefundNo, String opUserId, String terminalType, String ip,
			String wxsubmchid,boolean isLocal,PayBaseHandler<PayClientResponse> responseHandler) {
		// Arguments keep the interface's order, with isLocal after wxsubmchid and before the
		// handler.
		client.startLakalapayRefund2(caller, outTradeNo, total_fee, outRefundNo, opUserId, terminalType, ip, wxsubmchid,isLocal, responseHandler);
		
	}

	@Override
	public void startQuery2(Object caller,String outTradeNo, boolean isFullData,
			String opUserId, String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) 
	{
		// isFullData is passed through untouched, so the client decides what a full query returns.
		client.startLakalapayQuery2(caller, outTradeNo, isFullData, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startBarcode(Object caller, boolean isOnlineTrade,
			String totalAmount, boolean conversion, String transactionId,
			String authCode, String outTradeNo, String attach, String opUserId,
			String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) 
	{
		// isOnlineTrade and conversion are passed through as given; this class makes no decision
		// based on them.
		client.startLakalapayBarcode(caller, isOnlineTrade, totalAmount, conversion, transactionId, authCode, outTradeNo, attach, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startAliQrcode(Object caller, boolean b, String transAmount,
			String billNo, String remark, String refno, String originTradeNo,
			String opUserId, String terminalType,
			String terminalId, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) 
	{
		// Uses startLakalapayAliQrcode, a separate client method from the one used by
		// startWxQrcode.
		client.startLakalapayAliQrcode(caller, b, transAmount, billNo, remark, refno, originTradeNo, opUserId, terminalType, terminalId, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startWxQrcode(Object caller, boolean isLocal,String transactionId, String totalAmount, String authCode,
			String outTradeNo, String attach,String opUserId, String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) 
	{
		// Goes to startLakalapayWxQrcode, keeping the WeChat-style argument order of the
		// interface.
		client.startLakalapayWxQrcode(caller, isLocal, transactionId, totalAmount, authCode, outTradeNo, attach,opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startFacecode(Object caller, boolean isOnlineTrade,
			String totalAmount, boolean conversion, String outTradeNo,
			String ip, String auth_code, String pid, String notifyUrl,
			String opUserId, String terminalType, String terminalId, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) 
	{
		// Repeats the body of notSupport rather than calling it; a null handler again means no
		// callback.
		if(responseHandler != null) {
			responseHandler.onFailure(StringUtil.emptyString(), "not support");
		}
	}

	@Override
	public void startClose(Object caller, String outTradeNo, boolean isLocal,
			String opUserId, String terminalType, String ip,
			String wxsubmchid, PayBaseHandler<PayClientResponse> responseHandler) 
	{
		// Close is supported here and forwards isLocal alongside the order number.
		client.startLakalapayClose(caller, outTradeNo, isLocal, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void notSupport(PayBaseHandler<PayClientResponse> responseHandler) {
		// Used by no method of this class; startFacecode has its own copy of this check.
		if(responseHandler != null) {
			responseHandler.onFailure(StringUtil.emptyString(), "not support");
		}
		
	}


	

}
