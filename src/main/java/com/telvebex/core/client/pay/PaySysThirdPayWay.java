package com.telvebex.core.client.pay;

/**
 * One-letter codes identifying the third-party payment channel.
 */
public class PaySysThirdPayWay {
	public static final String Suixingfu = "X";//随行付
	public static final String PangDing = "P";//磐鼎
	public static final String Leshua = "S";//乐刷
	public static final String Saobei = "L";//扫呗
	public static final String AliWx = "G";//支付宝微信扫码 
	public static final String Duolabao = "T";//多拉汇通
	public static final String CSRCBank = "C";//巴士在线
	public static final String Lakala = "K";//拉卡拉
	public static final String Yse = "Y";//银盛
	public static final String Yufeng = "F";//渔风
}
