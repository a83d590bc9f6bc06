/*
 * Holds one table's state as public string fields and builds a list of them from a ReturnList XML
 * fragment. parseTableInfo walks each Data/Row node, copies its attributes into a new TableInfo,
 * then sorts the list by OrderNo. The status helpers test UseIndex, TranFlowNo and StepPayFlowNo.
 * getOpenDeskTimeDesc turns the opening time into day, hour and minute text, and cloneTable copies
 * an instance through a JSON round trip.
 */
package com.telvebex.core.command.response;

import cl.common.extension.DateTimeExt;
import com.telvebex.core.utils.GsonUtils;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.core.utils.XmlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;

import telvebex.model.system.ActionWith;

//台号信息（XML）
public class TableInfo {

    /** 空置标志 （"0"空置, "1"占用）*/
    public String UseIndex;

    /** 总金额 */
    public String TotalAmt;

    /** 房间号 */
    public String RoomNo;

    /** 台号 */
    public String DeskNo;
    /** 名称 */
    public String DeskName;
    /** 台类编号 */
    public String DeskCatNo;
    /** 台流水号 */
    public String TranFlowNo;

    /** 人数 */
    public String CustNumber;
    /** 成人数 */
    public String CustMan;
    /** 女士数 */
    public String CustWoMan;
    /** 儿童数 */
    public String CustChild;

    public String FoodCount;
    public String OkFoodCount;
    /** 开台时间 */
    public String OpenDeskTime;

    /** 预印账单时间 */
    public String PrePrintTime;

    /** 打印账单时间 */
    public String PrintTime;

    public String DisableFlag;
    /** 服务员编号 */
    public String SalesId;
    /** 服务员姓名 */
    public String SalesName;

    /** 预付金额 */
    public String PrePayAmt;
    /** 台位备注 */
    public String DeskRemark;
    /** 关联台的流水号 */
    public String LinkFlowNo;
    /** 关联台的服务费 */
    public  String LinkSvsAmt;
    /** 台位类型 */
    public  String CustType;

    /** 阶段消费流水号 */
    public String StepPayFlowNo;

    /** 阶段消费金额 */
    public String StepPayAmt;

    /** 台号排序默认按照orderNo由小到大顺序 */
    public int OrderNo;

    /**
     * 是否空闲台
     */
    public boolean isReady(){
        // Any UseIndex other than "0" or "1", null included, makes both isReady and isOpen false.
        return "0".equals(UseIndex);
    }

    /**
     * 是否开台
     */
    public boolean isOpen(){
        return "1".equals(UseIndex);
    }


    /**
     * 是否阶段消费
     */
    public boolean isStepPay(){
        return !StringUtil.isNullOrTrimEmpty(StepPayFlowNo);
    }

    /**
     * 是否打包台
     */
    public boolean isDaiQing() {
        return "C".equals(TranFlowNo);
    }

    public TableInfo() {
    }

    /**
     * 获取台位和名称
     */
    public String getNoAndName(){
        // The name comes first, then the number, joined by " - "; a null field prints as "null".
        return this.DeskName +" - "+this.DeskNo;
    }

    /**
     * 获取开台时长描述（不足一分钟的部分不显示）
     */
    public String getOpenDeskTimeDesc(String dayUnit, String hourUnit,String mimuteUnit,String secondUnit){

        // The value is divided by 1000-based factors below, so it is handled as milliseconds
        // despite the variable name; a difference of 0 yields an empty string.
        long diffSeconds = DateTimeExt.calculateDifference(this.OpenDeskTime, "yyyy-MM-dd HH:mm:ss", 0L);
        if( diffSeconds == 0L) return StringUtil.emptyString();
        boolean isNegative = diffSeconds < 0L;

        if ( diffSeconds < 0L ) diffSeconds = Math.abs(diffSeconds);

        // Example: 90,061,000 gives 1 day (86,400,000), leaving 3,661,000, which gives 1 hour,
        // then 1 minute with 1,000 left over; the text is "1"+dayUnit+"1"+hourUnit+"1"+mimuteUnit.
        long days = diffSeconds / (1000 * 60 * 60 * 24);
        if(days > 0) diffSeconds = diffSeconds - (days * 1000 * 60 * 60 * 24);

        long hours = diffSeconds / (1000 * 60 * 60);
        if(hours > 0) diffSeconds = diffSeconds - (hours * 1000 * 60 * 60);

        long minutes = diffSeconds / (1000 * 60);
        if(minutes > 0)   diffSeconds =  diffSeconds - (minutes* 1000 * 60);

        long seconds = diffSeconds / (1000);
        StringBuilder buff = new StringBuilder();

        if( days > 0L )  {
            buff.append(days).append(dayUnit);
        }
        if( hours > 0L ) {
            buff.append(hours).append(hourUnit);
        }
        if( minutes > 0L ) {
            buff.append(minutes).append(mimuteUnit);
        }

        // A negative difference gets a leading minus only when some unit was written; under a
        // minute it stays empty, just as a zero difference does.
        if(isNegative){
            if(buff.length() > 0)
                return String.format(Locale.getDefault(), "-%s", buff);
            else return buff.toString();
        }
        return buff.toString();
    }

    public static List<TableInfo> parseTableInfo(String data) {

        final List<TableInfo> result = new ArrayList<>();

        XmlHelper xmlData = new XmlHelper();
        xmlData.init(data);
        // The XPath is rooted at ReturnList, matching the fragment ServerResult keeps in
        // returnList rather than a full ServerResult document.
        xmlData.parseNodeListByXPath("/ReturnList/Data/Row", new ActionWith<Node>() {
            @Override
            public void doAction(Node node) {
               TableInfo item = new TableInfo();
               // Attribute names are matched exactly as written, with mixed case such as roomno,
               // deskNo and OKfoodCount, so a differently cased name on the server side would not
               // match.
               item.RoomNo = xmlData.getNodeAttrVal(node,"roomno");
                item.DeskNo  = xmlData.getNodeAttrVal(node,"deskNo");
                item.DeskName = xmlData.getNodeAttrVal(node,"deskName");
                item.DeskCatNo = xmlData.getNodeAttrVal(node,"deskCatno");
                item.TranFlowNo = xmlData.getNodeAttrVal(node,"tranFlowno");
                item.UseIndex = xmlData.getNodeAttrVal(node,"useIndex");
                item.CustNumber = xmlData.getNodeAttrVal(node,"CustNumber");
                item.CustMan = xmlData.getNodeAttrVal(node,"CustMan");
                item.CustWoMan= xmlData.getNodeAttrVal(node,"CustWoMan");
                item.CustChild = xmlData.getNodeAttrVal(node,"CustChild");
                item.PrePrintTime = xmlData.getNodeAttrVal(node,"PrePrintTime");
                item.PrintTime = xmlData.getNodeAttrVal(node,"PrintTime");
                item.DisableFlag = xmlData.getNodeAttrVal(node,"disableFlag");
                item.SalesId = xmlData.getNodeAttrVal(node,"salesID");
                item.SalesName = xmlData.getNodeAttrVal(node,"salesName");

                item.OpenDeskTime = xmlData.getNodeAttrVal(node,"OpenDeskTime");
                item.FoodCount = xmlData.getNodeAttrVal(node,"foodCount");
                item.OkFoodCount = xmlData.getNodeAttrVal(node,"OKfoodCount");
                // Only TotalAmt is reformatted, through NumberUtil.formatNum with 2 as its digit
                // argument; PrePayAmt, LinkSvsAmt and StepPayAmt keep the raw attribute text.
                item.TotalAmt = NumberUtil.formatNum(xmlData.getNodeAttrVal(node,"TotalAmt"), 2, false);
                item.PrePayAmt = xmlData.getNodeAttrVal(node,"PrePayAmt");
                item.LinkFlowNo = xmlData.getNodeAttrVal(node,"LinkFlowNo");

                item.DeskRemark = xmlData.getNodeAttrVal(node,"DeskRemark");
                item.CustType = xmlData.getNodeAttrVal(node,"CustType");
                item.LinkSvsAmt = xmlData.getNodeAttrVal(node,"LinkSvsAmt");
                // The 0 passed as fallback is also used when orderNo is absent, which puts such
                // rows ahead of rows with a positive OrderNo.
                item.OrderNo = StringUtil.parseToInt(xmlData.getNodeAttrVal(node,"orderNo"), 0);
                item.StepPayFlowNo = xmlData.getNodeAttrVal(node,"stepPayFlowNo");
                item.StepPayAmt = xmlData.getNodeAttrVal(node,"stepPayAmt");

                result.add(item);
            }
        });
        // 排序
        Collections.sort(result, (TableInfo first, TableInfo second) -> {
            // Sorts by ascending OrderNo, the same order as Integer.compare; Collections.sort is
            // stable, so rows with equal OrderNo keep their XML order.
            if(first.OrderNo < second.OrderNo) {
                return -1;
            } else if(first.OrderNo == second.OrderNo){
                return 0;
            } else {
                return 1;
            }
        });

        return result;
    }


    /**
     * 通过json的序列化与反序列化的方式来完成深Clone
     */
    public TableInfo cloneTable() {
        // Serializes this object to JSON with the shared Gson instance and reads it back as the
        // same class, so setting fields on the copy leaves the original unchanged.
        return GsonUtils.defaultInstance().fromJson(GsonUtils.defaultInstance().toJson(this), this.getClass());
    }

}
