/*
 * Result payload that carries the POS table list.
 */
package com.telvebex.core.domain.posTask;

import java.util.List;

public class PosTaskDataTableList extends PosTaskDataBase {

    public List<PosTableListItem> TableList;

    public PosTaskDataTableList(PosTaskDataSource source)
    {
        super(source);
    }

    /**
     * Leaves Source at the base default, the FwyzlApp value 1.
     */
    public PosTaskDataTableList()
    {

    }
}
