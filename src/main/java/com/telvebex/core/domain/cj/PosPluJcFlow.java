package com.telvebex.core.domain.cj;

import java.util.Date;

/**
 * One line of a stock in/out document; FlowNo and ItemSeq together place the line within its
 * document.
 */
public class PosPluJcFlow {
    //自增Id
    public int TId;
    //流水号
    public String FlowNo;
    //项目号
    public int ItemSeq;
    //货号
    public String PluNo;
    //货名
    public String PluName;
    //进出类型
    public int JcFlag;
    //序时账日期时间
    public Date OperDate;
    //操作员Id
    public String OperId;
    //单位
    public String UnitName;
    //数量
     public double JcQty;
    //单位1库存
    public double JcTkQty;
    //单价
    public double SalePrice;
    //金额
    public double SaleAmt;
    /**
     * Stored as an int count of days, not a date.
     */
    public int JcValidDay;
    //进货价
    public double JcCost;
    /**
     * A second cost field beside JcCost; the class itself never derives one from the other.
     */
    public double JcCostReal;
    //单据批注
    public String JcMark;
    //会员号
    public String MbNo;
    //会员名称
    public String MbName;
    //仓库ID
    public String WarehouseID;
    //上传数据 0未脚本未上传  1 脚本未上传 2脚本未下载
    public String UploadFlag;
    //记入租户账套
    public int TAccount;

}
