/*
 * The application settings that the two storage classes persist: login state, device type, payment
 * channel, print mode and network printer details. The helper methods read the stored integers
 * back as predicates. A selection flow calls setPayChannel with a displayed label. The payment
 * code then asks getBarcodePayway or getQrcodePayway for the matching Payway. A new instance has
 * zero in every int field, so it starts with an unselected device, an unselected pay channel and
 * local printing.
 */
package com.telvebex.skzl.model.config;

import android.content.Context;

import com.telvebex.core.enums.OnlinePaywayChannel;
import com.telvebex.core.enums.Payway;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;

public class SKZLConfig {
	public boolean IsLogin;
	public String Password;
	public int DeviceType;
	public boolean IsShowQrcode;
	/**
	 * Set to 1 by setPayChannel when the label matched a channel, otherwise 0. unSelectedPayType
	 * reads this flag rather than PayChannel.
	 */
	public int PayChannelChoosed;
	/**
	 * Holds an OnlinePaywayChannel value. It is compared by equality in the channel predicates and
	 * in getPayChannelDesc.
	 */
	public int PayChannel;
	public String StoreName;
	public String StandaloneDogNo;
	public boolean IsSaas;
	public boolean IsPrintAfterPaySuccess;
	private boolean rememberAccAndPwd;
	private String account;
	private String netPrinterName;
	private boolean standaloneMode;
	private int printMode;//0 本地打印机 1网络打印机
	private int payType; //拉卡拉支付类型 1拉卡拉 2官方 3哆啦宝 4扫呗
	/**
	 * ip and port are read through notNullString, unlike the other string getters.
	 */
	private String ip;
	private String port;

	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public String getIp() {
		return StringUtil.notNullString(ip);
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort() {
		return StringUtil.notNullString(port);
	}
	public void setPort(String port) {
		this.port = port;
	}
	public boolean isRememberAccAndPwd() {
		return rememberAccAndPwd;
	}
	public void setRememberAccAndPwd(boolean rememberAccAndPwd) {
		this.rememberAccAndPwd = rememberAccAndPwd;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getNetPrinterName() {
		return netPrinterName;
	}
	public void setNetPrinterName(String netPrinterName) {
		this.netPrinterName = netPrinterName;
	}
	public boolean isStandaloneMode() {
		return standaloneMode;
	}
	public void setStandaloneMode(boolean standaloneMode) {
		this.standaloneMode = standaloneMode;
	}
	public int getPrintMode() {
		return printMode;
	}
	public void setPrintMode(int printMode) {
		this.printMode = printMode;
	}
	/**
	 * useLocalPrinter and useNetPrinter test for 0 and 1 only. Any other printMode, such as 2,
	 * makes both return false.
	 */
	public boolean useLocalPrinter() {
		return printMode == 0;
	}
	public boolean useNetPrinter() {
		return printMode == 1;
	}
	/**
	 * Needs a device of the DeviceType_Lakala type and a payType of 0 or 1, so the default 0
	 * counts the same as 1. For example, DeviceType 2 with payType 0 gives true, and payType 3
	 * gives false.
	 */
	public boolean useLakalaPayType() {
		return lakalaDevice() && (payType == 0 || payType == 1);
	}

	/**
	 * type must equal the label string from the resources in the current locale. A resource string
	 * is always the receiver of equals, so a null type just reaches the else branch. The flag is
	 * set first and reset only when nothing matches.
	 */
	public void setPayChannel(String type, Context context){
		PayChannelChoosed = 1;
		if (context.getString(R.string.pay_type_official).equals(type)) {
			PayChannel = OnlinePaywayChannel.Official.getValue();
		}
		else if (context.getString(R.string.pay_type_lakala).equals(type)) {
			PayChannel = OnlinePaywayChannel.Lakala.getValue();
		}
		else if (context.getString(R.string.pay_type_dlb).equals(type)) {
			PayChannel = OnlinePaywayChannel.Duolabao.getValue();
		}
		else if (context.getString(R.string.pay_type_lcsb).equals(type)) {
			PayChannel = OnlinePaywayChannel.Saobei.getValue();
		}
		else if (context.getString(R.string.pay_type_csrc_bank).equals(type)) {
			PayChannel = OnlinePaywayChannel.CSRCBank.getValue();
		}
		else if (context.getString(R.string.pay_type_leshua).equals(type)) {
			PayChannel = OnlinePaywayChannel.Leshua.getValue();
		}
		else if (context.getString(R.string.pay_type_suixingfu).equals(type)) {
			PayChannel = OnlinePaywayChannel.Suixingfu.getValue();
		}
		else if (context.getString(R.string.pay_type_yse).equals(type)) {
			PayChannel = OnlinePaywayChannel.Yse.getValue();
		}
		else if (context.getString(R.string.pay_type_yufeng).equals(type)) {
			PayChannel = OnlinePaywayChannel.Yufeng.getValue();
		}
		else {
			PayChannelChoosed = 0;
		}
	}

	/**
	 * The inverse of setPayChannel: a matched channel returns the same resource label that
	 * setPayChannel accepts, so the two round-trip. An unmatched value returns an empty string.
	 */
	public String getPayChannelDesc(Context context){
		if (PayChannel == OnlinePaywayChannel.Official.getValue()) {
			return context.getString(R.string.pay_type_official);
		}
		else if (PayChannel == OnlinePaywayChannel.Lakala.getValue()) {
			return context.getString(R.string.pay_type_lakala);
		}
		else if (PayChannel == OnlinePaywayChannel.Duolabao.getValue()) {
			return context.getString(R.string.pay_type_dlb);
		}
		else if (PayChannel == OnlinePaywayChannel.Saobei.getValue()) {
			return context.getString(R.string.pay_type_lcsb);
		}
		else if (PayChannel == OnlinePaywayChannel.CSRCBank.getValue()) {
			return context.getString(R.string.pay_type_csrc_bank);
		}
		else if (PayChannel == OnlinePaywayChannel.Leshua.getValue()) {
			return context.getString(R.string.pay_type_leshua);
		}
		else if (PayChannel == OnlinePaywayChannel.Suixingfu.getValue()) {
			return context.getString(R.string.pay_type_suixingfu);
		}
		else if (PayChannel == OnlinePaywayChannel.Yse.getValue()) {
			return context.getString(R.string.pay_type_yse);
		}
		else if (PayChannel == OnlinePaywayChannel.Yufeng.getValue()) {
			return context.getString(R.string.pay_type_yufeng);
		}
		else {
			return StringUtil.emptyString();
		}
	}

	/**
	 * True for any value other than 1, so a new config with 0 counts as unselected.
	 */
	public boolean unSelectedPayType(){
		return PayChannelChoosed != 1;
	}
	
	public boolean lakalaPayChannel(){
		return PayChannel == OnlinePaywayChannel.Lakala.getValue();
	}

	public boolean ysePayChannel(){
		return PayChannel == OnlinePaywayChannel.Yse.getValue();
	}
	
	public boolean yufengPayChannel(){
		return PayChannel == OnlinePaywayChannel.Yufeng.getValue();
	}
	
	public boolean aliWxPayChannel(){
		return PayChannel == OnlinePaywayChannel.Official.getValue();
	}
	
	public boolean duolabaoPayChannel(){
		return PayChannel == OnlinePaywayChannel.Duolabao.getValue();
	}
	
	public boolean saobeiPayChannel(){
		return PayChannel == OnlinePaywayChannel.Saobei.getValue();
	}
	
	public boolean leshuaPayChannel(){
		return PayChannel == OnlinePaywayChannel.Leshua.getValue();
	}
	
	public boolean suixingfuPayChannel(){
		return PayChannel == OnlinePaywayChannel.Suixingfu.getValue();
	}
	
	public boolean csrcBankPayChannel(){
		return PayChannel == OnlinePaywayChannel.CSRCBank.getValue();
	}
	
	/**
	 * Only the official channel picks between two payways by isWx. Every other channel gives a
	 * single barcode payway whatever isWx is. When no channel matches, the result stays
	 * Payway.Unknown.
	 */
	public Payway getBarcodePayway(boolean isWx){
		Payway payway = Payway.Unknown;
		if (aliWxPayChannel()) {
			payway = isWx ? Payway.WxBarcode : Payway.AliBarcode;
		}
		else if (duolabaoPayChannel()) {
			payway = Payway.DlbBarcode;
		}
		else if (saobeiPayChannel()) {
			payway = Payway.LCSBBarcode;
		}
		else if (leshuaPayChannel()) {
			payway = Payway.LeshuaBarcode;
		}
		else if (suixingfuPayChannel()) {
			payway = Payway.SxfBarcode;
		}
		else if (csrcBankPayChannel()) {
			payway = Payway.CSRCBankBarcode;
		}
		else if (lakalaPayChannel()) {
			payway = Payway.LakalaBarcode;
		}
		else if (ysePayChannel()) {
			payway = Payway.YseBarcode;
		}
		else if (yufengPayChannel()) {
			payway = Payway.YufengBarcode;
		}
		return payway;
	}
	
	/**
	 * Unlike barcode payments, most channels have separate Wx and Ali QR payways chosen by isWx.
	 * Duolabao and CSRCBank return a single QR payway. The result is Unknown when no channel
	 * predicate matches.
	 */
	public Payway getQrcodePayway(boolean isWx){
		Payway payway = Payway.Unknown;
		if (aliWxPayChannel()) {
			payway = isWx ? Payway.WxQrcode : Payway.AliQrcode;
		}
		else if (duolabaoPayChannel()) {
			payway = Payway.DlbQrcode;
		}
		else if (saobeiPayChannel()) {
			payway = isWx ? Payway.LCSBWxQrcode : Payway.LCSBAliQrcode;
		}
		else if (leshuaPayChannel()) {
			payway = isWx ? Payway.LeshuaWxQrcode : Payway.LeshuaAliQrcode;
		}
		else if (suixingfuPayChannel()) {
			payway = isWx ? Payway.SxfWxQrcode : Payway.SxfAliQrcode;
		}
		else if (csrcBankPayChannel()) {
			payway = Payway.CSRCBankQrcode;
		}
		else if (lakalaPayChannel()) {
			payway = isWx ? Payway.LakalaWxQrcode : Payway.LakalaAliQrcode;
		}
		else if (ysePayChannel()) {
			payway = isWx ? Payway.YseWxQrcode : Payway.YseAliQrcode;
		}
		else if (yufengPayChannel()) {
			payway = isWx ? Payway.YufengWxQrcode : Payway.YufengAliQrcode;
		}
		return payway;
	}
	
	/**
	 * Each device predicate compares DeviceType with one ConfigConst code.
	 */
	public boolean lakalaDevice(){
		return DeviceType == ConfigConst.DeviceType_Lakala;
	}
	
	public boolean mobileDevice(){
		return DeviceType == ConfigConst.DeviceType_Phone;
	}
	
	public boolean shangMiDevice(){
		return DeviceType == ConfigConst.DeviceType_Shangmi;
	}
	
	public boolean iPosDevice(){
		return DeviceType == ConfigConst.DeviceType_JiCai;
	}
	
	public boolean xindaluDevice(){
		return DeviceType == ConfigConst.DeviceType_Xindalu;
	}
	
	/**
	 * True only for code 0, which is the default before any device is chosen.
	 */
	public boolean unSelectedDevice(){
		return DeviceType == ConfigConst.DeviceType_UnSeleted;
	}

	public boolean shangruiDevice() {
		return DeviceType == ConfigConst.DeviceType_Shangrui;
	}
}
