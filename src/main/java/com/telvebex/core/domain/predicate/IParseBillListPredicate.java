/*
 * Single-method callback that takes a bill-list food item with its parent category and its own
 * category, and returns a boolean.
 */
package com.telvebex.core.domain.predicate;

import com.telvebex.core.domain.BillListFoodInfo;
import com.telvebex.core.domain.FoodCate;

public interface IParseBillListPredicate {

	boolean add(BillListFoodInfo info, FoodCate parentCate, FoodCate cate);
}
