/*
 * Picks the IPayService implementation for a payment, either from an online pay channel plus the
 * isWxChannel flag or from a Payway value. It also reports whether a QR payway uses the Wx side.
 * Each lookup has a short form that builds a fresh PayClient and a long form that takes one, so
 * callers can share a client across services. A channel or payway that matches no branch yields
 * null, which callers must check before use.
 */
package com.telvebex.core.client.pay;

import com.telvebex.core.client.pay.Interface.IPayService;
import com.telvebex.core.client.pay.impl.AlipayService;
import com.telvebex.core.client.pay.impl.CSRCBankpayService;
import com.telvebex.core.client.pay.impl.DuolabaopayService;
import com.telvebex.core.client.pay.impl.LakalapayService;
import com.telvebex.core.client.pay.impl.LeshuapayService;
import com.telvebex.core.client.pay.impl.PangdingpayService;
import com.telvebex.core.client.pay.impl.SaobeipayService;
import com.telvebex.core.client.pay.impl.TianquepayService;
import com.telvebex.core.client.pay.impl.WxpayService;
import com.telvebex.core.client.pay.impl.YsepayService;
import com.telvebex.core.client.pay.impl.YufengpayService;
import com.telvebex.core.enums.OnlinePaywayChannel;
import com.telvebex.core.enums.Payway;

public class PayServiceManager {
	
	public static IPayService GetPayServiceByOnlinePaywayChannel(OnlinePaywayChannel payChannel,boolean isWxChannel){
		// Each call creates a new PayClient; pass one to the three-argument form to reuse it.
		return GetPayServiceByOnlinePaywayChannel(payChannel,isWxChannel,new PayClient());
	}
	
	public static IPayService GetPayServiceByOnlinePaywayChannel(OnlinePaywayChannel payChannel,boolean isWxChannel,PayClient payClient) {
		// Stays null when payChannel matches no branch, which includes a null channel.
		IPayService payService = null;
		if(payChannel == OnlinePaywayChannel.Official){
			// The flag matters only for Official, where it splits between WxpayService and
			// AlipayService; every other channel ignores it.
			if (isWxChannel) {
				payService = new WxpayService(payClient);
			} else {
				payService = new AlipayService(payClient);
			} 
		}else if(payChannel == OnlinePaywayChannel.Duolabao){
			payService = new DuolabaopayService(payClient);
		}else if(payChannel == OnlinePaywayChannel.Leshua){
			payService = new LeshuapayService(payClient);
		}else if(payChannel == OnlinePaywayChannel.Saobei){
			payService = new SaobeipayService(payClient);
		}else if(payChannel == OnlinePaywayChannel.Suixingfu){
			// The names differ here: the Suixingfu channel is served by TianquepayService.
			payService = new TianquepayService(payClient);
		}else if(payChannel == OnlinePaywayChannel.Pangding){
			payService = new PangdingpayService(payClient);
		}else if(payChannel == OnlinePaywayChannel.CSRCBank){
			payService = new CSRCBankpayService(payClient);
 		}else if(payChannel == OnlinePaywayChannel.Lakala){
			payService = new LakalapayService(payClient);
		}else if(payChannel == OnlinePaywayChannel.Yse){
			payService = new YsepayService(payClient);
		}else if(payChannel == OnlinePaywayChannel.Yufeng){
			payService = new YufengpayService(payClient);
		}
		return payService;
	}
	
	public static IPayService GetPayServiceByPayway(Payway payway){
		return GetPayServiceByPayway(payway,new PayClient());
	}
	
	/**
	 * Payways are grouped by provider; refund values route only for the Ali, Wx, Dlb, Leshua and
	 * LCSB groups. Later providers list only QR and barcode payways, and Pd lists only PdQrcode,
	 * so any other value returns null.
	 */
	public static IPayService GetPayServiceByPayway(Payway payway,PayClient payClient){
		IPayService payService = null;
		// The Ali and Wx payways go to the same two services that the Official channel splits
		// between above.
		if(payway == Payway.AliQrcode||payway == Payway.AliBarcode||payway == Payway.AliRefund){
			payService = new AlipayService(payClient);
		}else if(payway == Payway.WxQrcode||payway == Payway.WxBarcode||payway == Payway.WxRefund){
			payService = new WxpayService(payClient);
		}else if(payway == Payway.DlbQrcode||payway == Payway.DlbBarcode || payway == Payway.DlbRefund){
			payService = new DuolabaopayService(payClient);
		}else if(payway == Payway.LeshuaAliQrcode||payway == Payway.LeshuaWxQrcode || payway == Payway.LeshuaBarcode || payway == Payway.LeshuaRefund){
			payService = new LeshuapayService(payClient);
		}else if(payway == Payway.LCSBAliQrcode||payway == Payway.LCSBWxQrcode || payway == Payway.LCSBBarcode || payway == Payway.LCSBRefund){
			payService = new SaobeipayService(payClient);
		}else if(payway == Payway.SxfAliQrcode||payway == Payway.SxfWxQrcode || payway == Payway.SxfBarcode){
			payService = new TianquepayService(payClient);
		}else if(payway == Payway.PdQrcode){
			payService = new PangdingpayService(payClient);
		}else if(payway == Payway.CSRCBankQrcode||payway == Payway.CSRCBankBarcode){
			payService = new CSRCBankpayService(payClient);
		}else if(payway == Payway.LakalaAliQrcode||payway == Payway.LakalaWxQrcode || payway == Payway.LakalaBarcode){
			payService = new LakalapayService(payClient);
		}else if(payway == Payway.YseAliQrcode||payway == Payway.YseWxQrcode || payway == Payway.YseBarcode){
			payService = new YsepayService(payClient);
		}else if(payway == Payway.YufengAliQrcode||payway == Payway.YufengWxQrcode || payway == Payway.YufengBarcode){
			payService = new YufengpayService(payClient);
		}
		return payService;
	}
	
	/**
	 * Returns true for the Wx QR payways and for DlbQrcode, PdQrcode and CSRCBankQrcode, which
	 * have no Ali variant listed; the Ali QR payways return false.
	 */
	public static boolean useWxQrcode(Payway payway){
		if(payway == Payway.AliQrcode ){
			return false;
		}else if(payway == Payway.WxQrcode){
			return true;
		}else if(payway == Payway.DlbQrcode){
			return true;
		}else if(payway == Payway.LeshuaAliQrcode){
			return false;
		}else if(payway == Payway.LeshuaWxQrcode){
			return true;
		}else if(payway == Payway.LCSBAliQrcode){
			return false;
		}else if(payway == Payway.LCSBWxQrcode){
			return true;
		}else if(payway == Payway.SxfAliQrcode){
			return false;
		}else if(payway == Payway.SxfWxQrcode){
			return true;
		}else if(payway == Payway.PdQrcode){
			return true;
		}else if(payway == Payway.CSRCBankQrcode){
			return true;
		}else if(payway == Payway.LakalaWxQrcode){
			return true;
		}else if(payway == Payway.LakalaAliQrcode){
			return false;
		}else if(payway == Payway.YseWxQrcode){
			return true;
		}else if(payway == Payway.YseAliQrcode){
			return false;
		}else if(payway == Payway.YufengWxQrcode){
			return true;
		}else if(payway == Payway.YufengAliQrcode){
			return false;
		}
		// Barcode, refund and unlisted payways also fall through to false, so false on its own
		// does not mean an Ali QR code.
		return false;
	}
	
}
