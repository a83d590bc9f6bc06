/*
 * Where a POS task came from; PosTaskDataBase stores the chosen constant's int, not the enum.
 */
package com.telvebex.core.domain.posTask;

public enum PosTaskDataSource {
    //默认来源为会员APP
    FwyzlApp(1),

    //微信小程序
    WxMp(2),

    //新POS客户端
    NewPosClientSY(2);

    private int value;
    PosTaskDataSource(int value) { this.value = value; }
    public int getValue() { return value; }
}
