package com.telvebex.core.domain.cj;

import java.util.Date;

/**
 * Header of a stock in/out document; its lines are PosPluJcFlow records sharing the flow number.
 */
public class PosPluJcMaster {
    //主键，自增长
    public int TId;

    //出入类型
    public int JcState;

    //单据编号，系统生成
    public String JcFlowNo;

    //当前员工帐号GUID
    public String OperId;

    //入库操作日期时间
    public Date OperDate;

    //入库仓库ID
    public String WarehouseId;

    //会员号
    public String MbNo;

    //出入的地点名称
    public String JcLocName;

    //出入库的地点编号
    public String JcLocNo;

    //客户信息：客户名称
    public String CustName;

    //客户信息：客户地址
    public String CustAddr;

    //客户信息：客户电话
    public String CustTel;

    //制单人GUID
    public String CustManId;

    //单据批注
    public String Remark;

    //记入租户账套
    public int TAccount;
}
