package com.telvebex.skzl.enums;

/**
 * Constant order fixes ordinal(), so add new constants at the end if ordinals are stored anywhere.
 */
public enum Payway {
    AliBarcode,     //支付宝付款码
    AliQrcode,      //支付宝二维码
    WxBarcode,      //微信付款码
    WxQrcode,       //微信二维码
    YccyWxCard,     //微信会员卡
    YinLianCard,    //银联卡
    Cash,           //现金
    LakalaScan;      //拉卡拉扫码支付
}
