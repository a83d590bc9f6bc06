/*
 * Payload for a CheTai task, carrying the single TableNo it targets.
 */
package com.telvebex.core.domain.posTask;

public class PosTaskDataCheTai extends PosTaskDataBase {
    public String TableNo;

    public PosTaskDataCheTai(PosTaskDataSource source)
    {
        super(source);
    }
}
