/*
 * Payload for a QiCai task, carrying only the target TableNo.
 */
package com.telvebex.core.domain.posTask;

public class PosTaskDataQiCai extends PosTaskDataBase {
    public String TableNo;

    public PosTaskDataQiCai(PosTaskDataSource source)
    {
        super(source);
    }
}
