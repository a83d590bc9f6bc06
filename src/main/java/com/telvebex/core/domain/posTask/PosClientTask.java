package com.telvebex.core.domain.posTask;

import java.util.Date;

//POS客户端上传的任务
public class PosClientTask {
    //对应PosTask表的主键
    public int TId;
    //任务类型
    public int BizCode;
    //对应任务类型的主单据号，如开台=桌台号，预约=预约单号等即BillNo
    public String FlowNo;
    //创建时间
    public Date CreateTime;
    //任务数据
    public String TaskData;
    //状态 0-默认，10-处理完成
    public int Status;
    //桌台号
    public String DeskNo;
    /**
     * Beside DeskNo and PosNo, these route the task to a store and a till.
     */
    public String WarehouseId;
    public String PosNo;
    //备注
    public String Memo;
    //记入租户账套
    public int TAccount;
}
