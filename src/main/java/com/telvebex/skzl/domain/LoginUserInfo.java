package com.telvebex.skzl.domain;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.SKZLCommandMaker;
import com.telvebex.core.net.CommandHttpHelper;

/**
 * The cashier logged in to the store POS server.
 */
public class LoginUserInfo {
	private String userAccount;
	private String userPwd;
	private String userName;
	private boolean isLogin;

	/**
	 * Sends the Login command for the user's account and password to the store server.
	 */
	public static void startLogin(LoginUserInfo info, Context context, AsyncHttpResponseHandler handler) {
		// Only account and password go into the command; name and login flag are not sent.
		CommandHttpHelper.startPostRequest(context,
				SKZLCommandMaker.getLoginCommand(context, info.getUserAccount(), info.getUserPwd()).toCommandString(), handler);
	}

	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
}
