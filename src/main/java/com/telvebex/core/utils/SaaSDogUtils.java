/*
 * Splits text at "-" and accepts it only when there are exactly two parts. parse then sets
 * TAccount from the first part (0 if it is not an int) and WarehouseId from the second. Any other
 * shape leaves the defaults.
 */
package com.telvebex.core.utils;

public class SaaSDogUtils {

	public String WarehouseId;
	public int TAccount;

	public static SaaSDogUtils parse(String dogSN){
		SaaSDogUtils result = new SaaSDogUtils();
		if(dogSN == null)
			return result;
		String[] ss = dogSN.split("-");
		if(ss.length != 2)
			return result;
		result.TAccount = StringUtil.parseToInt(ss[0], 0);
		result.WarehouseId = ss[1];
		return result;
	}

	public static boolean isSaaSAccount(String accName){
		if(accName == null)
			return false;
		String[] ss = accName.split("-");
		if(ss.length != 2)
			return false;
		return true;
	}
}
