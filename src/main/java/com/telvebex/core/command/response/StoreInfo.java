/*
 * Builds a StoreInfo from a ServerResult XML reply: three identifiers are attributes of the
 * /ServerResult/ParaList element, while the database version is the text of ReturnValue.
 */
package com.telvebex.core.command.response;

import com.telvebex.core.utils.XmlHelper;

// 商家信息（XML）
public class StoreInfo {

    private String dogNo;    // 服务锁号

    private String serverVer;   // 服务版本

    private String dbVer;    // 库版本

    private String appSerialId;  // 序列号

    /**
     * 服务锁号
     */
    public String getDogNo() {
        return this.dogNo;
    }
    public void setDogNo(String value) {
        this.dogNo = value;
    }
    /**
     * 服务版本
     */
    public String getServerVer() {
        return this.serverVer;
    }
    public void setServerVer(String value) {
        this.serverVer = value;
    }
    /**
     * 库版本
     */
    public String getDbVer() {
        return this.dbVer;
    }
    public void setDbVer(String value) {
        this.dbVer = value;
    }
    /**
     * 序列号
     */
    public String getAppSerialId() {
        return this.appSerialId;
    }
    public void setAppSerialId(String value) {
        this.appSerialId = value;
    }


    public static StoreInfo parseStoreInfo(String data) {

        StoreInfo result = new StoreInfo();

        XmlHelper xmlData = new XmlHelper();
        xmlData.init(data);

        // All three attribute reads target the same ParaList node, and the attribute names differ
        // from the field names, as ServerDogNo feeds dogNo.
        result.setDogNo(xmlData.getNodeAttrValByXPath("/ServerResult/ParaList", "ServerDogNo"));
        result.setServerVer(xmlData.getNodeAttrValByXPath("/ServerResult/ParaList", "ServerVer"));
        result.setAppSerialId(xmlData.getNodeAttrValByXPath("/ServerResult/ParaList", "AppSerialId"));
        // ReturnCode is not checked, so whatever ReturnValue holds is copied even when the reply
        // carries -1.
        result.setDbVer(xmlData.getElementTextByXPath("/ServerResult/ReturnValue"));
        return result;
    }
}
