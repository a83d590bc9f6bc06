/*
 * Result payload that carries a table's bill lines as PosTableBillListItem entries.
 */
package com.telvebex.core.domain.posTask;

import java.util.List;

public class PosTaskDataTableBillList extends PosTaskDataBase {

    public List<PosTableBillListItem> BillList;

    public PosTaskDataTableBillList(PosTaskDataSource source)
    {
        super(source);
    }

    /**
     * Leaves Source at the base default, the FwyzlApp value 1.
     */
    public PosTaskDataTableBillList()
    {

    }
}
