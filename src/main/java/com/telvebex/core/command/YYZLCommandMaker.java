/*
 * Static factories that build YYZLCommand objects for the client's requests, returning a new
 * instance on each call. Every factory fills the same common fields: a device serial from
 * CommonUtil.getUniqueNo(context), device type "android", service type "R" when isRetail is true
 * and "L" otherwise, plus the user and dog credentials. They differ in the command name and in the
 * extra fields they set: a new password for the password change, and a store number and date range
 * for sub-menu requests.
 */
package com.telvebex.core.command;

import android.content.Context;

import com.telvebex.core.utils.CommonUtil;

public class YYZLCommandMaker {

	public static YYZLCommand genLoginCommand(Context context, String userID,
			String userPass, boolean isRetail, String dogNo, String dogPass) {
		YYZLCommand yyzlCommand = new YYZLCommand();
		yyzlCommand.setCommand("baLogIn");
		yyzlCommand.setDevSerial(CommonUtil.getUniqueNo(context));
		yyzlCommand.setDevType("android");
		yyzlCommand.setServiceType(isRetail ? "R" : "L");
		yyzlCommand.setDogNo(dogNo);
		yyzlCommand.setDogPass(dogPass);
		yyzlCommand.setUserID(userID);
		yyzlCommand.setUserPass(userPass);
		return yyzlCommand;
	}

	/**
	 * Identical to genLoginCommand except for the command name "baGetMainMenu".
	 */
	public static YYZLCommand genMenuCommand(Context context, String userID,
			String userPass, boolean isRetail, String dogNo, String dogPass) {
		YYZLCommand yyzlCommand = new YYZLCommand();
		yyzlCommand.setCommand("baGetMainMenu");
		yyzlCommand.setDevSerial(CommonUtil.getUniqueNo(context));
		yyzlCommand.setDevType("android");
		yyzlCommand.setServiceType(isRetail ? "R" : "L");
		yyzlCommand.setDogNo(dogNo);
		yyzlCommand.setDogPass(dogPass);
		yyzlCommand.setUserID(userID);
		yyzlCommand.setUserPass(userPass);
		return yyzlCommand;
	}

	public static YYZLCommand genChangePwdCommand(Context context,
			String userID, String userPass, boolean isRetail, String dogNo,
			String dogPass, String newPass) {
		YYZLCommand yyzlCommand = new YYZLCommand();
		yyzlCommand.setCommand("baChUserPass");
		yyzlCommand.setDevSerial(CommonUtil.getUniqueNo(context));
		yyzlCommand.setDevType("android");
		yyzlCommand.setServiceType(isRetail ? "R" : "L");
		yyzlCommand.setDogNo(dogNo);
		yyzlCommand.setDogPass(dogPass);
		yyzlCommand.setUserID(userID);
		yyzlCommand.setUserPass(userPass);
		yyzlCommand.setUserNewPass(newPass);
		yyzlCommand.setNeedEmptyStoreNode(true);
		return yyzlCommand;
	}
	
	/**
	 * The command name comes from the caller rather than being fixed. storeNo, beginDate and
	 * endDate are passed through as given; in toXmlString a null or empty storeNo still yields an
	 * empty StoreNo element, while empty dates are left out.
	 */
	public static YYZLCommand genSubMenuCommand(Context context,
			String userID, String userPass, String cmdName,
			boolean isRetail, String dogNo, String dogPass,
			String storeNo, String beginDate, String endDate) {
		YYZLCommand yyzlCommand = new YYZLCommand();
		yyzlCommand.setCommand(cmdName);
		yyzlCommand.setDevSerial(CommonUtil.getUniqueNo(context));
		yyzlCommand.setDevType("android");
		yyzlCommand.setServiceType(isRetail ? "R" : "L");
		yyzlCommand.setDogNo(dogNo);
		yyzlCommand.setDogPass(dogPass);
		yyzlCommand.setUserID(userID);
		yyzlCommand.setUserPass(userPass);
		yyzlCommand.setNeedEmptyStoreNode(true);
		yyzlCommand.setStoreNo(storeNo);
		yyzlCommand.setBeginDate(beginDate);
		yyzlCommand.setEndDate(endDate);
		return yyzlCommand;
	}
}
