/*
 * Carries server identity fields (dog number, server version, database version, program serial)
 * decoded from an XML reply, and sends the server-status requests, whose replies go to the
 * caller's handler. The byte overload decodes GB2312 text and hands it to the string overload.
 * That overload reads the ParaList attributes and the ReturnValue text through a private SAXReader
 * that skips external entities and DTDs.
 */
package com.telvebex.core.domain;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.SKZLCommandMaker;
import com.telvebex.core.utils.XmlUtil;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class StoreInfo {
    //服务器狗编号
    private String dogNo;

    //服务器版本号
    private String serverVer;

    //数据库版本号
    private String dbVer;

    //程序编号
    private String appSerialId;

    public String getDogNo() {
        return dogNo;
    }

    public void setDogNo(String dogNo) {
        this.dogNo = dogNo;
    }

    public String getServerVer() {
        return serverVer;
    }

    public void setServerVer(String serverVer) {
        this.serverVer = serverVer;
    }

    public String getDbVer() {
        return dbVer;
    }

    public void setDbVer(String dbVer) {
        this.dbVer = dbVer;
    }

    public String getAppSerialId() {
        return appSerialId;
    }

    public void setAppSerialId(String appSerialId) {
        this.appSerialId = appSerialId;
    }
    /**
     * Returns a StoreInfo with every field null, instead of throwing, if the platform lacks the
     * GB2312 charset.
     */
    public static StoreInfo parseStoreInfo(byte[] bytes) {
        try {
            String strXmlData = new String(bytes, "GB2312");
            return parseStoreInfo(strXmlData);
        } catch (UnsupportedEncodingException e) {
            return new StoreInfo();
        }
    }
    /**
     * Never returns null and never throws, because any parse error is caught and the partly filled
     * object is returned. For example, a reply with ParaList but no ReturnValue sets the dog
     * number, server version and serial, while dbVer stays null. This happens because
     * element.getText() fails on the missing node after the three setters have run.
     */
    public static StoreInfo parseStoreInfo(String resXml) {
        StoreInfo storeInfo = new StoreInfo();

        try {
            // 读取并解析XML文档
            Document document = parseXml(resXml);

            // 得到根节点
            Element rootElement = document.getRootElement();

            //取 ParaList 属性中的数据
            Element element = rootElement.element("ParaList");
            storeInfo.setDogNo(XmlUtil.getElementAttributeText(element, "ServerDogNo"));       //服务器狗编号
            storeInfo.setServerVer(XmlUtil.getElementAttributeText(element, "ServerVer"));     //服务器版本号
            storeInfo.setAppSerialId(XmlUtil.getElementAttributeText(element, "AppSerialId")); //程序编号

            //取 ReturnValue 中的数据库版本号
            element = rootElement.element("ReturnValue");
            // The database version comes from the element's text, not from an attribute like the
            // fields above.
            storeInfo.setDbVer(element.getText());
        } catch (Exception ignored) {
        }

        return storeInfo;
    }

    private static Document parseXml(String xml) throws DocumentException, SAXException {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new StringReader(xml));
    }

    public static void checkServerStatus(String cashier, String password, Context context, AsyncHttpResponseHandler handler) {
        TableInfo.send(context, SKZLCommandMaker.getCheckServerStatusCommand(context, cashier, password), handler);
    }

    /**
     * Makes the same status check, but the command also carries the payment number, amount, desk
     * and unique flow number.
     */
    public static void checkServerStatusWithPayInfoCommand(String cashier, String password, String payNo, String payAmt,
                                                           String deskNo, String uniqueFlowNo, Context context,
                                                           AsyncHttpResponseHandler handler) {
        TableInfo.send(context, SKZLCommandMaker.getCheckPayInfoCommand(context, cashier, password, payNo, payAmt, deskNo, uniqueFlowNo), handler);
    }
}
