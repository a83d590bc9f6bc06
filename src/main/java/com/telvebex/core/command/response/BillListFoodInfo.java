/*
 * Represents one row of a bill's item list as text attributes read from XML, with helpers that
 * derive numbers, display strings and flags from them. parseBillList reads each
 * /ReturnList/Data/Row into an instance, numbers the rows for display, and collects the big and
 * small categories of accepted rows into caller-supplied lists. filterBillList applies the same
 * category and predicate logic to a list that was already parsed. Both clear the output category
 * lists first and, when a predicate is given, keep only the rows and categories it accepts.
 */
package com.telvebex.core.command.response;

import com.telvebex.core.domain.FoodCate;
import com.telvebex.core.domain.predicate.IParseBillListPredicate;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.core.utils.XmlHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Node;

import telvebex.model.system.ActionWith;

public class BillListFoodInfo {
	private String salePrice;
	private String sellWay;
	private String pluNo;
	private String pluName;
	private String saleQty;
	private String unitName;
	private String itemSize;
	private String itemSeq;

	private String havePrtFlag;
	private String foodType;
	private String flagGroup;

	private String bcatno;
	private String bcatname;
	private String scatno;
	private String scatName;

	private String billNoForUI;
	private String discFlag;

	/**
	 * Cached parse results, where zero means not computed yet. A value that parses to zero is
	 * therefore parsed again on every call.
	 */
	private double saleQtyVal = 0;
	private double subTotalPrice = 0;
	
	public String getBillNoForUI() {
		return billNoForUI;
	}

	public void setBillNoForUI(String billNoForUI) {
		this.billNoForUI = billNoForUI;
	}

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

	public String getHavePrtFlag() {
		return havePrtFlag;
	}

	public void setHavePrtFlag(String havePrtFlag) {
		this.havePrtFlag = havePrtFlag;
	}

	/**
	 * The three print-state checks compare havePrtFlag to "0", "1" and "2". Any other value,
	 * including null, makes all three return false.
	 */
	public boolean isPrintStateJiQi() {
		return "0".equals(havePrtFlag);
	}

	public boolean isPrintStateDengJiao() {
		return "1".equals(havePrtFlag);
	}

	public boolean isPrintStateBuChu() {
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

	/**
	 * Parses saleQty, with 0 as the fallback, until a non-zero result is obtained, then keeps that
	 * result. Once a non-zero value is cached, later calls to setSaleQty are not reflected here.
	 */
	public double getSaleQtyVal(){
		if (saleQtyVal == 0){
			saleQtyVal = StringUtil.parseToDouble(saleQty, 0);
		}
		
		return saleQtyVal;
	}
	
	public double getSalePriceVal(){
		return StringUtil.parseToDouble(salePrice, 0);
	}
	
	/**
	 * Multiplies quantity by price, both parsed directly from the strings with 0 as the fallback;
	 * for example, saleQty "2" and salePrice "3.5" give 7.0. A missing or unparsable value on
	 * either side gives 0, which is recomputed on the next call.
	 */
	public double getSubTotalPrice() {
		if (subTotalPrice == 0){
			subTotalPrice = StringUtil.parseToDouble(saleQty, 0)
					* StringUtil.parseToDouble(salePrice, 0);
		}
		
		return subTotalPrice;
	}

	/**
	 * Suit detail rows (foodType "M") show no price, so they return an empty string. Other rows
	 * pass the raw price text to NumberUtil with 2 as the precision argument.
	 */
	public String getShortSalePriceForDisplay() {
		if (isSuitDetail()){
			return StringUtil.emptyString();
		} else {
			return NumberUtil.getHalfUpShortString(salePrice, 2);
		}
	}

	public String getShortSubTotalPriceForDisplay() {
		if (isSuitDetail()){
			return StringUtil.emptyString();
		} else {
			return NumberUtil.getHalfUpShortString(getSubTotalPrice(), 2);
		}
	}

	public static List<BillListFoodInfo> parseBillList(String data) {
		return parseBillList(data, new ArrayList<FoodCate>(),
				new ArrayList<FoodCate>(), null);
	}

	/**
	 * The output lists are cleared and then filled, so anything the caller had in them is lost.
	 * The predicate may be null, in which case every row and category is kept. Otherwise it is
	 * called with the row and two nulls, up to three times per row.
	 */
	public static List<BillListFoodInfo> parseBillList(String data, 
			final List<FoodCate> outBigCateList,
			final List<FoodCate> outSmallCateList, 
			final IParseBillListPredicate predicate) {
		final List<BillListFoodInfo> result = new ArrayList<BillListFoodInfo>();
		outBigCateList.clear();
		outSmallCateList.clear();

		XmlHelper util = new XmlHelper();
		util.init(data);

		// A one-element array lets the anonymous callback below increment the counter, because
		// captured locals must be effectively final.
		final int billNo[] = {1};
		util.parseNodeListByXPath("/ReturnList/Data/Row",
				new ActionWith<Node>() {
					@Override
					public void doAction(Node t) {
						BillListFoodInfo food = new BillListFoodInfo();
						food.setItemSeq(util.getNodeAttrVal(t, "itemseq"));
						food.setPluNo(util.getNodeAttrVal(t, "pluno"));
						food.setPluName(util.getNodeAttrVal(t, "pluName"));
						food.setUnitName(util.getNodeAttrVal(t, "unitName"));
						food.setItemSize(util.getNodeAttrVal(t, "itemsize"));
						food.setSaleQty(util.getNodeAttrVal(t, "saleQty"));
						food.setSalePrice(util.getNodeAttrVal(t, "SalePrice"));
						food.setSellWay(util.getNodeAttrVal(t, "sellWay"));
						food.setHavePrtFlag(util
								.getNodeAttrVal(t, "havePrtFlag"));
						food.setFoodType(util.getNodeAttrVal(t, "FoodType"));
						food.setFlagGroup(util.getNodeAttrVal(t, "FlagGroup"));

						food.setBcatno(util.getNodeAttrVal(t, "bcatno"));
						food.setBcatname(util.getNodeAttrVal(t, "bcatname"));
						food.setScatno(util.getNodeAttrVal(t, "scatno"));
						food.setScatName(util.getNodeAttrVal(t, "scatName"));

						food.setDiscFlag(util.getNodeAttrVal(t, "discFlag"));
						
						// Display numbers count only non-suit rows and are assigned before the
						// predicate runs, so a rejected row still uses up a number. Example: rows
						// normal, suit detail, normal get "1", "", "2".
						if (!food.isSuitDetail()){
							food.setBillNoForUI(String.format(Locale.CHINA, "%d", billNo[0]));
							billNo[0]++;
						} else {
							food.setBillNoForUI(StringUtil.emptyString());
						}

						// A big category is recorded only when bcatno is present and the row is
						// accepted. contains relies on FoodCate's equality to skip repeats, and
						// first-seen order is kept.
						if (food.getBcatno() != null) {
							if (predicate != null) {
								if (predicate.add(food, null, null)) {
									FoodCate c = new FoodCate();
									c.setName(food.getBcatname());
									c.setNo(food.getBcatno());
									c.setIsBigCate(true);

									if (!outBigCateList.contains(c)) {
										outBigCateList.add(c);
									}
								}
							} else {
								FoodCate c = new FoodCate();
								c.setName(food.getBcatname());
								c.setNo(food.getBcatno());
								c.setIsBigCate(true);

								if (!outBigCateList.contains(c)) {
									outBigCateList.add(c);
								}
							}
						}
						// Small categories are built the same way, but without setIsBigCate(true).
						if (food.getScatno() != null) {
							if (predicate != null) {
								if (predicate.add(food, null, null)) {
									FoodCate c = new FoodCate();
									c.setName(food.getScatName());
									c.setNo(food.getScatno());

									if (!outSmallCateList.contains(c)) {
										outSmallCateList.add(c);
									}
								}
							} else {
								FoodCate c = new FoodCate();
								c.setName(food.getScatName());
								c.setNo(food.getScatno());

								if (!outSmallCateList.contains(c)) {
									outSmallCateList.add(c);
								}
							}
						}

						// The row goes into the result under the same predicate test used for its
						// categories.
						if (predicate != null) {
							if (predicate.add(food, null, null)) {
								result.add(food);
							}
						} else {
							result.add(food);
						}
					}
				});
		return result;
	}

	public static List<BillListFoodInfo> filterBillList(
			List<BillListFoodInfo> sourceData, IParseBillListPredicate predicate) {
		return filterBillList(sourceData, new ArrayList<FoodCate>(),
				new ArrayList<FoodCate>(), predicate);
	}

	/**
	 * Runs the category and predicate logic of parseBillList over rows that were already parsed,
	 * without touching billNoForUI, so each row keeps the number it was given when parsed.
	 * sourceData must not be null.
	 */
	public static List<BillListFoodInfo> filterBillList(
			List<BillListFoodInfo> sourceData, 
			final List<FoodCate> outBigCateList,
			final List<FoodCate> outSmallCateList, 
			final IParseBillListPredicate predicate) {

		final List<BillListFoodInfo> result = new ArrayList<BillListFoodInfo>();
		outBigCateList.clear();
		outSmallCateList.clear();

		for (BillListFoodInfo food : sourceData) {
			if (food.getBcatno() != null) {
				if (predicate != null) {
					if (predicate.add(food, null, null)) {
						FoodCate c = new FoodCate();
						c.setName(food.getBcatname());
						c.setNo(food.getBcatno());
						c.setIsBigCate(true);

						if (!outBigCateList.contains(c)) {
							outBigCateList.add(c);
						}
					}
				} else {
					FoodCate c = new FoodCate();
					c.setName(food.getBcatname());
					c.setNo(food.getBcatno());
					c.setIsBigCate(true);

					if (!outBigCateList.contains(c)) {
						outBigCateList.add(c);
					}
				}
			}
			if (food.getScatno() != null) {
				if (predicate != null) {
					if (predicate.add(food, null, null)) {
						FoodCate c = new FoodCate();
						c.setName(food.getScatName());
						c.setNo(food.getScatno());

						if (!outSmallCateList.contains(c)) {
							outSmallCateList.add(c);
						}
					}
				} else {
					FoodCate c = new FoodCate();
					c.setName(food.getScatName());
					c.setNo(food.getScatno());

					if (!outSmallCateList.contains(c)) {
						outSmallCateList.add(c);
					}
				}
			}

			if (predicate != null) {
				if (predicate.add(food, null, null)) {
					result.add(food);
				}
			} else {
				result.add(food);
			}
		}
		return result;
	}

	/**
	 * Reads the second character of flagGroup but requires a length over two: "NYN" gives true,
	 * while "NY" gives false even though its second character is Y. Null or blank text gives
	 * false.
	 */
	public boolean canChengZhong() {
		if (StringUtil.isNullOrTrimEmpty(this.flagGroup)) {
			return false;
		} else {
			if (flagGroup.length() > 2) {
				return "Y".equals(flagGroup.substring(1, 2));
			} else {
				return false;
			}
		}
	}
	
	public boolean isSuitDetail(){
		return "M".equals(this.foodType);
	}

	/**
	 * Only the exact text "Y" allows a discount; null, blank, "y" and "Y " do not.
	 */
	public boolean canDiscount() {
		if (StringUtil.isNullOrTrimEmpty(this.discFlag)) {
			return false;
		} else {
			return "Y".equals(this.discFlag);
		}
	}
}
