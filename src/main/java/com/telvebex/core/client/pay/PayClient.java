/*
 * Builds signed form-parameter requests for a set of payment-provider endpoints and posts them
 * asynchronously through one shared OKHttpHelper. Each public method picks an endpoint template
 * and, for QR calls, a fixed type value, then hands off to a private builder for its action (QR
 * code, bar code, face code, face auth, close, Query2 or refund2). Every builder fills an
 * HttpParams with an ActionCmd and business fields, copies a subset into a TreeMap, and adds the
 * output of CommonUtil.genSign as sign. QR, bar-code, face-code and face-auth requests go through
 * startRequest, which picks saasHost or csHost by the fromNet flag and resolves a host through
 * RouteClient when that field is blank. Close, query and refund requests go through
 * startRequestWithHost, which needs the caller's host. Both paths parse the body into
 * PayClientResponse and report the request host to the PayBaseHandler, and cancelRequest stops
 * work by tag.
 */
package com.telvebex.core.client.pay;

import com.telvebex.core.domain.handler.PayBaseHandler;
import com.telvebex.core.net.HttpParams;
import com.telvebex.core.net.OKHttpAsyncHandler;
import com.telvebex.core.net.OKHttpHelper;
import com.telvebex.core.route.RouteClient;
import com.telvebex.core.route.RouteHandler;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.StringUtil;

import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Instances differ only in their two configured hosts; the HTTP helper and endpoint templates are
 * static and shared by every instance, so cancelRequest reaches requests started from any of them.
 */
public class PayClient {

	/**
	 * One helper for the whole process, taken from OKHttpHelper's pay-client factory; every post
	 * and every cancel in this class goes through it.
	 */
	private static OKHttpHelper httpHelper = OKHttpHelper.getPayClientOKHttpHelperInstance();

	/**
	 * Key string passed to every CommonUtil.genSign call in this class, so each signature depends
	 * on it; changing it changes the sign of every request kind at once.
	 */
	private static final String Default_SignKey = "&key=YOUR_SIGN_KEY";
	
	/**
	 * Endpoint templates whose single %s is replaced through String.format with the chosen host,
	 * so each template must keep exactly one %s before the path. Several actions share one
	 * template and are told apart only by ActionCmd.
	 */
	private static final String Url_CSRCBankpay = "https://%s/pay/CSRCBank.ashx";
	private static final String Url_Ysepay = "https://%s/pay/YsePay.ashx";
	private static final String Url_Tianquepay = "https://%s/pay/TianQue.ashx";
	private static final String Url_Duolabaopay = "https://%s/pay/DuolabaoPay.ashx";
	private static final String Url_Lcsbpay = "https://%s/pay/Saobei.ashx";
	private static final String Url_Leshuapay = "https://%s/pay/Leshua.ashx";
	private static final String Url_Alipay = "https://%s/pay/Alipay.ashx";
	private static final String Url_Yufengpay = "https://%s/pay/Yufeng.ashx";
	private static final String Url_Lakalapay = "https://%s/pay/Lakala.ashx";
	private static final String Url_Pangdingpay = "https://%s/pay/PangDing.ashx";
	/**
	 * Shared by the WeChat QR, bar-code, face-code, close, Query2, face Query2 and refund2 calls.
	 */
	private static final String Url_Wxpay = "https://%s/pay/WxNativePay.ashx";
	/**
	 * Only the two face-auth methods post here.
	 */
	private static final String Url_WxpayFace = "https://%s/pay/WxFacePay.ashx";

	/**
	 * Host used by startRequest when fromNet is true; when it is null or blank, each such request
	 * first looks a host up through RouteClient.
	 */
	private String saasHost;
	/**
	 * Host used by startRequest when fromNet is false, with the same lookup fallback when it is
	 * blank.
	 */
	private String csHost;
	
	/**
	 * Leaves both hosts null, so every startRequest-based call resolves its host through
	 * RouteClient; methods that take a host argument are unaffected.
	 */
	public PayClient() {
		
	}
	
	/**
	 * Either host may be null or blank, which keeps route lookup for that side only.
	 */
	public PayClient(String saasHost, String csHost) {
		this.saasHost = saasHost;
		this.csHost = csHost;
	}

	/**
	 * Sends wxfacepay-auth to the face endpoint. Only dogNo, rawdata and cuid are signed, and
	 * genSign receives them in the order cuid, dogNo, rawdata. Subject, total, body, member and
	 * biz_no are sent unsigned, so they can change without altering sign.
	 */
	public void startWxpayFaceAutInfo(Object tag, boolean fromNet, String rawData, boolean ticket, String dogNo,
			String subject, String total, String body, String outTradeNo, String cuid, String outFaceCode, PayBaseHandler<PayClientResponse> handler) {
		
		// A new HttpParams per call; apart from the static helper, no state is shared between
		// requests.
		HttpParams params = new HttpParams();
		
		params.put("ActionCmd", "wxfacepay-auth");
		params.put("rawdata", rawData);
		params.put("subject", subject);//标题
		params.put("total", total);//金额
		params.put("body", body);//备注
		params.put("member", outTradeNo);//业务订单号
		params.put("cuid", cuid);//顾客号
		params.put("biz_no", outFaceCode);//face调用来源
		params.put("dogNo", dogNo);//i孪生钥匙狗子序列号
		
		// TreeMap keeps its keys in ascending String order, so the input to genSign does not
		// depend on the order of the put calls that follow.
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		
		signParams.put("dogNo", dogNo);
		signParams.put("rawdata", rawData);
		signParams.put("cuid", cuid);
		
		// sign is added last and is not itself a member of the signed map.
		params.put("sign", CommonUtil.genSign(signParams, Default_SignKey));
		
		// Goes through startRequest, so fromNet and the instance hosts decide where the request is
		// posted, and dogNo is available for a host lookup.
		startRequest(tag, fromNet, Url_WxpayFace, dogNo, params, handler);
	}

	/**
	 * Same request as startWxpayFaceAutInfo, including the face endpoint and the three signed
	 * fields; only the ActionCmd value sxffacepay-auth differs.
	 */
	public void startSxfpayFaceAutInfo(Object tag, boolean fromNet, String rawData, boolean ticket, String dogNo,
			String subject, String total, String body, String outTradeNo, String cuid, String outFaceCode, PayBaseHandler<PayClientResponse> handler) {
		
		HttpParams params = new HttpParams();
		
		params.put("ActionCmd", "sxffacepay-auth");
		params.put("rawdata", rawData);
		params.put("subject", subject);//标题
		params.put("total", total);//金额
		params.put("body", body);//备注
		params.put("member", outTradeNo);//业务订单号
		params.put("cuid", cuid);//顾客号
		params.put("biz_no", outFaceCode);//face调用来源
		params.put("dogNo", dogNo);//i孪生钥匙狗子序列号
		
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		
		signParams.put("dogNo", dogNo);
		signParams.put("rawdata", rawData);
		signParams.put("cuid", cuid);
		
		params.put("sign", CommonUtil.genSign(signParams, Default_SignKey));
		
		startRequest(tag, fromNet, Url_WxpayFace, dogNo, params, handler);
	}
	
	/**
	 * Forwards to startFacecodeRequest with the WeChat endpoint. The builder takes ticket and
	 * foods near the end of its parameter list, so its argument order differs from this signature.
	 */
	public void startWxpayFacecode(Object tag, boolean fromNet, String facecode, boolean ticket, String dogNo,
			String subject, String total, String body, String erweima, String outTradeNo, String cuid, String outFaceCode, String foods, PayBaseHandler<PayClientResponse> handler) {

		
		startFacecodeRequest(tag, fromNet, Url_Wxpay, facecode, dogNo, subject, total, body, erweima, outTradeNo, cuid, outFaceCode, ticket, foods, handler);
	}

	/**
	 * Built inline rather than through startFacecodeRequest. It sends no openId, and it signs the
	 * face code under the key dynamicId while sending it as facecode. The signed keys reach
	 * genSign as body, cuid, dogNo, dynamicId, member, subject, total.
	 */
	public void startTianquepayFacecode(Object tag, boolean fromNet, String facecode, boolean ticket, String dogNo,
			String subject, String total, String body, String outTradeNo, String foods, String cuid, String outFaceCode, PayBaseHandler<PayClientResponse> handler) {

		HttpParams params = new HttpParams();
		
		params.put("ActionCmd", "FaceCode");
		params.put("facecode", facecode);
		params.put("subject", subject);//标题
		params.put("total", total);//金额
		params.put("body", body);//备注
		params.put("member", outTradeNo);//业务订单号
		params.put("cuid", cuid);//顾客号
		params.put("biz_no", outFaceCode);//face调用来源
		params.put("dogNo", dogNo);//i孪生钥匙狗子序列号
		params.put("ouid", foods);//上线ouid
		// report carries y when a ticket is wanted and an empty string otherwise. It is not
		// signed.
		params.put("report", ticket ? "y" : "");
		
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		
		signParams.put("dogNo", dogNo);
		signParams.put("dynamicId", facecode);
		signParams.put("subject", subject);
		signParams.put("total", total);
		signParams.put("body", body);
		signParams.put("member", outTradeNo);
		signParams.put("cuid", cuid);
		
		params.put("sign", CommonUtil.genSign(signParams, Default_SignKey));
		
		// Posts to the Tianque endpoint, which this provider's QR, bar-code, close, query and
		// refund calls also use.
		startRequest(tag, fromNet, Url_Tianquepay, dogNo, params, handler);

	}
	
	/**
	 * Shared face-code builder, reached only from startWxpayFacecode. It sends the face code,
	 * order fields, openId, ouid, biz_no and report. It signs dogNo, facecode and the five order
	 * fields, which genSign receives as body, cuid, dogNo, facecode, member, subject, total.
	 */
	private void startFacecodeRequest(Object tag, boolean fromNet, String url, String facecode, String dogNo,
			String subject, String total, String body, String erweima, String outTradeNo, String cuid, String outFaceCode, boolean ticket, String foods, PayBaseHandler<PayClientResponse> handler) {
		
		HttpParams params = new HttpParams();
		
		// This uses the same ActionCmd as the Tianque face-code request; the endpoint passed in
		// tells the two providers apart.
		params.put("ActionCmd", "FaceCode");
		params.put("facecode", facecode);
		params.put("subject", subject);//标题
		params.put("total", total);//金额
		params.put("body", body);//备注
		params.put("openId", erweima);//二维码ID
		params.put("member", outTradeNo);//业务订单号
		params.put("cuid", cuid);//顾客号
		params.put("ouid", foods);//上线ouid
		
		params.put("biz_no", outFaceCode);//face调用来源
		params.put("dogNo", dogNo);//i孪生钥匙狗子序列号
		params.put("report", ticket ? "y" : "");
		
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		
		signParams.put("dogNo", dogNo);
		signParams.put("facecode", facecode);
		signParams.put("subject", subject);
		signParams.put("total", total);
		signParams.put("body", body);
		signParams.put("member", outTradeNo);
		signParams.put("cuid", cuid);
		
		params.put("sign", CommonUtil.genSign(signParams, Default_SignKey));
		
		// dogNo is passed separately so startRequest can resolve a blank host from it.
		startRequest(tag, fromNet, url, dogNo, params, handler);
	}
	
	
	/**
	 * QR wrappers differ only in endpoint and in the value startQrcodeRequest sends as type:
	 * StringUtil.emptyString() here and for Wxpay and Duolabao, an empty literal for CSRCBank, and
	 * wxpay or alipay for providers that serve both channels from one endpoint.
	 */
	public void startAlipayQrcode(Object tag, boolean fromNet, String dynamicId, String subject, String total,
			String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {

		startQrcodeRequest(tag, fromNet, Url_Alipay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, StringUtil.emptyString(), foods, ouid, handler);
		
	}

	/**
	 * Shares the WeChat endpoint with bar-code and face-code calls; ActionCmd QRCODE keeps this
	 * request distinct.
	 */
	public void startWxpayQrcode(Object tag, boolean fromNet, String dynamicId, String subject, String total,
			String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {

		startQrcodeRequest(tag, fromNet, Url_Wxpay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, StringUtil.emptyString(), foods, ouid, handler);
		
    }

	/**
	 * Single-channel endpoint, so type is StringUtil.emptyString() as for Alipay.
	 */
	public void startDuolabaopayQrcode(Object tag, boolean fromNet, String dynamicId, String subject, String total,
			String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {

		
		startQrcodeRequest(tag, fromNet, Url_Duolabaopay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, StringUtil.emptyString(), foods, ouid, handler);
		
	}

	/**
	 * Saobei, Leshua, Tianque, Ysepay, Yufeng, Lakala and Pangding each have one endpoint for both
	 * channels, so their Wx and Ali variants post to the same URL and differ only by type wxpay or
	 * alipay.
	 */
	public void startSaobeipayWxQrcode(Object tag, boolean fromNet, String dynamicId, String subject, String total,
			String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {

		startQrcodeRequest(tag, fromNet, Url_Lcsbpay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "wxpay", foods, ouid, handler);
		
	}

	/**
	 * Ali counterpart of startSaobeipayWxQrcode: same endpoint, type alipay.
	 */
	public void startSaobeipayAliQrcode(Object tag, boolean fromNet, String dynamicId, String subject, String total,
			String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {

		
		startQrcodeRequest(tag, fromNet, Url_Lcsbpay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "alipay", foods, ouid, handler);
		
	}

	/**
	 * Leshua pair follows the Saobei pattern: one endpoint, with type choosing the channel.
	 */
	public void startLeshuapayWxQrcode(Object tag, boolean fromNet, String dynamicId, String subject,
			String total, String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {

		startQrcodeRequest(tag, fromNet, Url_Leshuapay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "wxpay", foods, ouid, handler);
		
	}

	public void startLeshuapayAliQrcode(Object tag, boolean fromNet, String dynamicId, String subject,
			String total, String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {

		
		startQrcodeRequest(tag, fromNet, Url_Leshuapay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "alipay", foods, ouid, handler);
		
	}

	/**
	 * Tianque Ali QR shares its endpoint with the Tianque face-code request, which is a separate
	 * ActionCmd.
	 */
	public void startTianquepayAliQrcode(Object tag, boolean fromNet, String dynamicId, String subject,
			String total, String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {

		
		startQrcodeRequest(tag, fromNet, Url_Tianquepay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "alipay", foods, ouid, handler);
		
	}

	public void startYsepayAliQrcode(Object tag, boolean fromNet, String dynamicId, String subject, String total,
			String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {
		

		startQrcodeRequest(tag, fromNet, Url_Ysepay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "alipay", foods, ouid, handler);
		
	}

	public void startYufengpayAliQrcode(Object tag, boolean fromNet, String dynamicId, String subject,
			String total, String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {
		
		startQrcodeRequest(tag, fromNet, Url_Yufengpay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "alipay", foods, ouid, handler);
		
	}

	public void startTianquepayWxQrcode(Object tag, boolean fromNet, String dynamicId, String subject, String total,
			String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {

		
		startQrcodeRequest(tag, fromNet, Url_Tianquepay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "wxpay", foods, ouid, handler);
		
	}

	public void startYsepayWxQrcode(Object tag, boolean fromNet, String dynamicId, String subject, String total,
			String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {
		
		
		startQrcodeRequest(tag, fromNet, Url_Ysepay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "wxpay", foods, ouid, handler);
		
	}

	public void startYufengpayWxQrcode(Object tag, boolean fromNet, String dynamicId, String subject,
			String total, String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {
		
		startQrcodeRequest(tag, fromNet, Url_Yufengpay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "wxpay", foods, ouid, handler);
		
	}

	public void startLakalapayAliQrcode(Object tag, boolean fromNet, String dynamicId, String subject,
			String total, String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {
		
		startQrcodeRequest(tag, fromNet, Url_Lakalapay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "alipay", foods, ouid, handler);
		
	}

	public void startLakalapayWxQrcode(Object tag, boolean fromNet, String dynamicId, String subject,
			String total, String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {

		
		startQrcodeRequest(tag, fromNet, Url_Lakalapay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "wxpay", foods, ouid, handler);
		
	}

	public void startPangdingpayAliQrcode(Object tag, boolean fromNet, String dynamicId, String subject,
			String total, String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {
		
		startQrcodeRequest(tag, fromNet, Url_Pangdingpay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "alipay", foods, ouid, handler);
		
		
	}

	public void startPangdingpayWxQrcode(Object tag, boolean fromNet, String dynamicId, String subject,
			String total, String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {
		
		
		startQrcodeRequest(tag, fromNet, Url_Pangdingpay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "wxpay", foods, ouid, handler);
		
	}

	/**
	 * Only QR method for this endpoint, sending an empty type.
	 */
	public void startCSRCBankpayQrcode(Object tag, boolean fromNet, String dynamicId, String subject,
			String total, String body, String outTradeNo, String member, String cuid, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {
		
		
		startQrcodeRequest(tag, fromNet, Url_CSRCBankpay, dynamicId, subject, total, body, outTradeNo, member, 
				cuid, "", foods, ouid, handler);
	}
	
	
	
	/**
	 * Posts ActionCmd QRCODE through startRequest, so fromNet picks the host side. Only dogNo and
	 * the five order fields are signed, reaching genSign as body, cuid, dogNo, member, subject,
	 * total. biz_no, type, outTradeNo and foods are sent unsigned.
	 */
	private void startQrcodeRequest(Object tag, boolean fromNet, String url, String dogNo, String subject, String total,
			String body, String member, String cuid, String bizNo, String payenv, String foods, String ouid, PayBaseHandler<PayClientResponse> handler) {
		HttpParams params = new HttpParams();
		
		// QRCODE is the only action that sends type and foods.
		params.put("ActionCmd", "QRCODE");
		
		//*********业务参数(使用订单信息填充)***************//
		params.put("subject", subject);
		params.put("total", total);
		params.put("body", body);
		params.put("member", member);//用于标志业务交易的唯一性
		params.put("cuid", cuid);
		params.put("biz_no", bizNo);
		
		//***********认证参数(使用相关APP的值来填充)********///
		params.put("dogNo", dogNo);
		params.put("type", payenv);
		
		//*****接口必须参数(使用相关值来填充)********//
		params.put("outTradeNo", ouid);//调用者订单号(可填写上级ouid)
		// foods is the only field here passed through StringUtil.notNullString before it is added.
		params.put("foods", StringUtil.notNullString(foods));//产品列表
		
		//***********签名参数(参考交易接口规范)************//
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		//认证参数
		signParams.put("dogNo", dogNo);
		//业务参数
		signParams.put("subject", subject);
		signParams.put("total", total);
		signParams.put("body", body);
		signParams.put("member", member);
		signParams.put("cuid", cuid);
		
		//最后,将签名参数添加到对应的参数列表(字段名:sign)
		params.put("sign", CommonUtil.genSign(signParams, Default_SignKey));
		// dogNo is passed again so a blank host can be resolved from it through RouteClient.
		startRequest(tag, fromNet, url, dogNo, params, handler);
	}
	
	
	/**
	 * Close wrappers post ActionCmd close to the caller's host through startRequestWithHost,
	 * bypassing saasHost, csHost and route lookup. A blank host fails at once with host lost.
	 */
	public void startAlipayClose(Object tag, String host, boolean isNet, String dogNo,
			String outTradeNo, String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		startCloseRequest(tag, host, Url_Alipay, dogNo, outTradeNo, cuidold, cuid, handler);
	}
	public void startWxpayClose(Object tag, String host, boolean isNet, String dogNo,
			String outTradeNo, String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		startCloseRequest(tag, host, Url_Wxpay, dogNo, outTradeNo, cuidold, cuid, handler);
	}
	public void startDuolabaopayClose(Object tag, String host, boolean isNet, String dogNo,
			String outTradeNo, String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		startCloseRequest(tag, host, Url_Duolabaopay, dogNo, outTradeNo, cuidold, cuid, handler);
	}
	public void startSaobeipayClose(Object tag, String host, boolean isNet, String dogNo,
			String outTradeNo, String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		startCloseRequest(tag, host, Url_Lcsbpay, dogNo, outTradeNo, cuidold, cuid, handler);
	}
	public void startLeshuapayClose(Object tag, String host, boolean isNet, String dogNo,
			String outTradeNo, String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		startCloseRequest(tag, host, Url_Leshuapay, dogNo, outTradeNo, cuidold, cuid, handler);
	}
	public void startTianquepayClose(Object tag, String host, boolean isNet, String dogNo,
			String outTradeNo, String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		startCloseRequest(tag, host, Url_Tianquepay, dogNo, outTradeNo, cuidold, cuid, handler);
	}
	public void startYsepayClose(Object tag, String host, boolean isNet, String dogNo,
			String outTradeNo, String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		startCloseRequest(tag, host, Url_Ysepay, dogNo, outTradeNo, cuidold, cuid, handler);
	}
	public void startYufengpayClose(Object tag, String host, boolean isNet, String dogNo,
			String outTradeNo, String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		startCloseRequest(tag, host, Url_Yufengpay, dogNo, outTradeNo, cuidold, cuid, handler);
	}
	public void startLakalapayClose(Object tag, String host, boolean isNet, String dogNo,
			String outTradeNo, String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		startCloseRequest(tag, host, Url_Lakalapay, dogNo, outTradeNo, cuidold, cuid, handler);
	}
	
	/**
	 * Sends and signs the same four fields. genSign receives them as cuid, cuidold, dogNo, out,
	 * because cuid is a prefix of cuidold and sorts before it.
	 */
	private void startCloseRequest(Object tag, String host, String url, String dogNo,
			String outTradeNo, String cuidold, String cuid,
			PayBaseHandler<PayClientResponse> handler) {
		
		HttpParams params = new HttpParams();
		
		// close sends no report field, unlike Query2 and refund2.
		params.put("ActionCmd", "close");
		params.put("dogNo", dogNo);
		params.put("out", outTradeNo);
		params.put("cuidold", cuidold);
		params.put("cuid", cuid);
		
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		
		signParams.put("dogNo", dogNo);
		signParams.put("out", outTradeNo);
		signParams.put("cuidold", cuidold);
		signParams.put("cuid", cuid);
		
		params.put("sign", CommonUtil.genSign(signParams, Default_SignKey));
		// The host comes from the caller, so no dogNo-based lookup is needed here.
		startRequestWithHost(tag, host, url, params, handler);
	}

	/**
	 * Bar-code wrappers differ only in the endpoint template they pass.
	 */
	public void startAlipayBarcode(Object tag, boolean fromNet, String dynamicId, boolean ticket, String dogNo,
			String subject, String total, String body, String openId, String member, String cuid, String foods, PayBaseHandler<PayClientResponse> handler) {
		startBarcodeRequest(tag, fromNet, Url_Alipay, dynamicId, dogNo, subject, total, body, openId, member, cuid, foods, ticket, handler);
	}

	public void startWxpayBarcode(Object tag, boolean fromNet, String dynamicId, boolean ticket, String dogNo,
			String subject, String total, String body, String openId, String member, String cuid, String foods, PayBaseHandler<PayClientResponse> handler) {
		startBarcodeRequest(tag, fromNet, Url_Wxpay, dynamicId, dogNo, subject, total, body, openId, member, cuid, foods, ticket, handler);
    }

	public void startDuolabaopayBarcode(Object tag, boolean fromNet, String dynamicId, boolean ticket, String dogNo,
			String subject, String total, String body, String openId, String member, String cuid, String foods, PayBaseHandler<PayClientResponse> handler) {
		startBarcodeRequest(tag, fromNet, Url_Duolabaopay, dynamicId, dogNo, subject, total, body, openId, member, cuid, foods, ticket, handler);
	}

	public void startSaobeipayBarcode(Object tag, boolean fromNet, String dynamicId, boolean ticket, String dogNo,
			String subject, String total, String body, String openId, String member, String cuid, String foods,  PayBaseHandler<PayClientResponse> handler) {
		startBarcodeRequest(tag, fromNet, Url_Lcsbpay, dynamicId, dogNo, subject, total, body, openId, member, cuid, foods, ticket, handler);
	}

	public void startLeshuapayBarcode(Object tag, boolean fromNet, String dynamicId, boolean ticket, String dogNo,
			String subject, String total, String body, String openId, String member, String cuid, String foods,  PayBaseHandler<PayClientResponse> handler) {
		startBarcodeRequest(tag, fromNet, Url_Leshuapay, dynamicId, dogNo, subject, total, body, openId, member, cuid, foods, ticket, handler);
	}

	public void startTianquepayBarcode(Object tag, boolean fromNet, String dynamicId, boolean ticket, String dogNo,
			String subject, String total, String body, String openId, String member, String cuid, String foods, PayBaseHandler<PayClientResponse> handler) {
		startBarcodeRequest(tag, fromNet, Url_Tianquepay, dynamicId, dogNo, subject, total, body, openId, member, cuid, foods, ticket, handler);
	}

	public void startYsepayBarcode(Object tag, boolean fromNet, String dynamicId, boolean ticket, String dogNo,
			String subject, String total, String body, String openId, String member, String cuid, String foods, PayBaseHandler<PayClientResponse> handler) {

		startBarcodeRequest(tag, fromNet, Url_Ysepay, dynamicId, dogNo, subject, total, body, openId, member, cuid, foods, ticket, handler);

	}

	public void startYufengpayBarcode(Object tag, boolean fromNet, String dynamicId, boolean ticket, String dogNo,
			String subject, String total, String body, String openId, String member, String cuid, String foods, PayBaseHandler<PayClientResponse> handler) {

		startBarcodeRequest(tag, fromNet, Url_Yufengpay, dynamicId, dogNo, subject, total, body, openId, member, cuid, foods, ticket, handler);

	}

	public void startLakalapayBarcode(Object tag, boolean fromNet, String dynamicId, boolean ticket, String dogNo,
			String subject, String total, String body, String openId, String member, String cuid, String foods, PayBaseHandler<PayClientResponse> handler) {

		startBarcodeRequest(tag, fromNet, Url_Lakalapay, dynamicId, dogNo, subject, total, body, openId, member, cuid, foods, ticket, handler);

	}
	
	public void startCSRCBankpayBarcode(Object tag, boolean fromNet, String dynamicId, boolean ticket, String dogNo,
			String subject, String total, String body, String openId, String member, String cuid, String foods, PayBaseHandler<PayClientResponse> handler) {
		
		startBarcodeRequest(tag, fromNet, Url_CSRCBankpay, dynamicId, dogNo, subject, total, body, openId, member, cuid, foods, ticket, handler);
	}
	
	/**
	 * Posts ActionCmd BarCode through startRequest. dogNo, dynamicId and the five order fields are
	 * signed and reach genSign as body, cuid, dogNo, dynamicId, member, subject, total; dogNo
	 * comes before dynamicId because o sorts before y. biz_no, outTradeNo and report are sent
	 * unsigned.
	 */
	private void startBarcodeRequest(Object tag, boolean fromNet, String url, String dynamicId, String dogNo,
			String subject, String total, String body, String member, String outTradeNo, String cuid, String bizNo, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		HttpParams params = new HttpParams();
		
		params.put("ActionCmd", "BarCode");
		
		//*********业务参数(使用订单信息填充)***************//
		params.put("dynamicId", dynamicId);
		
		params.put("subject", subject);
		params.put("total", total);
		params.put("body", body);
		
		params.put("member", member);//用于标志业务交易的唯一性
		params.put("cuid", cuid);
		params.put("biz_no", bizNo);
		
		//***********认证参数(使用相关APP的值来填充)********///
		params.put("dogNo", dogNo);
		
		//*****接口必须参数(使用相关值来填充)********//
		params.put("outTradeNo", outTradeNo);//调用者订单号(可填写上级ouid)
		
		// y asks for a ticket and an empty string asks for none. The value is not signed.
		params.put("report", ticket ? "y" : "");//是否小票
		
		//***********签名参数(参考交易接口规范)************//
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		
		//认证参数
		signParams.put("dogNo", dogNo);
		//业务参数
		signParams.put("dynamicId", dynamicId);
		signParams.put("subject", subject);
		signParams.put("total", total);
		signParams.put("body", body);
		signParams.put("member", member);
		signParams.put("cuid", cuid);
		
		//最后,将签名参数添加到对应的参数列表(字段名:sign)
		params.put("sign", CommonUtil.genSign(signParams, Default_SignKey));
		
		// Same routing as the QR builder: fromNet chooses the host side, and dogNo drives any
		// lookup.
		startRequest(tag, fromNet, url, dogNo, params, handler);
	}
	
	
	/**
	 * Query2 wrappers take the host explicitly, as close and refund do, and pass ticket through as
	 * the report flag.
	 */
	public void startAlipayQuery2(Object tag, String host, boolean ticket, String dogNo, String out, String cuidold,
			String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_Alipay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}

	public void startWxpayQuery2(Object tag, String host, boolean ticket, String dogNo, String out, String cuidold,
			String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_Wxpay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}
	
	
	
	/**
	 * Differs from startWxpayQuery2 only in using the face-query builder, which sends ActionCmd
	 * Query2-Face to the same WeChat endpoint.
	 */
	public void startWxpayFaceQuery2(Object tag, String host, boolean ticket, String dogNo, String out, String cuidold,
			String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startFaceQuery2Request(tag, host, Url_Wxpay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}

	public void startDuolabaopayQuery2(Object tag, String host, boolean ticket, String dogNo, String out,
			String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_Duolabaopay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}

	public void startSaobeipayQuery2(Object tag, String host, boolean ticket, String dogNo, String out, String cuidold,
			String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_Lcsbpay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}

	public void startLeshuapayQuery2(Object tag, String host, boolean ticket, String dogNo, String out, String cuidold,
			String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_Leshuapay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}

	public void startTianquepayQuery2(Object tag, String host, boolean ticket, String dogNo, String out,
			String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_Tianquepay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}

	public void startYsepayQuery2(Object tag, String host, boolean ticket, String dogNo, String out, String cuidold,
			String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_Ysepay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}

	public void startYufengpayQuery2(Object tag, String host, boolean ticket, String dogNo, String out,
			String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_Yufengpay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}

	public void startLakalapayQuery2(Object tag, String host, boolean ticket, String dogNo, String out, String cuidold,
			String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_Lakalapay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}

	public void startPangdingpayQuery2(Object tag, String host, boolean ticket, String dogNo, String out,
			String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_Pangdingpay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}

	public void startCSRCBankpayQuery2(Object tag, String host, boolean ticket, String dogNo, String out,
			String cuidold, String cuid, PayBaseHandler<PayClientResponse> handler) {
		
		startQuery2Request(tag, host, Url_CSRCBankpay, dogNo, out, cuidold, cuid, ticket, handler);
		
	}
	
	
	/**
	 * Sends the same four signed fields as close plus an unsigned report. genSign receives the
	 * keys as cuid, cuidold, dogNo, out.
	 */
	private void startQuery2Request(Object tag, String host, String url, String dogNo, String out,
			String cuidold, String cuid, boolean report, PayBaseHandler<PayClientResponse> handler) {
		
		HttpParams params = new HttpParams();
		
		params.put("ActionCmd", "Query2");
		params.put("dogNo", dogNo);
		params.put("out", out);
		params.put("cuidold", cuidold);
		params.put("cuid", cuid);
		// report is y only when the caller asked for a ticket; otherwise it is empty.
		params.put("report", report ? "y" : "");
		
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		
		signParams.put("dogNo", dogNo);
		signParams.put("out", out);
		signParams.put("cuidold", cuidold);
		signParams.put("cuid", cuid);
		
		params.put("sign", CommonUtil.genSign(signParams, Default_SignKey));
		
		startRequestWithHost(tag, host, url, params, handler);
	}
	
	/**
	 * Matches startQuery2Request except for the ActionCmd value, so the two should be kept in step
	 * if their fields change.
	 */
	private void startFaceQuery2Request(Object tag, String host, String url, String dogNo, String out,
			String cuidold, String cuid, boolean report, PayBaseHandler<PayClientResponse> handler) {
		
		HttpParams params = new HttpParams();
		
		params.put("ActionCmd", "Query2-Face");
		params.put("dogNo", dogNo);
		params.put("out", out);
		params.put("cuidold", cuidold);
		params.put("cuid", cuid);
		params.put("report", report ? "y" : "");
		
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		
		signParams.put("dogNo", dogNo);
		signParams.put("out", out);
		signParams.put("cuidold", cuidold);
		signParams.put("cuid", cuid);
		
		params.put("sign", CommonUtil.genSign(signParams, Default_SignKey));
		
		startRequestWithHost(tag, host, url, params, handler);
	}
	
	
	/**
	 * Refund wrappers forward amount and reason as strings; no parsing or range check happens in
	 * this class.
	 */
	public void startAlipayRefund2(Object tag, String host, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		startRefund2Request(tag, host, Url_Alipay, dogNo, refundAmt, reason, outTradeNo, cuidold, cuid, ticket, handler);
	}

	public void startWxpayRefund2(Object tag, String host, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		startRefund2Request(tag, host, Url_Wxpay, dogNo, refundAmt, reason, outTradeNo, cuidold, cuid, ticket, handler);
	}
	
	

	public void startDuolabaopayRefund2(Object tag, String host, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		startRefund2Request(tag, host, Url_Duolabaopay, dogNo, refundAmt, reason, outTradeNo, cuidold, cuid, ticket, handler);
		
	}

	public void startSaobeipayRefund2(Object tag, String host, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		startRefund2Request(tag, host, Url_Lcsbpay, dogNo, refundAmt, reason, outTradeNo, cuidold, cuid, ticket, handler);
		
	}

	public void startLeshuapayRefund2(Object tag, String host, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		startRefund2Request(tag, host, Url_Leshuapay, dogNo, refundAmt, reason, outTradeNo, cuidold, cuid, ticket, handler);
		
	}

	public void startTianquepayRefund2(Object tag, String host, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		startRefund2Request(tag, host, Url_Tianquepay, dogNo, refundAmt, reason, outTradeNo, cuidold, cuid, ticket, handler);
		
	}

	public void startYsepayRefund2(Object tag, String host, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		startRefund2Request(tag, host, Url_Ysepay, dogNo, refundAmt, reason, outTradeNo, cuidold, cuid, ticket, handler);
		
	}

	public void startYufengpayRefund2(Object tag, String host, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		startRefund2Request(tag, host, Url_Yufengpay, dogNo, refundAmt, reason, outTradeNo, cuidold, cuid, ticket, handler);
		
	}

	public void startLakalapayRefund2(Object tag, String host, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		startRefund2Request(tag, host, Url_Lakalapay, dogNo, refundAmt, reason, outTradeNo, cuidold, cuid, ticket, handler);
		
	}

	public void startPangdingpayRefund2(Object tag, String host, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		startRefund2Request(tag, host, Url_Pangdingpay, dogNo, refundAmt, reason, outTradeNo, cuidold, cuid, ticket, handler);
		
	}

	
	/**
	 * Signs amount and reason along with the query keys, in the order amount, cuid, cuidold,
	 * dogNo, out, reason, so a different amount or reason gives a different sign. report is sent
	 * unsigned.
	 */
	private void startRefund2Request(Object tag, String host, String url, String dogNo, String refundAmt, String reason,
			String outTradeNo, String cuidold, String cuid, boolean ticket, PayBaseHandler<PayClientResponse> handler) {
		
		HttpParams params = new HttpParams();
		
		params.put("ActionCmd", "refund2");
		params.put("dogNo", dogNo);
		params.put("out", outTradeNo);
		params.put("cuidold", cuidold);
		params.put("cuid", cuid);
		// The amount goes out exactly as supplied, so its format is whatever the caller passes.
		params.put("amount", refundAmt);
		params.put("reason", reason);
		params.put("report", ticket ? "y" : "");
		
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		
		signParams.put("dogNo", dogNo);
		signParams.put("out", outTradeNo);
		signParams.put("cuidold", cuidold);
		signParams.put("cuid", cuid);
		signParams.put("amount", refundAmt);
		signParams.put("reason", reason);
		
		params.put("sign", CommonUtil.genSign(signParams, Default_SignKey));
		
		// Refunds, like close and Query2, need a known host and never trigger a route lookup.
		startRequestWithHost(tag, host, url, params, handler);
	}
	
	
	
	/**
	 * Picks the host source by fromNet: saasHost with RouteClient.getSaaSPayHost as fallback, or
	 * csHost with RouteClient.getCSPayHost. The same tag goes to the lookup and to the post, so
	 * cancelRequest with that tag reaches either stage.
	 */
	private void startRequest(Object tag, boolean fromNet, String url, String dogNo, HttpParams params, final PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
		// Built before any branch so the direct path and the lookup path report through the same
		// handler.
		OKHttpAsyncHandler responseHandler = new OKHttpAsyncHandler() {
			
			@Override
			public void onFailure(Call call, Response response, String info, Exception e) {
				if (payClientResponseBaseHandler != null) {
					// route lookup failures report without a call
					String host = call != null ? call.request().url().host() : StringUtil.emptyString();
					// After a failed lookup, info already holds the route message combined with
					// the AP tag, and e is null.
					payClientResponseBaseHandler.onFailure(host, info, e);
				}
			}
			
			@Override
			public void onSuccess(Call call, Response response, boolean isCache,
					String result) {
				if (payClientResponseBaseHandler != null) {
					// Any HTTP success arrives here; whether the payment itself succeeded is left
					// to the parsed PayClientResponse and the handler.
					PayClientResponse payResponse = PayClientResponse.parseJsonResponse(result);
					payClientResponseBaseHandler.onSuccess(call.request().url().host(), payResponse.getResultMsg(), payResponse);
				}
			}
		};
		if (fromNet) {
			if (StringUtil.isNullOrTrimEmpty(saasHost)) {
				// The SaaS lookup is keyed by the account that parseTAccountFromSaasDogNo extracts
				// from dogNo, while the CS lookup below takes dogNo unchanged.
				RouteClient.getSaaSPayHost(tag, RouteClient.parseTAccountFromSaasDogNo(dogNo), new RouteHandler() {
					@Override
					public void onSuccess(Response response, String host) {
						// The looked-up host fills %s for this request only; it is not written to
						// saasHost, so the next call looks it up again.
						httpHelper.startAsyncPostRequest(tag, String.format(url, host), params, responseHandler);
					}
					
					@Override
					public void onFailure(Response response, String info) {
						// A failed lookup has no Call, so null is passed and the shared onFailure
						// reports an empty host. With info timeout and AP tag X, info becomes
						// timeout(X).
						responseHandler.onFailure(null, response, String.format(Locale.CHINA, "%s(%s)", info, OKHttpHelper.getApTag(response)), null);
					}
				});
			} else {
				// A non-blank saasHost skips the lookup entirely.
				httpHelper.startAsyncPostRequest(tag, String.format(url, saasHost), params, responseHandler);
			}
		} else {
			// isNullOrTrimEmpty treats a host of only whitespace like a missing one.
			if (StringUtil.isNullOrTrimEmpty(csHost)) {
				RouteClient.getCSPayHost(tag, dogNo, new RouteHandler() {
					
					@Override
					public void onSuccess(Response response, String host) {
						// As on the SaaS side, the looked-up host serves this request only and is
						// not stored in csHost.
						httpHelper.startAsyncPostRequest(tag, String.format(url, host), params, responseHandler);
					}
					
					@Override
					public void onFailure(Response response, String info) {
						// Same failure shape as the SaaS lookup: a null Call, info suffixed with
						// the AP tag in parentheses, and no exception.
						responseHandler.onFailure(null, response, String.format(Locale.CHINA, "%s(%s)", info, OKHttpHelper.getApTag(response)), null);
					}
				});
			} else {
				httpHelper.startAsyncPostRequest(tag, String.format(url, csHost), params, responseHandler);
			}
		}
	}
	
	
	/**
	 * Serves close, Query2 and refund2, which all need a known host. A null or blank host is
	 * reported as host lost through onFailure, with an empty host and a new Exception, and nothing
	 * is sent; with no handler the method simply returns.
	 */
	private void startRequestWithHost(Object tag, String host, String url, HttpParams params, final PayBaseHandler<PayClientResponse> payClientResponseBaseHandler) {
		if (StringUtil.isNullOrTrimEmpty(host)) {
			if (payClientResponseBaseHandler != null) {
				payClientResponseBaseHandler.onFailure(StringUtil.emptyString(), "host lost", new Exception("host lost"));
			}
			// Returning here means no HTTP request and no route lookup happen for this call.
			return;
		}
		OKHttpAsyncHandler responseHandler = new OKHttpAsyncHandler() {
			
			@Override
			public void onFailure(Call call, Response response, String info, Exception e) {
				// Without a Call this falls back to the host the caller gave, unlike startRequest,
				// which reports an empty host.
				if (payClientResponseBaseHandler != null) {
					// call is null when the request could not be built
					payClientResponseBaseHandler.onFailure(call != null ? call.request().url().host() : host, info, e);
				}
			}
			
			@Override
			public void onSuccess(Call call, Response response, boolean isCache,
					String result) {
				if (payClientResponseBaseHandler != null) {
					// Parsing and reporting follow the success path of startRequest.
					PayClientResponse payResponse = PayClientResponse.parseJsonResponse(result);
					payClientResponseBaseHandler.onSuccess(call.request().url().host(), payResponse.getResultMsg(), payResponse);
				}
			}
		};
		// The host is used as passed; a value with surrounding spaces passes the blank check and
		// is formatted in unchanged.
		httpHelper.startAsyncPostRequest(tag, String.format(url, host), params, responseHandler);
	}
	
	
	/**
	 * Static because the helper is static; it cancels both the HTTP calls and the pending host
	 * lookups that carry the tag. A request still waiting on RouteClient has no HTTP call yet, so
	 * cancelling only the helper would leave that lookup free to start a post later.
	 */
	public static void cancelRequest(Object requestTag) {
		httpHelper.cancel(requestTag);
		RouteClient.cancelRequest(requestTag);
	}
}
