/*
 * Payload for a GaiTai task: the table, a waiter id and the customer count CusCount.
 */
package com.telvebex.core.domain.posTask;

public class PosTaskDataGaiTai extends PosTaskDataBase {
    public String TableNo;
    public String WaiterId;
    public int CusCount;

    public PosTaskDataGaiTai(PosTaskDataSource source)
    {
        super(source);
    }
}
