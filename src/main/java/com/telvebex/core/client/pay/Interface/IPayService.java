/*
 * Declares the operations a payment channel exposes: refunding, querying and closing an order,
 * several ways of taking a payment, and notSupport for answering an operation a channel does not
 * handle. Every method returns void, so a caller learns the outcome only through the
 * PayBaseHandler it passes in. Implementations such as AlipayService hold a PayClient and either
 * forward each call to a channel-specific client method or call notSupport.
 */
package com.telvebex.core.client.pay.Interface;

import com.telvebex.core.client.pay.PayClientResponse;
import com.telvebex.core.domain.handler.PayBaseHandler;

/**
 * Each start method takes the caller object first, then the operation's own fields, then opUserId,
 * terminalType and wxsubmchid, and always takes the handler last; a new context field has to be
 * added to every signature and to every implementation.
 */
public interface IPayService {
		
	/**
	 * 退货
	 */
	void startRefund2(Object caller,String outTradeNo,String total_fee,
            String outRefundNo,String opUserId,String terminalType,String ip,String wxsubmchid,boolean isLocal,
            PayBaseHandler<PayClientResponse> responseHandler);
	/**
	 * 查询订单
	 */
	void startQuery2(Object caller,String outTradeNo, boolean isFullData,String opUserId,String terminalType,String ip,String wxsubmchid,
      PayBaseHandler<PayClientResponse> responseHandler);
	/**
	 * 付款码交易
	 */
	void startBarcode(Object caller,boolean isOnlineTrade,String totalAmount,boolean conversion
			, String transactionId, String authCode, String outTradeNo, String attach,String opUserId,String terminalType,String ip,String wxsubmchid
			,PayBaseHandler<PayClientResponse> responseHandler);
	/**
	 * 支付宝扫描付款码支付及csrc银联付款
	 */
	void startAliQrcode(Object caller, boolean b, String transAmount, String billNo, String remark, String refno,
                       String originTradeNo, String opUserId,
                       String terminalType, String ip, String wxsubmchid, PayBaseHandler<PayClientResponse> responseHandler);
	/**
	 * 微信二维码扫描付款码支付
	 */
	void startWxQrcode(Object caller, boolean isLocal, String transactionId, String totalAmount, String authCode, String outTradeNo,
                      String attach,String opUserId, String terminalType, String ip, String wxsubmchid, PayBaseHandler<PayClientResponse> responseHandler);
	/**
	 * 刷脸支付
	 */
	void startFacecode(Object caller,boolean b, String totalAmount, boolean c, String outTradeNo, String ip
			, String auth_code, String pid, String notifyUrl,String opUserId,String terminalType, String terminalId,String wxsubmchid, PayBaseHandler<PayClientResponse> responseHandler);
	/**
	 * 订单撤销
	 */
	void startClose(Object caller,String outTradeNo, boolean isLocal,String opUserId,String terminalType,String ip,String wxsubmchid,PayBaseHandler<PayClientResponse> responseHandler);

	/**
	 * 通知回调该操作不受支持
	 */
	void notSupport(PayBaseHandler<PayClientResponse> responseHandler);
	
}
