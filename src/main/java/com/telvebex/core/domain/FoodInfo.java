/*
 * Models one orderable dish: its set-meal structure, selected tastes, coupons, gift status and
 * kitchen print state, and works out its line price. A set meal keeps its parts in SuitFoodList.
 * Entries whose GroupFlag is Y are groups whose candidate dishes sit in SuitFoodChangeList, and a
 * candidate counts as ordered once its SuitGroupSaleQty is above zero. Pricing runs from
 * computeSubTotalPrice through getTasteExtTotal and getSuitExtTotal. Those walk the dish's own
 * TasteList and then every suit entry, and multiply by SaleQty at the end. Gifting, suit print
 * state and signatures walk the same tree, so each one covers a whole set meal and its parts in
 * one call.
 */
package com.telvebex.core.domain;

import com.telvebex.core.domain.coupon.DouyinCouponItem;
import com.telvebex.core.domain.coupon.MeituanCouponItem;
import com.telvebex.core.utils.GsonUtils;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telvebex.model.host.Hosts;

/**
 * All state is in public mutable fields that callers read and write directly. Suit parts and group
 * candidates are FoodInfo objects too, so methods such as getCompareSignature and the pricing
 * helpers reach into them with the same fields.
 */
public class FoodInfo {

    /*中餐菜品信息从这开始*/
    // 菜品ID
    public String FoodNo;

    // 菜品名称
    public String FoodName;

    // 口味列表
    public ArrayList<TasteInfo> TasteList;

    //套餐明细
    public ArrayList<FoodInfo> SuitFoodList;

    //是否是当前套餐
    public boolean IsSuit;

    // 大类编码
    public String BCateNo;

    // 小类编码
    public String SCateNo;

    // 点菜单位
    public String UnitName;

    // 规格(大，中，小等)
    public String ItemSize;

    // 菜品价格
    public double FoodPrice;

    // 菜品售价
    public String SalePrice1;

    // 价格2
    public String SalePrice2;

    // 价格3
    public String SalePrice3;

    // 会员价
    public String MemberPrice;

    // 简拼
    public String SpellName;

    // 是否时价
    public String CurrPriceFlag;

    // 临时菜品
    public String TempFoodFlag;

    // 图片
    public String PicFile;

    // 菜品小图
    public String SmallPicture;

    // 菜品类型
    public String FoodType;

    // 菜品附加说明
    public String FoodSubName;

    // 菜品数量
    public double SaleQty;

    // 分组内是否默认（Y：是，N：否）
    public String DefaultFlag;

    //1、当前路径类别名称(点菜专用，RestaurantController)
    public String CurrCateName;

    //2、当前路径类别编码(点菜专用，RestaurantController)
    public String CurrCateNo;

    //3、当前路径索引(点菜专用，RestaurantController)
    public int CurrCateClientIndex;

    //4、原始菜品编码(套餐换菜时记录)
    public String OrgFoodNo;

    //5、菜品折扣标记Y：不参与折扣(点菜专用，RestaurantController)
    public String DiscFlag;

    //6、是否参与优惠(点菜专用，RestaurantController)
    public String TjFlag;

    //7、是否分组（Y：是，N：否）
    public String GroupFlag;

    //8、分组规则(点菜专用,RestaurantController)
    public String FlagGroup;

    //9、重复点菜规则(Y:可重复点)
    public String DtlDupFlag;

    //10、所属套餐编码
    public String SuitNo;

    //11、是否大分类规格
    public boolean UseBigCate;

    //是否有口味
    public boolean HasTasteInfo;

    /**
     * Extra charge a suit part adds per unit. getSuitExtTotal multiplies it by FoodQtyInSuit, and
     * also by SuitGroupSaleQty for group candidates. Percent taste charges on a suit part use it
     * as their base instead of a sale price.
     */
    public double ChangeAmt;

    /**
     * Holds 0 (JiQi), 1 (DengJiao) or 2 (BuChu) as written by the setPrintState methods.
     * switchPintState leaves any other value unchanged.
     */
    public int PrintState;  //打印状态

    //优惠券及赠送相关begin---------------------------------

    // 点菜授权信息
    public String AuthID;

    /**
     * 点菜方式（A：正常，C：赠送）
     */
    public String SellWay;

    public boolean IsCatPlaceHolder;

    /**
     * When true, computeSubTotalPrice and both of its helpers return zero. setZengsongWithAuth
     * keeps SellWay (C or A) and AuthID in step with this flag.
     */
    public boolean IsZengsong;  //是否赠送

    //优惠券标记：如果有此标记则表示是优惠券菜品
    public boolean IsCouponFood;

    // 抖音优惠券集合
    public List<DouyinCouponItem> DyCouponList;

    // 美团优惠券集合
    public List<MeituanCouponItem> MtCouponList;

    //是否售罄
    public boolean IsSellout;

    //优惠券及赠送相关end---------------------------------

    public boolean IsNormal; //普通菜品

    public boolean IsSuitDetail; //是否是套餐明细
    /**
     * hasMoreSize only tests that this list is non-empty.
     */
    public ArrayList<FoodItemSize> Sizes; //菜品规格列表

    /**
     * Grown by addOrderQty. For a group candidate, a value above zero marks it as picked for
     * gifting and signatures, and pricing multiplies by it. On a group entry,
     * isGroupRulesSatisfied compares it with GroupChooseQty.
     */
    public double SuitGroupSaleQty; //分组内点菜数量
    /**
     * changeSuitDetail sets this to false on the dish being replaced and to true on its
     * replacement.
     */
    public boolean CanChangeFoodDetail; //是否可以换菜
    /**
     * For a group entry, this holds the group's candidate dishes. changeSuitDetail hands the list
     * over from the replaced dish to the replacement, so only one of them holds it at a time.
     */
    public ArrayList<FoodInfo> SuitFoodChangeList; //可以换的菜品集合
    public String OrgSalePrice1; //原始单价

    public boolean InSuitGroup;  //是否是当前套餐的分组里面的菜品
    public String ItemSeq;
    /**
     * Read through requiredChoose, which ignores case.
     */
    public String RequiredFlag; //分组内是否必点（Y：是，N：否）
    /**
     * Number of picks a group must total. isGroupRulesSatisfied needs SuitGroupSaleQty to equal it
     * exactly.
     */
    public double GroupChooseQty; //分组内可选个数
    /**
     * Units of this part per set meal. It multiplies both ChangeAmt and the part's taste charges
     * when the parent prices itself.
     */
    public double FoodQtyInSuit; //套餐内的数量
    public double SaleStartQty; //可点最小数量
    public String Remark; //点菜备注

    public FoodInfo() {

    }

    /**
     * Copies by writing this object to JSON and reading it back as the same runtime class. The
     * copy therefore gets its own nested lists and FoodInfo objects rather than sharing the
     * source's.
     */
    public FoodInfo deepClone() {
        String strVal = GsonUtils.defaultInstance().toJson(this);
        return GsonUtils.defaultInstance().fromJson(strVal, this.getClass());
    }

    //region * * * 套餐订单数量相关 * * *
    public void addOrderQty(double orderQty) {
        // There is no bound check. A negative argument lowers the count and can take it below
        // zero, and the value feeds straight into pricing and the group rule check.
        SuitGroupSaleQty += orderQty;
    }
    //endregion

    //region * * * onlineCoupon美团线上券相关 * * *
    public boolean removeMtCouponList(String couponCode) {
        // Removes only the first coupon whose couponCode equals the argument and reports whether
        // one went. A null MtCouponList gives false, and couponCode must be non-null because
        // equals is called on it.
        boolean isSaved = false;
        if (MtCouponList == null) return false;
        for (int i = 0; i < MtCouponList.size(); i++) {
            if (couponCode.equals(MtCouponList.get(i).couponCode)) {
                MtCouponList.remove(i);
                isSaved = true;
                // Stopping after the removal also keeps the loop from skipping the element that
                // shifts into index i.
                break;
            }
        }
        return isSaved;
    }
    //endregion

    //region * * * 菜品分类相关 * * *

    //region getFoodCatInfo
    public FoodCatInfo getFoodCatInfo() {
        // Builds a fresh FoodCatInfo from the three CurrCate fields, so changing the result leaves
        // this dish as it is.
        FoodCatInfo foodCatInfo = new FoodCatInfo();
        foodCatInfo.CatNo = CurrCateNo;
        foodCatInfo.CatName = CurrCateName;
        foodCatInfo.ClientIndex = CurrCateClientIndex;
        return foodCatInfo;
    }
    //endregion

    //endregion

    //region * * * 规格 * * *

    //region hasMoreSize 是否有多个规格
    public boolean hasMoreSize() {
        // True for any non-empty Sizes, including a list with just one size.
        return Sizes != null && !Sizes.isEmpty();
    }
    //endregion

    //region updateItemSize 更新菜品规格
    public void updateItemSize(FoodItemSize foodItemSize) {
        // Copies the name, sale price and member price from the chosen size as strings. FoodPrice,
        // OrgSalePrice1, SalePrice2 and SalePrice3 are left as they were.
        ItemSize = foodItemSize.Name;
        SalePrice1 = foodItemSize.SalePrice + "";
        MemberPrice = foodItemSize.MemberPrice + "";
    }
    //endregion

    //endregion

    //region * * * 菜品价格计算 * * *

    //region 口味价格,优惠券价格 计算begin

    /**
     * 计算单位菜品总价（小计）
     *
     * @return 赠送菜为0，其他菜品小计=单价*数量+口味加价+服务加价+套餐加价
     */
    public double computeSubTotalPrice() {
        // SalePrice1 must hold numeric text here, because the BigDecimal constructor throws on
        // null or malformed text. A gifted dish starts from zero instead.
        BigDecimal foodTotalPrice = IsZengsong ? new BigDecimal("0") : new BigDecimal(SalePrice1);

        // Subtotal is unit price × SaleQty, plus taste and service charges, plus set-meal charges.
        // Example: SalePrice1 20, SaleQty 2, one selected fixed taste of 3 with quantity 1 and no
        // suit parts gives 20×2 + 3×2 = 46. Doubles pass through String.valueOf, so a value such
        // as 0.1 becomes exactly 0.1 rather than its binary expansion.
        return foodTotalPrice
                .multiply(new BigDecimal(String.valueOf(SaleQty)))
                .add(getTasteExtTotal())
                .add(getSuitExtTotal())
                .doubleValue();
    }

    /**
     * 计算口味价格
     * <p>
     * 普通口味加价按菜品数量累计，点餐包加价与服务加价单独累计；赠送菜为0
     */
    private BigDecimal getTasteExtTotal() {

        // Each pricing helper checks IsZengsong itself, so a gifted dish adds nothing even through
        // these add-ons.
        if (IsZengsong)
            return new BigDecimal("0");

        //口味合计
        BigDecimal tastesTotal = new BigDecimal("0");
        //服务加价合计
        BigDecimal servicesTotal = new BigDecimal("0");
        //菜品单价
        BigDecimal foodPrice = new BigDecimal(SalePrice1);
        //口味对象
        TasteInfo tasteInfo = null;

        // Only selected tastes count. Order-pack and service tastes go into servicesTotal, which
        // is charged once per line. Plain tastes go into tastesTotal, which is later multiplied by
        // SaleQty. A percent charge is price × ReasonAmt × SelectedQty / 100; for example price
        // 20, ReasonAmt 10 and SelectedQty 1 give 2.
        if (TasteList != null && !TasteList.isEmpty()) {

            for (int i = 0; i < TasteList.size(); i++) {
                tasteInfo = TasteList.get(i);
                if (!tasteInfo.IsSelected) continue;

                if (tasteInfo.IsOrderPackTaste) {
                    //点餐包加价
                    if (tasteInfo.AmtByPercent) {
                        //百分比
                        servicesTotal = servicesTotal.add(foodPrice
                                .multiply(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                        .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                ).divide(new BigDecimal("100.0"))
                        );
                    } else {
                        //固定金额
                        servicesTotal = servicesTotal.add(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty))));//加价 * 数量
                    }
                } else {
                    //非点餐包加价
                    if (tasteInfo.isServiceTaste()) {
                        //服务加价
                        if (tasteInfo.AmtByPercent) {
                            //百分比
                            servicesTotal = servicesTotal.add(foodPrice
                                    .multiply(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                            .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                    ).divide(new BigDecimal("100.0"))
                            );
                        } else {
                            //固定金额
                            servicesTotal = servicesTotal.add(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                    .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty))));//加价 * 数量
                        }
                    } else {
                        // Plain taste: same percent-or-fixed formula as above, but the result is
                        // per unit and is scaled by SaleQty at the end.
                        if (tasteInfo.AmtByPercent) {//百分比
                            tastesTotal = tastesTotal.add(foodPrice
                                    .multiply(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                            .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                    ).divide(new BigDecimal("100.0"))
                            );
                        } else {//固定金额
                            tastesTotal = tastesTotal.add(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                    .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty))));
                        }
                    }
                }
            }
        }

        //套餐加价处理
        if (SuitFoodList != null && !SuitFoodList.isEmpty()) {
            FoodInfo foodInfo = null;

            for (int i = 0; i < SuitFoodList.size(); i++) {
                foodInfo = SuitFoodList.get(i);

                // A group entry prices each candidate in its SuitFoodChangeList. Candidates with
                // SuitGroupSaleQty 0 are multiplied by zero below, so only picked ones add to the
                // total.
                if (foodInfo.isGroup()) {
                    if (foodInfo.SuitFoodChangeList != null) {
                        for (FoodInfo food : foodInfo.SuitFoodChangeList) {
                            //每个菜的口味价格
                            BigDecimal foodTastesTotal = new BigDecimal("0");
                            //加价
                            BigDecimal changeAmt = new BigDecimal(String.valueOf(food.ChangeAmt));
                            tasteInfo = null;

                            // A candidate without tastes is skipped here, but its ChangeAmt is
                            // still counted in getSuitExtTotal.
                            if (food.TasteList == null || food.TasteList.isEmpty())
                                continue;

                            for (int j = 0; j < food.TasteList.size(); j++) {
                                tasteInfo = food.TasteList.get(j);

                                if (!tasteInfo.IsSelected) continue;

                                // For suit parts the percent base is the part's ChangeAmt, not
                                // SalePrice1, so a part with ChangeAmt 0 gains nothing from
                                // percent tastes.
                                if (tasteInfo.IsOrderPackTaste) {
                                    //套餐：点餐包加价
                                    if (tasteInfo.AmtByPercent) {
                                        //百分比
                                        servicesTotal = servicesTotal.add(
                                                changeAmt.multiply(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                        .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                                ).divide(new BigDecimal("100.0"))
                                        );
                                    } else {
                                        //固定金额
                                        servicesTotal = servicesTotal.add(
                                                new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                        .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                        );//加价 * 数量
                                    }
                                } else {
                                    //非点餐包加价
                                    if (tasteInfo.isServiceTaste()) {
                                        //服务加价
                                        if (tasteInfo.AmtByPercent) {
                                            //百分比
                                            servicesTotal = servicesTotal.add(
                                                    changeAmt.multiply(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                            .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                                    ).divide(new BigDecimal("100.0"))
                                            );
                                        } else {
                                            //固定金额
                                            servicesTotal = servicesTotal.add(
                                                    new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                            .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                            );//加价 * 数量
                                        }
                                    } else {
                                        if (tasteInfo.AmtByPercent) {
                                            //百分比
                                            foodTastesTotal = foodTastesTotal.add(
                                                    changeAmt.multiply(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                            .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                                    ).divide(new BigDecimal("100.0"))
                                            );
                                        } else {
                                            //固定金额
                                            foodTastesTotal = foodTastesTotal.add(
                                                    new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                            .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                            );
                                        }
                                    }
                                }
                            }

                            //按套餐内数量乘分组内点菜数量
                            tastesTotal = tastesTotal.add(foodTastesTotal.multiply(
                                    new BigDecimal(String.valueOf(food.FoodQtyInSuit))
                                            .multiply(new BigDecimal(String.valueOf(food.SuitGroupSaleQty)))));
                        }
                    }
                } else {
                    // Fixed suit part: its tastes are priced the same way as group candidates, but
                    // scaled only by FoodQtyInSuit because it has no group quantity.
                    BigDecimal foodTastesTotal = new BigDecimal("0");
                    BigDecimal changeAmt = new BigDecimal(String.valueOf(foodInfo.ChangeAmt));
                    tasteInfo = null;
                    // continue moves on to the next suit entry, so a part without tastes adds
                    // nothing here.
                    if (foodInfo.TasteList == null || foodInfo.TasteList.isEmpty())
                        continue;

                    for (int j = 0; j < foodInfo.TasteList.size(); j++) {
                        tasteInfo = foodInfo.TasteList.get(j);
                        if (!tasteInfo.IsSelected) continue;

                        if (tasteInfo.IsOrderPackTaste) {
                            //套餐：点餐包加价
                            if (tasteInfo.AmtByPercent) {
                                //百分比
                                servicesTotal = servicesTotal.add(
                                        changeAmt.multiply(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                        ).divide(new BigDecimal("100.0"))
                                );
                            } else {
                                //固定金额
                                servicesTotal = servicesTotal.add(
                                        new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                );//加价 * 数量
                            }
                        } else {
                            //非点餐包加价
                            if (tasteInfo.isServiceTaste()) {
                                //服务加价
                                if (tasteInfo.AmtByPercent) {
                                    //百分比
                                    servicesTotal = servicesTotal.add(
                                            changeAmt.multiply(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                    .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                            ).divide(new BigDecimal("100.0"))
                                    );
                                } else {
                                    //固定金额
                                    servicesTotal = servicesTotal.add(
                                            new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                    .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                    );//加价 * 数量
                                }
                            } else {
                                if (tasteInfo.AmtByPercent) {
                                    //百分比
                                    foodTastesTotal = foodTastesTotal.add(
                                            changeAmt.multiply(new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                    .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                            ).divide(new BigDecimal("100.0"))
                                    );
                                } else {
                                    //固定金额
                                    foodTastesTotal = foodTastesTotal.add(
                                            new BigDecimal(String.valueOf(tasteInfo.ReasonAmt))
                                                    .multiply(new BigDecimal(String.valueOf(tasteInfo.SelectedQty)))
                                    );
                                }
                            }
                        }
                    }
                    // Example: a plain taste of 2 on a part with FoodQtyInSuit 3 adds 6 here,
                    // which becomes 12 once the set meal's SaleQty of 2 is applied below.
                    tastesTotal = tastesTotal.add(
                            foodTastesTotal
                                    .multiply(new BigDecimal(String.valueOf(foodInfo.FoodQtyInSuit)))
                    );
                }
            }
        }

        // Per-unit taste charges scale with SaleQty, while servicesTotal is added only once. With
        // tastesTotal 3, servicesTotal 2 and SaleQty 2 the result is 3×2 + 2 = 8.
        BigDecimal total = tastesTotal
                .multiply(new BigDecimal(String.valueOf(SaleQty)))
                .add(servicesTotal);

        return total;
    }

    /**
     * 口味价格的double版本，计算规则与getTasteExtTotal()一致
     */
    private double getTasteExtTotal2() {
        // Double-precision twin of getTasteExtTotal with the same branches and scaling. Its result
        // can differ in the last digits from the BigDecimal path because of binary rounding.
        if (IsZengsong) return 0.0;
        //口味合计
        double tastesTotal = 0.0;
        //点餐包加价合计
        double orderTotal = 0.0;
        // Unlike the BigDecimal path, SalePrice1 is read through StringUtil.parseToDouble with 0.0
        // passed as the default argument.
        double foodPrice = StringUtil.parseToDouble(SalePrice1, 0.0);
        //口味对象
        TasteInfo tasteInfo = null;

        if (TasteList != null && !TasteList.isEmpty()) {
            for (int i = 0; i < TasteList.size(); i++) {
                tasteInfo = TasteList.get(i);
                if (!tasteInfo.IsSelected) continue;
                // orderTotal here plays the role of servicesTotal. Order-pack and service charges
                // both collect in it and are not multiplied by SaleQty.
                if (tasteInfo.IsOrderPackTaste) {
                    //点餐包加价
                    if (tasteInfo.AmtByPercent) {//百分比
                        orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty * foodPrice / 100;//口味加价 * 数量 * 单价 / 100
                    } else {
                        orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty;//加价 * 数量
                    }
                } else {
                    //非点餐包加价
                    if (tasteInfo.isServiceTaste()) {//服务加价
                        if (tasteInfo.AmtByPercent) {//百分比
                            orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty * foodPrice / 100;//服务加价 * 数量 * 单价 / 100
                        } else {
                            orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty;//加价 * 数量
                        }
                    } else {
                        tastesTotal += tasteInfo.AmtByPercent ? (tasteInfo.ReasonAmt * tasteInfo.SelectedQty * foodPrice / 100) : (tasteInfo.ReasonAmt * tasteInfo.SelectedQty);
                    }
                }
            }
        }

        if (SuitFoodList != null && !SuitFoodList.isEmpty()) {
            //套餐加价处理
            FoodInfo foodInfo = null;
            for (int i = 0; i < SuitFoodList.size(); i++) {
                foodInfo = SuitFoodList.get(i);

                if (foodInfo.isGroup()) {
                    if (foodInfo.SuitFoodChangeList != null) {
                        for (FoodInfo food : foodInfo.SuitFoodChangeList) {
                            //每个菜的口味价格
                            double foodTastesTotal = 0.0;
                            //加价
                            double changeAmt = food.ChangeAmt;
                            tasteInfo = null;

                            if (food.TasteList == null || food.TasteList.isEmpty())
                                continue;

                            for (int j = 0; j < food.TasteList.size(); j++) {
                                tasteInfo = food.TasteList.get(j);

                                if (!tasteInfo.IsSelected) continue;

                                if (tasteInfo.IsOrderPackTaste) {
                                    //点餐包加价
                                    if (tasteInfo.AmtByPercent) {//百分比
                                        orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty * changeAmt / 100;//口味加价 * 数量 * 加价 / 100
                                    } else {
                                        orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty;//加价 * 数量
                                    }
                                } else {
                                    //非点餐包加价
                                    if (tasteInfo.isServiceTaste()) {//服务加价
                                        if (tasteInfo.AmtByPercent) {//百分比
                                            orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty * changeAmt / 100;//服务加价 * 数量 * 加价 / 100
                                        } else {
                                            orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty;//加价 * 数量
                                        }
                                    } else {
                                        foodTastesTotal += tasteInfo.AmtByPercent ? (tasteInfo.ReasonAmt * tasteInfo.SelectedQty * changeAmt / 100) : (tasteInfo.ReasonAmt * tasteInfo.SelectedQty);
                                    }
                                }
                            }

                            //按套餐内数量乘分组内点菜数量
                            foodTastesTotal = foodTastesTotal * (food.FoodQtyInSuit * food.SuitGroupSaleQty);
                            // Same scaling as the BigDecimal path: each candidate's taste sum ×
                            // FoodQtyInSuit × SuitGroupSaleQty.
                            tastesTotal += foodTastesTotal;
                        }
                    }
                } else {
                    //普通菜
                    double foodTastesTotal = 0.0;
                    double changeAmt = foodInfo.ChangeAmt;
                    tasteInfo = null;

                    if (foodInfo.TasteList == null || foodInfo.TasteList.isEmpty())
                        continue;

                    for (int j = 0; j < foodInfo.TasteList.size(); j++) {
                        tasteInfo = foodInfo.TasteList.get(j);

                        if (!tasteInfo.IsSelected)
                            continue;

                        if (tasteInfo.IsOrderPackTaste) {
                            //点餐包加价
                            if (tasteInfo.AmtByPercent) {//百分比
                                orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty * changeAmt / 100;//口味加价 * 数量 * 加价 / 100
                            } else {
                                orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty;//加价 * 数量
                            }
                        } else {
                            //非点餐包加价
                            if (tasteInfo.isServiceTaste()) {//服务加价
                                if (tasteInfo.AmtByPercent) {//百分比
                                    orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty * changeAmt / 100;//服务加价 * 数量 * 加价 / 100
                                } else {
                                    orderTotal += tasteInfo.ReasonAmt * tasteInfo.SelectedQty;//加价 * 数量
                                }
                            } else {
                                foodTastesTotal += tasteInfo.AmtByPercent ? (tasteInfo.ReasonAmt * tasteInfo.SelectedQty * changeAmt / 100) : (tasteInfo.ReasonAmt * tasteInfo.SelectedQty);
                            }
                        }
                    }

                    // Fixed suit parts scale by FoodQtyInSuit only.
                    foodTastesTotal = foodTastesTotal * (foodInfo.FoodQtyInSuit);
                    tastesTotal += foodTastesTotal;
                }
            }
        }
        // All per-unit taste charges are scaled by the set meal's SaleQty before the once-per-line
        // orderTotal is added.
        tastesTotal = tastesTotal * SaleQty;//乘菜品数量
        tastesTotal += orderTotal;
        return tastesTotal;
    }


    /**
     * 套餐加价
     */
    private BigDecimal getSuitExtTotal() {
        // A gifted dish adds no set-meal charge.
        if (IsZengsong)
            return new BigDecimal("0");

        if (SuitFoodList != null && !SuitFoodList.isEmpty()) {
            BigDecimal suitAmt = new BigDecimal("0");
            FoodInfo foodInfo = null;

            for (int i = 0; i < SuitFoodList.size(); i++) {
                foodInfo = SuitFoodList.get(i);

                // Each group candidate counts ChangeAmt × FoodQtyInSuit × SuitGroupSaleQty, so
                // unpicked candidates with quantity 0 add nothing. For example ChangeAmt 5,
                // FoodQtyInSuit 1 and SuitGroupSaleQty 2 add 10.
                if (foodInfo.isGroup()) {
                    if (foodInfo.SuitFoodChangeList != null) {
                        for (FoodInfo food : foodInfo.SuitFoodChangeList)
                            suitAmt = suitAmt.add(
                                    new BigDecimal(String.valueOf(food.ChangeAmt))
                                            .multiply(new BigDecimal(String.valueOf(food.FoodQtyInSuit)))
                                            .multiply(new BigDecimal(String.valueOf(food.SuitGroupSaleQty)))
                            );
                    }
                } else {
                    // Fixed parts always count ChangeAmt × FoodQtyInSuit, whether or not anything
                    // was picked.
                    suitAmt = suitAmt.add(
                            new BigDecimal(String.valueOf(foodInfo.ChangeAmt))
                                    .multiply(new BigDecimal(String.valueOf(foodInfo.FoodQtyInSuit)))
                    );
                }
            }
            // Scaled by the set meal's own SaleQty, so the 10 above becomes 20 at SaleQty 2.
            suitAmt = suitAmt.multiply(new BigDecimal(String.valueOf(SaleQty)));//乘菜品数量
            return suitAmt;
        }

        // A null or empty SuitFoodList means no set-meal charge.
        return new BigDecimal("0");
    }

    /**
     * Double twin of getSuitExtTotal with the same formula. It also returns 0.0 for a gifted dish
     * or an absent suit list.
     */
    private double getSuitExtTotal2() {
        if (IsZengsong) return 0.0;
        double suitAmt = 0.0;
        if (SuitFoodList != null && !SuitFoodList.isEmpty()) {
            FoodInfo foodInfo = null;
            for (int i = 0; i < SuitFoodList.size(); i++) {
                foodInfo = SuitFoodList.get(i);

                if (foodInfo.isGroup()) {
                    if (foodInfo.SuitFoodChangeList != null) {
                        for (FoodInfo food : foodInfo.SuitFoodChangeList) {
                            suitAmt += food.ChangeAmt * food.FoodQtyInSuit * food.SuitGroupSaleQty;
                        }
                    }
                } else {
                    suitAmt += foodInfo.ChangeAmt * foodInfo.FoodQtyInSuit;
                }
            }
            suitAmt = suitAmt * SaleQty;//乘菜品数量
        }
        return suitAmt;
    }
    //endregion 口味价格,优惠券价格 计算end

    //region getShortDisplaySalePrice
    public String getShortDisplaySalePrice() {
        // A null or blank price shows as 0 without calling NumberUtil. Otherwise the price is
        // formatted to 2 decimals with the true flag.
        if (StringUtil.isNullOrTrimEmpty(SalePrice1)) return "0";

        return NumberUtil.formatNum(SalePrice1, 2, true);
    }
    //endregion

    //region getDisplaySalePrice
    public String getDisplaySalePrice() {
        // There is no blank check here, so a null or blank SalePrice1 goes straight to
        // NumberUtil.formatNum, unlike in getShortDisplaySalePrice.
        return NumberUtil.formatNum(SalePrice1, 2, false);
    }
    //endregion

    //endregion

    public String foodNameWithSize() {
        // Produces the name followed by the size in parentheses, for example Fish and Large give
        // Fish(Large). A blank ItemSize leaves only the name.
        StringBuilder sb = new StringBuilder();
        sb.append(FoodName);
        if (!StringUtil.isNullOrTrimEmpty(ItemSize)) {
            sb.append("(").append(ItemSize).append(")");
        }
        return sb.toString();
    }

    //region * * * 口味处理 * * *
    public void updateTasteList(ArrayList<TasteInfo> tasteList) {
        // A null argument does not null the field. The existing tastes are kept but all deselected
        // through clearTasteList.
        if (tasteList == null) {
            clearTasteList();
            return;
        }

        // Copies the references into a new list, so later adds or removals on the caller's list
        // leave TasteList alone. The TasteInfo objects themselves stay shared.
        ArrayList<TasteInfo> updatedTasteList = new ArrayList<>();
        for (TasteInfo taste : tasteList) {
            updatedTasteList.add(taste);
        }
        TasteList = updatedTasteList;
    }

    public void clearTasteList() {
        if (TasteList == null)
            return;

        // Keeps every entry and only calls setTasteChoosedAndQty(false) on each one. Suit parts
        // are not touched.
        for (TasteInfo taste : TasteList)
            taste.setTasteChoosedAndQty(false);
    }

    /**
     * 在菜品明细口味中将已经无用口味给清除掉
     * <p>
     * 即：只保留绑定口味或已选口味
     */
    public void removeAllUselessTaste() {
        // Keeps a taste when it is bound or selected. Filtering happens in place with clear and
        // addAll, so anyone holding this same list object sees the trimmed result.
        if (TasteList != null && !TasteList.isEmpty()) {
            TasteInfo item = null;
            List<TasteInfo> copiedList = new ArrayList<TasteInfo>();

            //普通菜品口味
            for (int i = 0; i < TasteList.size(); i++) {
                item = TasteList.get(i);
                if (item.IsBind == true) {
                    copiedList.add(item);
                } else {
                    if (item.IsSelected)
                        copiedList.add(item);
                }
            }

            TasteList.clear();
            TasteList.addAll(copiedList);
        }

        //套餐情况
        if (SuitFoodList != null && !SuitFoodList.isEmpty()) {
            FoodInfo foodInfo = null;

            // Only direct suit entries are trimmed. Candidates inside a group's SuitFoodChangeList
            // keep their full taste lists.
            for (int i = 0; i < SuitFoodList.size(); i++) {
                foodInfo = SuitFoodList.get(i);
                if (foodInfo.TasteList == null || foodInfo.TasteList.isEmpty())
                    continue;

                TasteInfo item = null;
                List<TasteInfo> copiedList = new ArrayList<TasteInfo>();

                for (int j = 0; j < foodInfo.TasteList.size(); j++) {
                    item = foodInfo.TasteList.get(j);
                    if (item.IsBind) {
                        copiedList.add(item);
                    } else {
                        if (item.IsSelected)
                            copiedList.add(item);
                    }
                }

                foodInfo.TasteList.clear();
                foodInfo.TasteList.addAll(copiedList);
            }
        }
    }

    /**
     * 获取PRS口味明文字符串
     *
     * @param isFromOrderSet 与口味的IsManual一致的已选口味才参与拼接
     * @return 以逗号分隔的口味字符串
     */
    public String getTasteOrderPackString(boolean isFromOrderSet) {
        // Starts from StringUtil.emptyString(), which is also the result when the dish has no
        // tastes.
        String pack = StringUtil.emptyString();

        if (TasteList == null || TasteList.isEmpty())
            return pack;

        TasteInfo item = null;
        for (int i = 0; i < TasteList.size(); i++) {
            item = TasteList.get(i);
            // Takes selected tastes whose IsManual equals the flag. A call with true and a call
            // with false therefore split the selected tastes into two separate strings.
            if (item.IsSelected && isFromOrderSet == item.IsManual)
                pack += item.getOrderPackString() + ",";
        }

        // Drops the single trailing comma. For example pieces A and B give A,B, and no matches
        // give the starting empty string.
        return pack.endsWith(",") ?
                pack.substring(0, pack.length() - 1) : pack;
    }

    /**
     * 以当前菜品为单位获取选中的或绑定的口味列表
     *
     * @return KEY:口味的分组键，VAL：口味列表
     */
    public Map<String, List<TasteInfo>> getBindOrSelectedTastes() {
        // This is a HashMap, so group keys come back in no fixed order. Each list keeps the
        // TasteList order in which its tastes first appeared.
        Map<String, List<TasteInfo>> map = new HashMap<String, List<TasteInfo>>();
        List<TasteInfo> tasteList = null;
        if (TasteList != null) {
            String key = "";
            boolean hasExist = false;
            for (TasteInfo tasteInfo : TasteList) {
                // Tastes that are neither selected nor bound are ignored.
                if (!tasteInfo.IsSelected && !tasteInfo.IsBind) continue;

                key = tasteInfo.getKey();
                if (map.containsKey(key)) {
                    tasteList = map.get(key);
                    if (tasteList == null) continue;

                    hasExist = false;
                    for (TasteInfo item : tasteList) {
                        // Within one key, each TasteNo is kept once, from the first taste seen.
                        // The kept entries' TasteNo must be non-null because equals is called on
                        // it.
                        if (item.TasteNo.equals(tasteInfo.TasteNo)) {
                            hasExist = true;
                            // A later, different object with the same TasteNo is not added. Its
                            // IsSelected state is instead pushed onto the kept entry through
                            // setTasteChoosedAndQty.
                            if (item != tasteInfo)
                                item.setTasteChoosedAndQty(tasteInfo.IsSelected);//更新数量等
                            break;
                        }
                    }
                    if (!hasExist) {
                        tasteList.add(tasteInfo);
                    }
                } else {
                    tasteList = new ArrayList<TasteInfo>();
                    tasteList.add(tasteInfo);
                    map.put(key, tasteList);
                }
            }
        }
        return map;
    }

    public String getTastePrintContent(String prefix) {
        StringBuilder sb = new StringBuilder();
        if (TasteList != null) {
            for (TasteInfo taste : TasteList) {
                if (taste.IsSelected) {
                    sb.append(taste.TasteName).append(',');
                }
            }
        }

        // With no selected taste the prefix is dropped as well and the empty string is returned.
        // Otherwise, for example, prefix T: with names A and B gives T:A,B.
        if (sb.length() > 0)
            return String.format("%s%s", prefix, StringUtil.trimEnd(sb.toString(), ","));

        return StringUtil.emptyString();
    }
    //endregion

    //region * * * 菜品状态 * * *
    public void setPrintStateJiQi() {
        // 0, 1 and 2 are the only values the setters write, and the is-methods and switchPintState
        // compare against the same numbers.
        PrintState = 0;
    }

    public void setPrintStateDengJiao() {
        PrintState = 1;
    }

    public void setPrintStateBuChu() {
        PrintState = 2;
    }

    public boolean isPrintStateJiQi() {
        return PrintState == 0;
    }

    public boolean isPrintStateDengJiao() {
        return PrintState == 1;
    }

    public boolean isPrintStateBuChu() {
        return PrintState == 2;
    }

    /**
     * 设置即起状态同时包括套餐明细
     */
    public void setPrintStateJiQiIncludeSuit() {
        // The dish is set first and then its suit parts, with the same number that
        // setPrintStateJiQi writes.
        setPrintStateJiQi();
        setAllSuitPrintState(0);
    }

    /**
     * 设置等叫状态同时包括套餐明细
     */
    public void setPrintStateDengJiaoIncludeSuit() {
        setPrintStateDengJiao();
        setAllSuitPrintState(1);
    }

    /**
     * 设置不出状态同时包括套餐明细
     */
    public void setPrintStateBuChuIncludeSuit() {
        setPrintStateBuChu();
        setAllSuitPrintState(2);
    }

    public void switchPintState(boolean isAllJiQi) {
        if (isAllJiQi) {
            // With isAllJiQi true the states cycle 0 → 1 → 2 → 0.
            if (isPrintStateJiQi()) {
                //即起->等叫
                setPrintStateDengJiao();
            } else if (isPrintStateDengJiao()) {
                //等叫->不出
                setPrintStateBuChu();
            } else if (isPrintStateBuChu()) {
                //不出->即起
                setPrintStateJiQi();
            }
        } else {
            // Otherwise only 0 and 1 toggle, and a dish already in state 2 stays there.
            if (isPrintStateJiQi()) {
                //即起->等叫
                setPrintStateDengJiao();
            } else if (isPrintStateDengJiao()) {
                //等叫->即起
                setPrintStateJiQi();
            }
        }
    }

    /**
     * 设置套餐明细的打印状态
     */
    public void setAllSuitPrintState(int printState) {
        // Does nothing unless IsSuit is true, even when SuitFoodList is filled. It covers the
        // top-level entries and every candidate in each SuitFoodChangeList, picked or not.
        if (IsSuit && SuitFoodList != null) {
            for (FoodInfo foodInfo : SuitFoodList) {
                foodInfo.PrintState = printState;
                if (foodInfo.SuitFoodChangeList != null) {
                    for (FoodInfo item : foodInfo.SuitFoodChangeList) {
                        item.PrintState = printState;
                    }
                }
            }
        }
    }
    //endregion

    //region * * * Url处理 * * *
    public String getBigFoodPictureUrl(boolean isRawImgName) {
        // With the raw flag the stored file name is returned as it is, null included. Otherwise a
        // blank name gives the empty string.
        if (isRawImgName) return PicFile;
        if (StringUtil.isNullOrTrimEmpty(PicFile)) return StringUtil.emptyString();

        String posbarHost = Hosts.getHost_Posbar();
        return "http://" + posbarHost + "/" + PicFile;
    }

    public String getSmallFoodPictureUrl(boolean isRawImgName) {
        // Same rule as getBigFoodPictureUrl, applied to SmallPicture.
        if (isRawImgName) return SmallPicture;
        if (StringUtil.isNullOrTrimEmpty(SmallPicture)) return StringUtil.emptyString();

        String posbarHost = Hosts.getHost_Posbar();
        return "http://" + posbarHost + "/" + SmallPicture;
    }
    //endregion

    //region * * * 规则 * * *
    public boolean isShiJia() {
        // Only an exact upper-case Y counts here and in isTempFood, while isGroup and the flag
        // methods below ignore case.
        return "Y".equals(CurrPriceFlag);
    }

    public boolean isTempFood() {
        return "Y".equals(TempFoodFlag);
    }

    public boolean isGroup() {
        // This test chooses between group entries and fixed parts in pricing, gifting, print
        // state, the group rule check and signatures.
        return "Y".equalsIgnoreCase(GroupFlag);
    }

    /**
     * 分组规则是否满足（分组必选内的份/个数是否满足所选菜品份/个数）
     *
     * @return 第一个不满足规则的分组，全部满足时为null
     */
    public FoodInfo isGroupRulesSatisfied() {

        // A non-suit dish, or a suit without SuitFoodList, passes by returning null.
        if (!IsSuit)
            return null;

        if (SuitFoodList == null)
            return null;

        for (FoodInfo foodInfo : SuitFoodList) {
            if (!foodInfo.isGroup()) continue;

            // Exact double comparison, so only equality passes. A group with GroupChooseQty 2 is
            // returned when its SuitGroupSaleQty is 1 and also when it is 3.
            if (foodInfo.GroupChooseQty != foodInfo.SuitGroupSaleQty) {
                return foodInfo;
            }
        }

        return null;
    }

    /**
     * 是否可重复点菜（Y：是）
     */
    public boolean multipleChoose() {
        // Read case-insensitively, as are RequiredFlag and DefaultFlag below.
        return "Y".equalsIgnoreCase(DtlDupFlag);
    }

    /**
     * 分组内是否必点（Y：是;N:否）
     */
    public boolean requiredChoose() {
        return "Y".equalsIgnoreCase(RequiredFlag);
    }

    /**
     * 分组内是否默认（Y：是;N：否）
     */
    public boolean defaultChoose() {
        return "Y".equalsIgnoreCase(DefaultFlag);
    }
    //endregion

    //region * * * 赠送相关 * * *

    /**
     * 赠送处理（同时处理套餐明细，分组内只处理已点的菜品）
     *
     * @param isZengsong true：赠送时 false：非赠时
     * @param authId     授权id，取消赠送时清空
     */
    public void setZengsongWithAuth(boolean isZengsong, String authId) {
        // The field is set before the suit loop because the nested branches test this IsZengsong.
        // It picks SellWay C with authId, or A with an empty AuthID.
        IsZengsong = isZengsong;
        if (IsZengsong) {
            SellWay = "C";
            AuthID = authId;
        } else {
            SellWay = "A";
            AuthID = StringUtil.emptyString();
        }

        //region 套餐处理
        if (SuitFoodList != null) {
            for (int i = 0; i < SuitFoodList.size(); i++) {
                FoodInfo suitFood = SuitFoodList.get(i);

                // Group candidates change only when picked (SuitGroupSaleQty above 0). Unpicked
                // ones keep their old gift state, SellWay and AuthID.
                if (suitFood.isGroup()) {
                    if (suitFood.SuitFoodChangeList != null) {
                        for (FoodInfo suitFood2 : suitFood.SuitFoodChangeList) {
                            if (suitFood2.SuitGroupSaleQty > 0) {
                                suitFood2.IsZengsong = isZengsong;
                                if (IsZengsong) {
                                    suitFood2.SellWay = "C";
                                    suitFood2.AuthID = authId;
                                } else {
                                    suitFood2.SellWay = "A";
                                    suitFood2.AuthID = StringUtil.emptyString();
                                }
                            }
                        }
                    }
                } else {
                    // Fixed parts always follow the set meal's gift state.
                    suitFood.IsZengsong = isZengsong;
                    if (IsZengsong) {
                        suitFood.SellWay = "C";
                        suitFood.AuthID = authId;
                    } else {
                        suitFood.SellWay = "A";
                        suitFood.AuthID = StringUtil.emptyString();
                    }
                }
            }
        }
        //endregion
    }
    //endregion

    //region * * * 套餐 * * *
    public static void changeSuitDetail(FoodInfo oldFood, FoodInfo newFood, int changeIndex) {
        // Both dishes lose their taste choices before the swap.
        if (oldFood.TasteList != null) {
            for (TasteInfo item : oldFood.TasteList) {
                item.setTasteChoosedAndQty(false);
            }
        }
        if (newFood.TasteList != null) {
            for (TasteInfo item : newFood.TasteList) {
                item.setTasteChoosedAndQty(false);
            }
        }

        // Afterwards only newFood is marked as changeable.
        oldFood.CanChangeFoodDetail = false;
        newFood.CanChangeFoodDetail = true;

        // Ownership of the candidate list moves from oldFood to newFood.
        // oldFood.SuitFoodChangeList must be non-null and changeIndex must be in range, or the
        // removal below throws.
        newFood.SuitFoodChangeList = oldFood.SuitFoodChangeList;
        oldFood.SuitFoodChangeList = null;
        // Whatever sat at changeIndex is replaced by oldFood. For example B, C, D with changeIndex
        // 1 becomes B, oldFood, D, now held by newFood.
        newFood.SuitFoodChangeList.remove(changeIndex);
        newFood.SuitFoodChangeList.add(changeIndex, oldFood);

        //记住原菜品
        newFood.OrgFoodNo = oldFood.FoodNo;
    }
    //endregion

    //region * * * 指纹 * * *
    public String getCompareSignature() {
        // Concatenates the ids, names, categories, type, size, the four price strings and the
        // coupon and gift flags without separators. Null fields are appended as the text null.
        StringBuilder signatureBuilder = new StringBuilder();
        signatureBuilder
                .append(FoodNo).append(FoodName)
                .append(BCateNo).append(SCateNo)
                .append(FoodType)
                .append(ItemSize)
                .append(SalePrice1).append(SalePrice2).append(SalePrice3).append(MemberPrice)
                .append(IsCouponFood)
                .append(IsZengsong);

        // Coupon items add their own signatures in list order, so reordering the coupons changes
        // the result.
        if (DyCouponList != null) {
            for (DouyinCouponItem item : DyCouponList) {
                signatureBuilder.append(item.getCompareSignature());
            }
        }
        if (MtCouponList != null) {
            for (MeituanCouponItem item : MtCouponList) {
                signatureBuilder.append(item.getCompareSignature());
            }
        }

        //注意，只有选中的口味参与对比
        if (TasteList != null) {
            // Unselected tastes are left out, so a dish with a taste switched off signs the same
            // as one without that taste.
            for (TasteInfo taste : TasteList) {
                if (taste.IsSelected)
                    signatureBuilder.append(taste.getCompareSignature());
            }
        }

        //注意，分组中只有已点的菜品参与对比
        if (SuitFoodList != null) {
            // Fixed parts always recurse, bringing in their own tastes and coupons. Group
            // candidates recurse only when picked.
            for (FoodInfo item : SuitFoodList) {
                if (item.isGroup()) {
                    if (item.SuitFoodChangeList != null) {
                        for (FoodInfo item2 : item.SuitFoodChangeList) {
                            if (item2.SuitGroupSaleQty > 0)
                                signatureBuilder.append(item2.getCompareSignature());
                        }
                    }
                } else {
                    signatureBuilder.append(item.getCompareSignature());
                }
            }
        }

        return signatureBuilder.toString();
    }
    //endregion

}
