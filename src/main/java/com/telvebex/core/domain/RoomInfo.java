/*
 * Holds one room's number and name, and turns a room-list XML reply into RoomInfo objects, with a
 * fixed leading entry placed before the rows read from the Data element. Parsing goes through a
 * private SAXReader set to skip external entities and external DTDs. getRoomInfo only sends the
 * request, and its reply goes to the caller's handler.
 */
package com.telvebex.core.domain;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.SKZLCommandMaker;
import com.telvebex.core.utils.XmlUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class RoomInfo {

    //房间编号
    private String no;

    //房间名称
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
    /**
     * Returns the leading entry followed by one entry per Row under Data, in document order. Any
     * exception is swallowed. Malformed XML or a missing Data element yields an empty list, since
     * both fail before the leading entry is added. A failure inside the loop keeps the rows read
     * so far.
     */
    public static List<RoomInfo> parseRoomInfo(String resXml) {
        List<RoomInfo> roomInfoList = new ArrayList<>(); //所有房间列表

        try {
            // 读取并解析XML文档
            Document document = parseXml(resXml);

            // 得到根节点
            Element rootElement = document.getRootElement();

            // 取Data中， Row信息
            Element element = rootElement.element("Data");
            List<Element> list = element.elements("Row");

            //区域
            RoomInfo roomInfoFirst = new RoomInfo();
            roomInfoFirst.setNo("全部");
            roomInfoFirst.setName("桌台");

            roomInfoList.add(roomInfoFirst);

            for (Element roomItem : list) {
                RoomInfo roomInfo = new RoomInfo();
                roomInfo.setNo(XmlUtil.getElementAttributeText(roomItem, "roomno"));
                roomInfo.setName(XmlUtil.getElementAttributeText(roomItem, "roomName"));

                roomInfoList.add(roomInfo);
            }
        } catch (Exception ignored) {
        }

        return roomInfoList;
    }

    private static Document parseXml(String xml) throws DocumentException, SAXException {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new StringReader(xml));
    }

    public static void getRoomInfo(String cashier, String password, Context context, AsyncHttpResponseHandler handler) {
        TableInfo.send(context, SKZLCommandMaker.getRoomInfoCommand(context, cashier, password), handler);
    }
}
