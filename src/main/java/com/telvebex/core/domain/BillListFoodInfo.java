/*
 * Holds one bill line, with its food, category, quantity, price and flag data kept as strings, and
 * builds lists of such lines from two sources: an XML document whose root has a Data element of
 * Row elements, or a list of PosTableBillListItem. Both parsers can also gather distinct big and
 * small categories into lists the caller passes in, and can filter rows through an optional
 * IParseBillListPredicate. Numeric getters parse the quantity and price strings when asked and
 * cache the quantity and subtotal in float fields. Format getters turn those values into display
 * strings through NumberUtil.
 */
package com.telvebex.core.domain;

import com.telvebex.core.domain.posTask.PosTableBillListItem;
import com.telvebex.core.domain.predicate.IParseBillListPredicate;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.core.utils.XmlUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class BillListFoodInfo {
	private String discFlag;
	private String bcatno;
	private String bcatname;
	private String scatno;
	private String scatName;
	private String itemSeq;
	private String pluNo;
	private String pluName;
	/** 单位名称 */
	private String unitName;
	/** 商品大小 */
	private String itemSize;
	/** 商品数量 */
	private String saleQty;
	/**
	 * Both cached values use 0 to mean not yet computed, so a quantity or subtotal that really is
	 * 0 is parsed again on every call.
	 */
	private float saleQtyVal=0;
	private float subTotalPrice=0;
	/** 商品单价 */
	private String salePrice;
	/** 商品做法 */
	private String sellWay;
	/** 是否打印标记 */
	private String havePrtFlag;//0-即起,1-等叫,2-不出
	/** 商品类型 */
	private String foodType;
	/** 标记组合 */
	private String flagGroup;
	public String getDiscFlag() {
		return discFlag;
	}
	public void setDiscFlag(String discFlag) {
		this.discFlag = discFlag;
	}
	public String getBcatno() {
		return bcatno;
	}
	public void setBcatno(String bcatno) {
		this.bcatno = bcatno;
	}
	public String getBcatname() {
		return bcatname;
	}
	public void setBcatname(String bcatname) {
		this.bcatname = bcatname;
	}
	public String getScatno() {
		return scatno;
	}
	public void setScatno(String scatno) {
		this.scatno = scatno;
	}
	public String getScatName() {
		return scatName;
	}
	public void setScatName(String scatName) {
		this.scatName = scatName;
	}
	public String getItemSeq() {
		return itemSeq;
	}
	public void setItemSeq(String itemSeq) {
		this.itemSeq = itemSeq;
	}
	public String getPluNo() {
		return pluNo;
	}
	public void setPluNo(String pluNo) {
		this.pluNo = pluNo;
	}
	/**
	 * 获取带规格的菜品名称
	 * @return
	 */
	public String getNameWithItemSize() {
		// For example, pluName "Noodles" with itemSize "Large" gives "Noodles(Large)", while a
		// null or blank size gives just "Noodles".
		if(StringUtil.isNullOrTrimEmpty(itemSize)){
			return pluName;
		}
		else{
			return pluName+"("+itemSize+")";
		}
	}
	public String getPluName() {
		return pluName;
	}
	public void setPluName(String pluName) {
		this.pluName = pluName;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getItemSize() {
		return itemSize;
	}
	public void setItemSize(String itemSize) {
		this.itemSize = itemSize;
	}
	public String getSaleQty() {
		return saleQty;
	}
	public void setSaleQty(String saleQty) {
		this.saleQty = saleQty;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	
	public String getSellWay() {
		return sellWay;
	}
	public void setSellWay(String sellWay) {
		this.sellWay = sellWay;
	}
	/**
	 * 获取是否已打印,0-即起,1-等叫,2-不出
	 * @return
	 */
	public String getHavePrtFlag() {
		return havePrtFlag;
	}
	/** 设置是否已打印,0-即起,1-等叫,2-不出 */
	public void setHavePrtFlag(String havePrtFlag) {
		this.havePrtFlag = havePrtFlag;
	}
	/** 是否打印方式为 即起 */
	public boolean isPrintStateJiQi(){
		// The flag is compared as "0".equals(...), so a null havePrtFlag makes all three
		// print-state checks return false rather than throw.
		return "0".equals(havePrtFlag);
	}
	/** 是否打印方式为 等叫 */
	public boolean isPrintStateDengJiao(){
		return "1".equals(havePrtFlag);
	}
	/** 是否打印方式为   不出 */
	public boolean isPrintStateBuChu(){
		return "2".equals(havePrtFlag);
	}
	public String getFoodType() {
		return foodType;
	}
	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}
	public String getFlagGroup() {
		return flagGroup;
	}
	public void setFlagGroup(String flagGroup) {
		this.flagGroup = flagGroup;
	}
	/** 获取商品数量单位组合 */
	public String getSaleQtyWithUnit(){
		// The quantity string is formatted by NumberUtil.transRoundDownPlainString with a scale of
		// 1, and the unit name is then appended with no separator, so "2" with "bowl" gives the
		// formatted quantity followed directly by "bowl".
		if(StringUtil.isNullOrTrimEmpty(unitName)){
			return NumberUtil.transRoundDownPlainString(saleQty, 1);
		}
		else{
			return NumberUtil.transRoundDownPlainString(saleQty, 1)+unitName;
		}
	}
	public float getSaleQtyVal(){
		// The string is parsed with a default of 0 on the first call and cached, so a later
		// setSaleQty does not change the value once it is non-zero.
		if(saleQtyVal==0){
			saleQtyVal=StringUtil.parseToFloat(saleQty, 0);
		}
		return saleQtyVal;
	}
	/** 获取单价价格，float数值 */
	public float getSalePriceVal(){
		// The price is not cached: it is parsed from salePrice on each call, with a default of 0.
		return StringUtil.parseToFloat(salePrice, 0);
	}
	/** 获取小计价格 */
	public float getSubTotalPrice(){
		if(subTotalPrice==0){
			// The subtotal is quantity times price, each parsed with a default of 0. For example,
			// "2" and "12.5" give 25.0, which is then cached, so later setters do not change it.
			subTotalPrice=StringUtil.parseToFloat(saleQty, 0)*StringUtil.parseToFloat(salePrice, 0);
		}
		return subTotalPrice;
	}
	/** 获取单价，字符串，精确到 0.01 */
	public String getSalePriceFormateString(){
		// This formats the raw salePrice string to 2 places through NumberUtil, not the parsed
		// float.
		return NumberUtil.transToHalfUpString(salePrice, 2);
	}
	/** 获取小计 ，字符串，四舍五入 0.01 */
	public String getSubTotalPriceFormateString(){
		// This formats the cached float from getSubTotalPrice to 2 places, so it follows that
		// method's caching.
		return NumberUtil.transRoundHalfUpPlainString(getSubTotalPrice(), 2);
	}
	/**
	 * 反序列化账单查询列表
	 * @param xml
	 * @return
	 */
	public static List<BillListFoodInfo> parseBillList(String xml){
		// These shorter overloads pass new empty category lists that the caller never sees, so
		// only the rows come back. A null predicate keeps every row.
		return BillListFoodInfo.parseBillList(xml, new ArrayList<FoodCate>(),new ArrayList<FoodCate>(),null);
	}
	/**
	 * 反序列化账单查询列表
	 * @param items
	 * @return
	 */
	public static List<BillListFoodInfo> parseBillList(List<PosTableBillListItem> items){
		return BillListFoodInfo.parseBillList(items, new ArrayList<FoodCate>(),new ArrayList<FoodCate>(),null);
	}

	/**
	 * 反序列化账单查询列表
	 * @param xml
	 * @param predicate
	 * @return
	 */
	public static List<BillListFoodInfo> parseBillList(String xml,IParseBillListPredicate predicate){
		return BillListFoodInfo.parseBillList(xml, new ArrayList<FoodCate>(),new ArrayList<FoodCate>(),predicate);
	}
	/**
	 * 反序列化账单查询列表
	 * @param items
	 * @param predicate
	 * @return
	 */
	public static List<BillListFoodInfo> parseBillList(List<PosTableBillListItem> items,IParseBillListPredicate predicate){
		return BillListFoodInfo.parseBillList(items, new ArrayList<FoodCate>(),new ArrayList<FoodCate>(), predicate);
	}
	/**
	 * 反序列化账单查询列表
	 * @param xml
	 * @param outBigCateList
	 * @param outSmallCateList
	 * @param infoPredicate
	 * @return
	 */
	public static List<BillListFoodInfo> parseBillList(String xml,List<FoodCate> outBigCateList,List<FoodCate> outSmallCateList,IParseBillListPredicate infoPredicate) {
		List<BillListFoodInfo> result=new ArrayList<BillListFoodInfo>();
		try{
			// The output lists are cleared first, so after the call they hold only the categories
			// from this bill, and anything the caller put in them before is lost.
			outBigCateList.clear();
			outSmallCateList.clear();
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体
			try {
				// External general and parameter entity resolution is turned off before reading.
				// If the parser rejects one of these features, the SAXException is ignored and
				// reading goes on.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			Document doc = reader.read(new StringReader(xml));
			Element rootElt = doc.getRootElement(); // 获取根节点 
			// If the root has no Data element, dataEle is null, and the NullPointerException on
			// the next line is caught below, giving an empty list.
			Element dataEle=rootElt.element("Data");
			List<Element> rowList=dataEle.elements("Row");
			for(Element element:rowList){
				BillListFoodInfo foodInfo=new BillListFoodInfo();
				// Attribute names are case-sensitive and differ in style, for example "saleQty"
				// next to "SalePrice" and "FoodType".
				foodInfo.setItemSeq(XmlUtil.getElementAttributeText(element, "itemseq"));
				foodInfo.setPluNo(XmlUtil.getElementAttributeText(element, "pluno"));
				foodInfo.setPluName(XmlUtil.getElementAttributeText(element, "pluName"));
				foodInfo.setUnitName(XmlUtil.getElementAttributeText(element, "unitName"));
				foodInfo.setItemSize(XmlUtil.getElementAttributeText(element, "itemsize"));
				foodInfo.setSaleQty(XmlUtil.getElementAttributeText(element, "saleQty"));
				foodInfo.setSalePrice(XmlUtil.getElementAttributeText(element, "SalePrice"));
				foodInfo.setSellWay(XmlUtil.getElementAttributeText(element, "sellWay"));
				foodInfo.setHavePrtFlag(XmlUtil.getElementAttributeText(element, "havePrtFlag"));
				foodInfo.setFoodType(XmlUtil.getElementAttributeText(element, "FoodType"));
				foodInfo.setFlagGroup(XmlUtil.getElementAttributeText(element, "FlagGroup"));
				foodInfo.setBcatno(XmlUtil.getElementAttributeText(element, "bcatno"));
				foodInfo.setBcatname(XmlUtil.getElementAttributeText(element, "bcatname"));
				foodInfo.setScatno(XmlUtil.getElementAttributeText(element, "scatno"));
				foodInfo.setScatName(XmlUtil.getElementAttributeText(element, "scatName"));
				foodInfo.setDiscFlag(XmlUtil.getElementAttributeText(element, "discFlag"));
				// A big category is recorded only when the row has a bcatno attribute and, if a
				// predicate is given, the predicate accepts the row. List.contains relies on
				// FoodCate.equals to skip repeats, so the first-seen order is kept.
				if(foodInfo.getBcatno()!=null){
					if(infoPredicate!=null){
						if(infoPredicate.add(foodInfo,null,null)){
							FoodCate cate=new FoodCate();
							cate.setName(foodInfo.getBcatname());
							cate.setNo(foodInfo.getBcatno());
							cate.setIsBigCate(true);
							if(!outBigCateList.contains(cate)){
								outBigCateList.add(cate);
							}
						}
					}
					else{
						FoodCate cate=new FoodCate();
						cate.setName(foodInfo.getBcatname());
						cate.setNo(foodInfo.getBcatno());
						cate.setIsBigCate(true);
						if(!outBigCateList.contains(cate)){
							outBigCateList.add(cate);
						}
					}
				}
				// Small categories follow the same rule as big ones, but setIsBigCate is not
				// called on them.
				if(foodInfo.getScatno()!=null){
					if(infoPredicate!=null){
						if(infoPredicate.add(foodInfo,null,null)){
							FoodCate cate=new FoodCate();
							cate.setName(foodInfo.getScatName());
							cate.setNo(foodInfo.getScatno());
							if(!outSmallCateList.contains(cate)){
								outSmallCateList.add(cate);
							}
						}
					}
					else{
						FoodCate cate=new FoodCate();
						cate.setName(foodInfo.getScatName());
						cate.setNo(foodInfo.getScatno());
						if(!outSmallCateList.contains(cate)){
							outSmallCateList.add(cate);
						}
					}
				}
				
				
				// The predicate is consulted again here, always with nulls for its last two
				// arguments. So it can run up to three times for one row, and each call decides a
				// different output.
				if(infoPredicate!=null){
					if(infoPredicate.add(foodInfo,null,null)){
						result.add(foodInfo);
					}
				}
				else{
					result.add(foodInfo);
				}
			}
		}catch(Exception e){ 
		} 
		// Any exception during parsing is swallowed. The rows added before the failure are
		// returned, and the category lists keep whatever they gathered up to that point.
		return result;
	}
	/**
	 * 反序列化账单查询列表
	 * @param items
	 * @param outBigCateList
	 * @param outSmallCateList
	 * @param infoPredicate
	 * @return
	 */
	public static List<BillListFoodInfo> parseBillList(List<PosTableBillListItem> items,List<FoodCate> outBigCateList,List<FoodCate> outSmallCateList,IParseBillListPredicate infoPredicate) {
		List<BillListFoodInfo> result=new ArrayList<BillListFoodInfo>();
		try{
			outBigCateList.clear();
			outSmallCateList.clear();
			// A null items list throws here, and the exception is caught below, so an empty result
			// is returned.
			for(PosTableBillListItem it:items){
				BillListFoodInfo foodInfo=new BillListFoodInfo();
				// sellWay, havePrtFlag, flagGroup and scatName are not copied from the item and
				// stay null. Print-state checks and canChengZhong therefore return false, and
				// small categories built below have a null name.
				foodInfo.setItemSeq(it.ItemSeq);
				foodInfo.setPluNo(it.PluNo);
				foodInfo.setPluName(it.PluName);
				foodInfo.setUnitName(it.UnitName);
				foodInfo.setItemSize(it.ItemSize);
				foodInfo.setSaleQty(it.SaleQty);
				foodInfo.setSalePrice(it.SalePrice);
				foodInfo.setFoodType(it.FoodType);
				foodInfo.setBcatno(it.BCatNo);
				foodInfo.setBcatname(it.BCatName);
				foodInfo.setScatno(it.SCatNo);
				foodInfo.setDiscFlag(it.DiscFlag);
				if(foodInfo.getBcatno()!=null){
					if(infoPredicate!=null){
						if(infoPredicate.add(foodInfo,null,null)){
							FoodCate cate=new FoodCate();
							cate.setName(foodInfo.getBcatname());
							cate.setNo(foodInfo.getBcatno());
							cate.setIsBigCate(true);
							if(!outBigCateList.contains(cate)){
								outBigCateList.add(cate);
							}
						}
					}
					else{
						FoodCate cate=new FoodCate();
						cate.setName(foodInfo.getBcatname());
						cate.setNo(foodInfo.getBcatno());
						cate.setIsBigCate(true);
						if(!outBigCateList.contains(cate)){
							outBigCateList.add(cate);
						}
					}
				}
				if(foodInfo.getScatno()!=null){
					if(infoPredicate!=null){
						if(infoPredicate.add(foodInfo,null,null)){
							FoodCate cate=new FoodCate();
							cate.setName(foodInfo.getScatName());
							cate.setNo(foodInfo.getScatno());
							if(!outSmallCateList.contains(cate)){
								outSmallCateList.add(cate);
							}
						}
					}
					else{
						FoodCate cate=new FoodCate();
						cate.setName(foodInfo.getScatName());
						cate.setNo(foodInfo.getScatno());
						if(!outSmallCateList.contains(cate)){
							outSmallCateList.add(cate);
						}
					}
				}
				
				
				if(infoPredicate!=null){
					if(infoPredicate.add(foodInfo,null,null)){
						result.add(foodInfo);
					}
				}
				else{
					result.add(foodInfo);
				}
			}
		}catch(Exception e){
		}
		// As in the XML variant, any exception ends parsing, and only the rows collected before it
		// are returned.
		return result;
	}
	/**
	 * 是否为称重商品
	 * @return
	 */
	public boolean canChengZhong(){
		if(StringUtil.isNullOrTrimEmpty(flagGroup)){
			return false;
		}
		// Only the second character is read, and only when the string is longer than 2 characters.
		// For example, "NYN" gives true, but "NY" gives false because its length is 2.
		if(flagGroup.length()>2){
			return "Y".equals(flagGroup.substring(1, 2));
		}
		else{
			return false;
		}
	}
	/**
	 * 是否为套餐明细
	 * @return
	 */
	public boolean isSuitDetail(){
		// A suit detail line is one whose foodType is exactly "M"; a null foodType gives false.
		return "M".equals(foodType);
	}
	/**
	 * 是否可以打折
	 * @return
	 */
	public boolean canDiscount(){
		// Only an exact "Y" allows a discount; null, blank or any other value gives false.
		if(StringUtil.isNullOrTrimEmpty(discFlag)){
			return false;
		}
		return "Y".equals(discFlag);
	}
}
