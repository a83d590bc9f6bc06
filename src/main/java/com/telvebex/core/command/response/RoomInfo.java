/*
 * Builds a list of rooms, each with a number and a name, from the Row elements under
 * /ReturnList/Data of an XML reply, reading the roomno and roomName attributes. When both
 * emptyStoreNo and emptyStoreName are non-null, a placeholder entry with those values is placed
 * first, so real rooms start at index 1.
 */
package com.telvebex.core.command.response;

import com.telvebex.core.utils.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import telvebex.model.system.ActionWith;

public class RoomInfo {
	private String no;
	private String name;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public static List<RoomInfo> parseRoomInfo(String data, String emptyStoreNo,
			String emptyStoreName) {
		final List<RoomInfo> list = new ArrayList<RoomInfo>();

		if (emptyStoreNo != null && emptyStoreName != null) {
			RoomInfo emptyRoomInfo = new RoomInfo();
			emptyRoomInfo.setNo(emptyStoreNo);
			emptyRoomInfo.setName(emptyStoreName);
			list.add(emptyRoomInfo);
		}

		XmlHelper util = new XmlHelper();
		util.init(data);
		util.parseNodeListByXPath("/ReturnList/Data/Row",
				new ActionWith<Node>() {
					@Override
					public void doAction(Node t) {
						RoomInfo roomInfo = new RoomInfo();

						roomInfo.setNo(util.getNodeAttrVal(t, "roomno"));
						roomInfo.setName(util.getNodeAttrVal(t, "roomName"));
						list.add(roomInfo);
					}
				});

		return list;
	}

}
