/*
 * Result payload that carries the POS room list.
 */
package com.telvebex.core.domain.posTask;

import java.util.List;

public class PosTaskDataRoomList extends PosTaskDataBase {

    public List<PosRoomListItem> RoomList;

    public PosTaskDataRoomList(PosTaskDataSource source)
    {
        super(source);
    }

    /**
     * Leaves Source at the base default, the FwyzlApp value 1.
     */
    public PosTaskDataRoomList()
    {

    }
}
