/*
 * Result payload that carries table payment summaries as PosTableBillPaymentInfo entries.
 */
package com.telvebex.core.domain.posTask;

import java.util.List;

public class PosTaskDataTableBillPaymentInfo extends PosTaskDataBase {

    public List<PosTableBillPaymentInfo> PaymentInfoList;

    public PosTaskDataTableBillPaymentInfo(PosTaskDataSource source)
    {
        super(source);
    }

    /**
     * Leaves Source at the base default, the FwyzlApp value 1.
     */
    public PosTaskDataTableBillPaymentInfo()
    {

    }
}
