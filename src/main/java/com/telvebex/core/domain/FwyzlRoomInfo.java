/*
 * Holds one room's number and name as public strings.
 */
package com.telvebex.core.domain;

public class FwyzlRoomInfo {
	
	/**
	* 编号
	*/
	public String RoomNo;

	/**
	* 名称
	*/
	public String RoomName;
}
