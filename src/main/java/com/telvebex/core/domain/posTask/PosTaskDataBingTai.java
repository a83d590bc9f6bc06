/*
 * Payload for a BingTai task, naming two tables, TableNo1 and TableNo2.
 */
package com.telvebex.core.domain.posTask;

public class PosTaskDataBingTai extends PosTaskDataBase {
    public String TableNo1;
    public String TableNo2;

    public PosTaskDataBingTai(PosTaskDataSource source)
    {
        super(source);
    }
}
