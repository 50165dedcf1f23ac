/*
 * Sends an account, password and login type to the web service operation "Login" and keeps the raw
 * reply string so it can be parsed later. getLoginData must run first: it stores the arguments,
 * creates the ResolveData parser and fills result. returnState, returnUserModel and
 * returnDeviceModel each hand that same string to ResolveData and cache what comes back in a
 * field. Calling any of them before getLoginData dereferences a null resolveData and throws
 * NullPointerException.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.DeviceInfoModel;
import com.lanberix.qattrack.model.UserInfoModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class LoginDAL {

	private String accountStr;
	private String passwordStr;
	private int loginTypeInt;
	/**
	 * Raw reply from the last Login call, read by all three return methods, so a new getLoginData
	 * call replaces what they parse.
	 */
	private String result;
	private Context contextCon;
	private UserInfoModel userInfo;
	private int state;
	private DeviceInfoModel deviceInfo;
	private ResolveData resolveData;

	public void getLoginData(Context contextCon, String accountStr,
			String passwordStr, int loginTypeInt) {

		this.accountStr = accountStr;
		this.passwordStr = passwordStr;
		this.loginTypeInt = loginTypeInt;
		this.contextCon = contextCon;
		// A fresh parser for each fetch; the return methods depend on it being set here.
		resolveData = new ResolveData();
		result = Login(this.contextCon, this.accountStr, this.passwordStr,
				this.loginTypeInt);
	}

	/**
	 * Builds the three request parameters in order and returns the string the WebService gives for
	 * "LoginResult".
	 */
	private String Login(Context contextCon, String accountStr,
			String passwordStr, int loginTypesInt) {

		WebService web = new WebService(contextCon, "Login");
		List<WebServiceProperty> dataList = new LinkedList<WebServiceProperty>();
		dataList.add(new WebServiceProperty("Name", accountStr));
		dataList.add(new WebServiceProperty("Pass", passwordStr));
		dataList.add(new WebServiceProperty("LoginType", loginTypesInt));

		web.SetProperty(dataList);
		return web.Get("LoginResult");
	}
	
	public int returnState() {
		// Parsed anew on each call; the field only keeps the latest outcome.
		state = resolveData.returnState(result);
		return state;
	}
	
	public UserInfoModel returnUserModel() {
		userInfo = resolveData.returnUserModel(result);
		return userInfo;
	}
	
	public DeviceInfoModel returnDeviceModel() {
		deviceInfo = resolveData.returnDeviceModel(result);
		return deviceInfo;
	}
}
