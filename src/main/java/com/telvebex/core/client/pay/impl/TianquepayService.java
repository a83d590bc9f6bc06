/*
 * Forwards every IPayService operation to the PayClient methods whose names begin with
 * startTianquepay, including face payment. Most methods pass their arguments in the order they
 * arrive. startFacecode is the exception: it reorders some arguments and drops one. notSupport
 * remains part of the contract, but no method in this class calls it.
 */
package com.telvebex.core.client.pay.impl;

import com.telvebex.core.client.pay.Interface.IPayService;
import com.telvebex.core.client.pay.PayClient;
import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.utils.StringUtil;

public class TianquepayService implements IPayService {
	/**
	 * Set once by the constructor and used by each method without a null check.
	 */
	private PayClient client;
	
	public TianquepayService(PayClient client) {
		this.client = client;
	}
	
	@Override
	public void startRefund2(Object caller,String outTradeNo, String total_fee,
			String outRefundNo, String opUserId, String terminalType, String ip,
			String wxsubmchid,boolean isLocal,PayBaseHandler<PayClientResponse> responseHandler) {
		// isLocal follows wxsubmchid, the position it has in IPayService.startRefund2.
		client.startTianquepayRefund2(caller, outTradeNo, total_fee, outRefundNo, opUserId, terminalType, ip, wxsubmchid,isLocal, responseHandler);
		
	}

	@Override
	public void startQuery2(Object caller,String outTradeNo, boolean isFullData,
			String opUserId, String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// The query is forwarded as is; isFullData decides nothing here.
		client.startTianquepayQuery2(caller, outTradeNo, isFullData, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startBarcode(Object caller, boolean isOnlineTrade,
			String totalAmount, boolean conversion, String transactionId,
			String authCode, String outTradeNo, String attach, String opUserId,
			String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// isOnlineTrade and conversion are forwarded unchanged with the rest of the barcode
		// fields.
		client.startTianquepayBarcode(caller, isOnlineTrade, totalAmount, conversion, transactionId, authCode, outTradeNo, attach, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startAliQrcode(Object caller, boolean b, String transAmount,
			String billNo, String remark, String refno, String originTradeNo,
			String opUserId, String terminalType,
			String terminalId, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// The Alipay-style QR flow goes to its own client method, startTianquepayAliQrcode.
		client.startTianquepayAliQrcode(caller, b, transAmount, billNo, remark, refno, originTradeNo, opUserId, terminalType, terminalId, wxsubmchid, responseHandler);
		
	}

	@Override
	public void startWxQrcode(Object caller, boolean isLocal,String transactionId, String totalAmount, String authCode,
			String outTradeNo, String attach,String opUserId, String terminalType, String ip, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// Goes to startTianquepayWxQrcode with the interface's argument order kept.
		client.startTianquepayWxQrcode(caller, isLocal, transactionId, totalAmount, authCode, outTradeNo, attach,opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	/**
	 * Forwarding reorders the trailing fields: after pid the client receives opUserId, then
	 * wxsubmchid, then terminalType and terminalId, unlike the interface order. Any change to
	 * either signature has to keep this mapping by position.
	 */
	@Override
	public void startFacecode(Object caller, boolean isOnlineTrade,
			String totalAmount, boolean conversion, String outTradeNo,
			String ip, String auth_code, String pid, String notifyUrl,
			String opUserId, String terminalType, String terminalId, String wxsubmchid,
			PayBaseHandler<PayClientResponse> responseHandler) {
		// notifyUrl is not passed on
		client.startTianquepayFacecode(caller, isOnlineTrade, totalAmount, conversion, outTradeNo, ip, auth_code, pid, opUserId, wxsubmchid, terminalType, terminalId, responseHandler);
		
	}

	@Override
	public void startClose(Object caller, String outTradeNo, boolean isLocal,
			String opUserId, String terminalType, String ip,
			String wxsubmchid, PayBaseHandler<PayClientResponse> responseHandler) {
		// Close is forwarded, so this channel supports closing an order with isLocal and context
		// passed through.
		client.startTianquepayClose(caller, outTradeNo, isLocal, opUserId, terminalType, ip, wxsubmchid, responseHandler);
		
	}

	@Override
	public void notSupport(PayBaseHandler<PayClientResponse> responseHandler) {
		// A null handler turns this into a no-op with no callback.
		if(responseHandler != null) {
			responseHandler.onFailure(StringUtil.emptyString(), "not support");
		}
		
	}


	

}
