package com.telvebex.core.domain.posTask;

/**
 * Integer codes are stored in BizCode, so keep existing values unchanged when adding entries.
 */
public enum PosTaskBizCode {

    Unknown(0),
    //开台
    KaiTai(1),

    //换台
    HuanTai(2),

    //并台
    BingTai(3),

    //改台
    GaiTai(4),

    //撤台
    CheTai(5),

    //催菜
    CuiCai_Tai(6),

    //起菜
    QiCai_Tai(7),

    //结帐信息
    PayInfo(8),

    //某个微信小程序发送的待确认的下单通知(门店POS后台手工确认,或收银机取到该任务，相应提示用户确认接受)
    WxMpOrderWaitConfirm(9),

    //将某个微信小程序发送的已确认的下单数据转发到指定的收银机
    WxMpOrderSendToClient(10),

    //将某个APP下单数据转发到指定的收银机
    AppOrderSendToClient(11),

    //获取POS包厢/房间列表数据作为返回
    RoomList(12),
    //获取POS桌台列表数据作为返回
    TableList(13),
    //获取POS桌台在台账单项列表作为返回
    TableBillList(14),
    //获取POS桌台结帐信息数据作为返回
    TableBillPaymentInfo(15);

    /**
     * The stored value is what persists; ordinal() does not.
     */
    private int value;
    PosTaskBizCode(int value) { this.value = value; }
    public int getValue() { return value; }
}
