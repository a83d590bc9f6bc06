/*
 * Payload for a PayInfo task: the table, a unique flow number, the print name, an IsKuaiCan flag
 * and a list of OrderPay entries.
 */
package com.telvebex.core.domain.posTask;

import com.telvebex.core.domain.OrderPay;

import java.util.List;

public class PosTaskDataPayInfo extends PosTaskDataBase{

    public String TableNo;

    public String UniqueFlowNo;
    //打印厨房方案名称，只需设置前7位，后2位的厨房方案号为程序自动生成
    public String PrintName;

    public boolean IsKuaiCan;

    //处理完PosTask之后是否需要返回PosTemplateResultData对象
    public boolean NeedResultDataList;
    public List<OrderPay> OrderPayList;

    /**
     * This is the only constructor, so a source is required.
     */
    public PosTaskDataPayInfo(PosTaskDataSource source)
    {
        super(source);
    }

}
