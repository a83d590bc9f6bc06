/*
 * Payload for a KaiTai task: the table, a waiter id and a customer count, the same fields GaiTai
 * carries.
 */
package com.telvebex.core.domain.posTask;

public class PosTaskDataKaiTai extends PosTaskDataBase{
    public String TableNo;
    public String WaiterId;
    public int CusCount;

    public PosTaskDataKaiTai(PosTaskDataSource source)
    {
        super(source);
    }
}
