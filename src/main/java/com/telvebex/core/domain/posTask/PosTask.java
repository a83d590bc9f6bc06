package com.telvebex.core.domain.posTask;

import java.util.Date;

/**
 * POS服务端给POS客户端的任务（服务端将任务添加入队列，客户端从队列中获取任务）
 */
public class PosTask {



    //对应PosTask表的主键
    public int TId;
    //任务类型
    public int BizCode;
    //对应任务类型的桌台号，如开台=桌台号，预约=预约单号等即BillNo
    public String DeskNo;
    //对应任务类型的主单据号，
    public String FlowNo;
    //创建时间
    public Date CreateTime;
    //任务数据
    public String TaskData;
    //状态 0-默认，10-处理完成
    public int Status;
    //仓库编号
    public String WarehouseId;
    //收银机编号
    public String PosNo;
    //备注
    public String Memo;
    //记入租户账套
    public int TAccount;

}
