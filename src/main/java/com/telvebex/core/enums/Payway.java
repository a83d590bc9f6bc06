/*
 * Payment and refund methods as a plain enum with no explicit codes, so a constant is identified
 * only by its name or its ordinal.
 */
package com.telvebex.core.enums;

public enum Payway {
	AliBarcode, AliQrcode, WxBarcode, WxQrcode, WxFace, YccyCSWxCard, YccySaaSCard,
    YinLianCard, Cash,
    LakalaScan, DlbBarcode, DlbQrcode, LCSBBarcode, LCSBWxQrcode, LCSBAliQrcode,
	LeshuaBarcode, LeshuaWxQrcode, LeshuaAliQrcode,
    AliRefund, WxRefund,
    DlbRefund, LCSBRefund, LeshuaRefund,
    XindaluYinLianCard,
    YcIcCard,
    /**
     * Unknown sits in the middle of the list, so inserting a constant before it shifts its ordinal
     * and the ordinal of every constant after it.
     */
    Unknown,
    SxfWxQrcode, SxfAliQrcode, SxfBarcode,        //随行付
    PdQrcode,        //螃蟹
    SearchSaaSCard,
    MeituanCoupon, DouyinCoupon, Moling, CSRCBankQrcode, CSRCBankBarcode,    //长沙银行
	LakalaWxQrcode, LakalaAliQrcode, LakalaBarcode,  //拉卡拉
	YseWxQrcode, YseAliQrcode, YseBarcode,
	YufengWxQrcode, YufengAliQrcode, YufengBarcode,  // 渝丰
	SaasCoupon,
    NotSupport
}
