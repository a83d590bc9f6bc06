/*
 * Payload for a HuanTai task, naming a FromTableNo and a ToTableNo pair.
 */
package com.telvebex.core.domain.posTask;

public class PosTaskDataHuanTai extends PosTaskDataBase {
    public String FromTableNo;
    public String ToTableNo;

    public PosTaskDataHuanTai(PosTaskDataSource source)
    {
        super(source);
    }
}
