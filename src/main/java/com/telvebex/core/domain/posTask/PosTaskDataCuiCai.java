/*
 * Payload for a CuiCai task, carrying only the target TableNo.
 */
package com.telvebex.core.domain.posTask;

public class PosTaskDataCuiCai extends PosTaskDataBase {
    public String TableNo;

    public PosTaskDataCuiCai(PosTaskDataSource source)
    {
        super(source);
    }
}
