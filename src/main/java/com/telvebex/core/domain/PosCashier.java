/*
 * Cashier record with discount settings and a GrpAuth string that holds one permission flag per
 * character position. The has...Auth methods read that string through grouppAuthIsYes, each at its
 * own index and with its own default.
 */
package com.telvebex.core.domain;

import com.telvebex.core.utils.NumberUtil;

public class PosCashier {
	public String DogNo;
	public String CashierId;
	public String CashierName;
	public String CashierPass;
	public double DiscAmt;
	public double SpDiscAmt;
	public String PromotFlag;

	public String ServiceFlag;
	public String GrpId;

	//权限
	public String GrpAuth;

	public double getDiscAmt(){
		// Values above 100 are capped at 100, while negative values pass through unchanged.
		if(DiscAmt > 100){
			return 100;
		}
		return DiscAmt;
	}

	/**
	 * 按折扣率(DiscAmt, 百分比)计算减免金额
	 */
	public double getSpDiscAmt(double amount){
		// Reads the field rather than the capped getter, so an amount of 200 with DiscAmt 80 gives
		// 200 - 160 = 40.
		return amount - DiscAmt*amount/100;
	}

	public String getDisplayDiscAmt(){
		// Divides by ten before formatting, so DiscAmt 85 is shown from 8.5.
		return NumberUtil.removeDoubleEndZero(DiscAmt/10);
	}

	public boolean hasPayBillAuth(){
		return grouppAuthIsYes(0, true);
	}

	public boolean hasCheckCashRegisterReportAuth(){
		return grouppAuthIsYes(8, true);
	}

	public boolean hasZengSongAuth(){
		return grouppAuthIsYes(19, false);
	}

	public boolean hasBillDiscountAuth(){
		return grouppAuthIsYes(39, false);
	}

	public boolean hasFoodDiscountAuth(){
		return grouppAuthIsYes(38, false);
	}

	public boolean hasSetBuChuAuth(){
		return grouppAuthIsYes(29, false);
	}

	/**
	 * 权限位为Y时返回true；权限串缺失或下标越界时返回默认值
	 * */
	public boolean grouppAuthIsYes(int indexOfChars, boolean defaultVal){
		if(GrpAuth == null){
			return defaultVal;
		}
		if(indexOfChars < 0){
			return defaultVal;
		}
		// With GrpAuth "YN", index 0 is true, index 1 is false and index 8 falls back to the
		// default. A short or null string therefore still grants the pay-bill and report
		// permissions, whose default is true.
		if(indexOfChars < GrpAuth.length()){
			return "Y".equals(GrpAuth.charAt(indexOfChars)+"");
		}

		return defaultVal;
	}
}
