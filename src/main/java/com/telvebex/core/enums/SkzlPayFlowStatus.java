/*
 * Pay-flow status codes: -1 is unknown, 0 is unpaid, 11 to 19 are per-channel successes and 21 to
 * 29 are the matching cancel-or-refund codes. The last digit pairs them, for example Ali 11 with
 * 21 and Lakala 19 with 29.
 */
package com.telvebex.core.enums;

public enum SkzlPayFlowStatus {
	Unknown(-1),
	Default(0),    //未支付
	AliSuccess(11),
	WxSuccess(12),
	DlbSuccess(13),        //哆啦宝
	LcsbSuccess(14),    //扫呗
	LeshuaSuccess(15),  //乐刷
	SxfSuccess(16),        //随行付
	PangDingSuccess(17),//螃蟹
	CSRCBankSuccess(18),//长沙银行
	LakalaSuccess(19),    //拉卡拉
	AliCancelOrRefund(21),
	WxCancelOrRefund(22),
	DlbCancelOrRefund(23),
	LcsbCancelOrRefund(24),
	LeshuaCancelOrRefund(25),
	SxfCancelOrRefund(26),
	PangDingCancelOrRefund(27),
	CSRCBankCancelOrRefund(28),
	LakalaCancelOrRefund(29),
	/**
	 * Channels past nine leave the two-digit scheme. Success codes start at 1001 and
	 * cancel-or-refund codes at 3001, paired by offset: Yse 1001/3001, Yufeng 1002/3002.
	 */
	YseSuccess(1001),
	YseCancelOrRefund(3001),
	YufengSuccess(1002),
	YufengCancelOrRefund(3002);
	
	private int value;
	
	SkzlPayFlowStatus(int v) {
		value = v;
	}
	
	public int getValue() {
		return value;
	}
}
