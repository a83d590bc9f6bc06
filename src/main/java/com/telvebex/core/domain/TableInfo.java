/*
 * Represents one dining table's state as public fields filled from a table-list reply, with
 * helpers that read occupancy from UseIndex and the to-be-cleared mark from TranFlowNo. Two
 * parsers build sorted lists: one from the Row elements of an XML reply, and one from
 * PosTableListItem objects. A set of static request methods each build a SKZLCommand via
 * SKZLCommandMaker and post it through send, and the reply goes to the given handler. RoomInfo and
 * StoreInfo reuse the package-private send, so its signature is shared across these classes.
 */
package com.telvebex.core.domain;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.SKZLCommand;
import com.telvebex.core.command.SKZLCommandMaker;
import com.telvebex.core.net.CommandHttpHelper;
import com.telvebex.core.domain.posTask.PosTableListItem;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.core.utils.XmlUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Fields are public and mostly strings, copied as text from the reply. Only OrderNo is numeric,
 * and the parsers here use it just as the sort key.
 */
public class TableInfo {
    //连台流水号
    public String LinkFlowNo;

    //餐桌备注(登台名)
    public String DeskRemark;

    //客人类别号
    public String CustType;

    //连台低消
    public String LinkSvsAmt;

    //排序序号
    public int OrderNo;

    //房间编号
    public String RoomNo;

    //餐台编号
    public String DeskNo;

    //餐台名称
    public String DeskName;

    //餐台种类编号
    public String DeskCatNo;

    //待清理标识
    public String TranFlowNo;

    //0:就绪  1:占用
    public String UseIndex;

    //就餐人数
    public String CustNumber;

    //男士人数
    public String CustMan;

    //女士人数
    public String CustWoMan;

    //儿童人数
    public String CustChild;

    //预打单时间
    public String PrePrintTime;

    //已结账时间
    public String PrintTime;

    //不允许服务员查询标志位(1为不允许)
    public String DisableFlag;

    //主单推销员号
    public String SalesId;

    //主单推销员名称
    public String SalesName;

    //开台时间
    public String OpenDeskTime;

    //正单菜品数量
    public String FoodCount;

    //沽清菜品数
    public String OkFoodCount;

    //整单金额
    public String TotalAmt;

    //整单预交金额
    public String PrePayAmt;

    /**
     * 是否为就绪状态
     */
    public boolean isReady() {
        // UseIndex "0" means ready. A null value, or any value other than "0" and "1", makes both
        // isReady and isOpen return false.
        return "0".equals(UseIndex);
    }

    /**
     * 是否为开台状态
     */
    public boolean isOpen() {
        return "1".equals(UseIndex);
    }

    /**
     * 待清状态
     */
    public boolean isDaiQing() {
        // Only the exact value "C" in TranFlowNo marks the table as waiting to be cleared. The
        // list-item parser never sets TranFlowNo, so tables built by it always report false.
        return "C".equals(TranFlowNo);
    }

    /**
     * 取全名称， 即 "名称 - 编号"
     */
    public String getNoAndName() {
        // A null field prints as the text null. For example, name null and number 001 give "null -
        // 001", while name A1 gives "A1 - 001".
        return DeskName + " - " + DeskNo;
    }

    public String getNo() {
        return DeskNo;
    }

    public String getName() {
        return DeskName;
    }

    public String getRoomNo() {
        return RoomNo;
    }

    public String getCustNumber() {
        return CustNumber;
    }

    public String getCustMan() {
        return CustMan;
    }

    public String getCustWoman() {
        return CustWoMan;
    }

    public String getCustChild() {
        return CustChild;
    }

    public String getTotalAmt() {
        return TotalAmt;
    }

    /**
     * Returns the tables ordered by orderNo, or an empty list when the XML cannot be parsed or has
     * no Data element. Errors are swallowed, so a failure mid-loop returns the rows read so far
     * unsorted, because the sort is never reached.
     */
    public static List<TableInfo> parseTableInfo(String resXml) {
        List<TableInfo> tableInfos = new ArrayList<>();

        try {
            Document document = parseXml(resXml);
            Element rootElement = document.getRootElement();
            Element element = rootElement.element("Data");

            List<Element> list = element.elements("Row");
            for (Element tableItem : list) {
                TableInfo tableInfo = new TableInfo();
                tableInfo.RoomNo = XmlUtil.getElementAttributeText(tableItem, "roomno");
                tableInfo.DeskNo = XmlUtil.getElementAttributeText(tableItem, "deskNo");
                tableInfo.DeskName = XmlUtil.getElementAttributeText(tableItem, "deskName");
                tableInfo.DeskCatNo = XmlUtil.getElementAttributeText(tableItem, "deskCatno");
                tableInfo.TranFlowNo = XmlUtil.getElementAttributeText(tableItem, "tranFlowno");
                tableInfo.UseIndex = XmlUtil.getElementAttributeText(tableItem, "useIndex");

                tableInfo.CustNumber = XmlUtil.getElementAttributeText(tableItem, "CustNumber");
                tableInfo.CustMan = XmlUtil.getElementAttributeText(tableItem, "CustMan");
                tableInfo.CustWoMan = XmlUtil.getElementAttributeText(tableItem, "CustWoMan");
                tableInfo.CustChild = XmlUtil.getElementAttributeText(tableItem, "CustChild");
                tableInfo.PrePrintTime = XmlUtil.getElementAttributeText(tableItem, "PrePrintTime");
                tableInfo.PrintTime = XmlUtil.getElementAttributeText(tableItem, "PrintTime");

                tableInfo.DisableFlag = XmlUtil.getElementAttributeText(tableItem, "disableFlag");
                tableInfo.SalesId = XmlUtil.getElementAttributeText(tableItem, "salesID");
                tableInfo.SalesName = XmlUtil.getElementAttributeText(tableItem, "salesName");
                tableInfo.OpenDeskTime = XmlUtil.getElementAttributeText(tableItem, "OpenDeskTime");
                tableInfo.FoodCount = XmlUtil.getElementAttributeText(tableItem, "foodCount");
                tableInfo.OkFoodCount = XmlUtil.getElementAttributeText(tableItem, "OKfoodCount");
                // TotalAmt is passed through NumberUtil.transToHalfUpString with scale 2, while
                // PrePayAmt and LinkSvsAmt keep the raw attribute text.
                tableInfo.TotalAmt = NumberUtil.transToHalfUpString(XmlUtil.getElementAttributeText(tableItem, "TotalAmt"), 2);
                tableInfo.PrePayAmt = XmlUtil.getElementAttributeText(tableItem, "PrePayAmt");
                tableInfo.LinkFlowNo = XmlUtil.getElementAttributeText(tableItem, "LinkFlowNo");
                tableInfo.DeskRemark = XmlUtil.getElementAttributeText(tableItem, "DeskRemark");
                tableInfo.CustType = XmlUtil.getElementAttributeText(tableItem, "CustType");
                tableInfo.LinkSvsAmt = XmlUtil.getElementAttributeText(tableItem, "LinkSvsAmt");

                // Passes 0 as the default argument of parseToInt. OrderNo is the only sort key
                // below.
                tableInfo.OrderNo = StringUtil.parseToInt(XmlUtil.getElementAttributeText(tableItem, "orderNo"), 0);
                tableInfos.add(tableInfo);
            }

            // 按照序号排序
            Collections.sort(tableInfos, (t1, t2) -> {
                if (t1.OrderNo < t2.OrderNo) {
                    return -1;
                } else if (t1.OrderNo == t2.OrderNo) {
                    return 0;
                } else {
                    return 1;
                }
            });
        } catch (Exception ignored) {
        }

        return tableInfos;
    }

    private static Document parseXml(String xml) throws DocumentException, SAXException {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new StringReader(xml));
    }

    /**
     * Copies only the room, desk number and name, guest count and total amount, and maps IsOpen to
     * UseIndex "1" or "0" so that isOpen and isReady keep working. All other fields stay null.
     * There is no catch here, so a null list throws NullPointerException to the caller.
     */
    public static List<TableInfo> parseTableInfo(List<PosTableListItem> tableList) {
        List<TableInfo> tableInfos = new ArrayList<>();

        for (PosTableListItem tableItem : tableList) {
            TableInfo tableInfo = new TableInfo();
            tableInfo.RoomNo = tableItem.RoomNo;
            tableInfo.DeskNo = tableItem.DeskNo;
            tableInfo.DeskName = tableItem.DeskName;
            tableInfo.CustNumber = tableItem.CustNumber;
            tableInfo.TotalAmt = NumberUtil.transToHalfUpString(tableItem.TotalAmt, 2);

            if (tableItem.IsOpen) {
                tableInfo.UseIndex = "1";
            } else {
                tableInfo.UseIndex = "0";
            }

            tableInfos.add(tableInfo);
        }

        // 按照序号排序
        Collections.sort(tableInfos, (t1, t2) -> {
            if (t1.OrderNo < t2.OrderNo) {
                return -1;
            } else if (t1.OrderNo == t2.OrderNo) {
                return 0;
            } else {
                return 1;
            }
        });

        return tableInfos;
    }

    /**
     * Requests the full table list. The reply arrives in handler and is not parsed here.
     */
    public static void getTableInfo(String cashier, String password, Context context, AsyncHttpResponseHandler handler) {
        send(context, SKZLCommandMaker.getTableInfoCommand(context, cashier, password), handler);
    }

    /**
     * Sends an open command for deskNo, with the guest count and waiter passed as strings
     * unchanged.
     */
    public static void openTable(String cashier, String password, String deskNo, String custCount, String waiterMan,
                                 Context context, AsyncHttpResponseHandler handler) {
        send(context, SKZLCommandMaker.getTableOpenCommand(context, cashier, password, deskNo, custCount, waiterMan), handler);
    }

    /**
     * Sends a change command that names the source and destination desk numbers.
     */
    public static void changeTable(String cashier, String password, String sourceDeskNo, String destDeskNo,
                                   Context context, AsyncHttpResponseHandler handler) {
        send(context, SKZLCommandMaker.getTableChangeCommand(context, cashier, password, sourceDeskNo, destDeskNo), handler);
    }

    /**
     * Asks for the sale list of one desk.
     */
    public static void getDeskSaleList(String cashier, String password, String deskNo, Context context, AsyncHttpResponseHandler handler) {
        send(context, SKZLCommandMaker.getDeskSaleListCommand(context, cashier, password, deskNo), handler);
    }

    /**
     * Asks for the payment information of one desk.
     */
    public static void getDeskPaymentInfo(String cashier, String password, String deskNo, Context context, AsyncHttpResponseHandler handler) {
        send(context, SKZLCommandMaker.getDeskPaymentInfoCommand(context, cashier, password, deskNo), handler);
    }

    /**
     * Builds the bill print command for deskNo with the named print driver, and forwards
     * needResultDataList unchanged to the command builder.
     */
    public static void printDeskBillCommand(String cashier, String password, String deskNo, String printDriverName,
                                            boolean needResultDataList, Context context, AsyncHttpResponseHandler handler) {
        send(context, SKZLCommandMaker.getPrintDeskBillCommand(context, cashier, password, deskNo, printDriverName, needResultDataList), handler);
    }

    /**
     * Posts a payment for deskNo. payNo, the amount, the card number, the outside and unique flow
     * numbers and the print driver are all forwarded as given to getPayDeskCommand.
     */
    public static void sendPayInfo(String cashier, String password, String deskNo, String payNo, String payAmt, String payCardNo,
                                   String outFlowNo, String printDriverName, String uniqueFlowNo, boolean needResultDataList,
                                   Context context, AsyncHttpResponseHandler handler) {
        send(context, SKZLCommandMaker.getPayDeskCommand(context, cashier, password, deskNo, payNo, payAmt, payCardNo,
                outFlowNo, printDriverName, uniqueFlowNo, needResultDataList), handler);
    }

    /**
     * Serializes the command with toCommandString and posts it through CommandHttpHelper. It is
     * package-private so that RoomInfo and StoreInfo can send their commands the same way.
     */
    static void send(Context context, SKZLCommand command, AsyncHttpResponseHandler handler) {
        CommandHttpHelper.startPostRequest(context, command.toCommandString(), handler);
    }
}
