/*
 * One room entry, a number and a name, returned in PosTaskDataRoomList.RoomList.
 */
package com.telvebex.core.domain.posTask;

public class PosRoomListItem {

    public String RoomNo;
    public String RoomName;
}
