/*
 * Payload that forwards an app order to a POS client: the table, guest count, waiter, print
 * settings, remarks and PosOrderDetail lines, on top of the shared PosTaskDataBase fields.
 */
package com.telvebex.core.domain.posTask;

import java.util.List;

public class PosTaskDataAppOrderSendToClient extends PosTaskDataBase {

    public String DeskNo;
    public int CustCount;
    public String WaiterMan;
    public String PrintDriverName;
    public boolean AutoPrtBillReport;
    public String OrdRemarkDef;
    public String OrdRemarkManual;
    public List<PosOrderDetail> OrderDetail;

    //处理完PosTask之后是否需要返回 PosTemplateResultData 对象
    public boolean NeedResultDataList;

    public String UniqueFlowNo;

    public String FlowNo;

    /**
     * This is the only constructor, so each instance must be given a source.
     */
    public PosTaskDataAppOrderSendToClient(PosTaskDataSource source)
    {
        super(source);
    }
}
