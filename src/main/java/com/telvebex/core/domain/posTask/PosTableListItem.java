/*
 * One table entry returned in PosTaskDataTableList.TableList, with its room, amount and guest
 * count as text.
 */
package com.telvebex.core.domain.posTask;

public class PosTableListItem {

    public String DeskNo;
    public String RoomNo;
    public String DeskName;

    //桌台金额
    public String TotalAmt;
    public String CustNumber;

    //桌台被占用的状态
    public boolean IsOpen;
}
