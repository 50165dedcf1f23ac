/*
 * Sends a user's id, old password and new password to the ChangePassword web service call and
 * turns the reply into a status code. getChangePasswordData makes the request and keeps the raw
 * reply in result, and it also creates the ResolveData that returnState needs, so it must be
 * called before returnState.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class ChangePasswordDAL {
	
	private int userid;
	private String oldpassword;
	private String newpassword;
	
	private Context contextCon;
	private ResolveData resolveData;
	
	private int state;
	private String result;
	
	public void getChangePasswordData(Context contextCon, int userid, String oldpassword, String newpassword){
		this.userid = userid;
		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
		this.contextCon = contextCon;
		resolveData = new ResolveData();
		// The call blocks until Get returns; whatever comes back, including nothing, is what
		// returnState later examines.
		result=ChangePassword(this.contextCon, this.userid, this.oldpassword, this.newpassword);
	}
	
	private String ChangePassword(Context context, int userid, String oldpassword, String newpassword){
		WebService webService = new WebService(context, "ChangePassword");
		List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
		webServiceProperties.add(new WebServiceProperty("UserID", userid));
		webServiceProperties.add(new WebServiceProperty("OldPass", oldpassword));
		webServiceProperties.add(new WebServiceProperty("NewPass", newpassword));
		webService.SetProperty(webServiceProperties);
		// The answer is taken from the ChangePasswordResult element of the reply and returned
		// untouched for later parsing.
		return webService.Get("ChangePasswordResult");
	}
	
	public int returnState(){
		// State is derived from the stored result on every call; a failed call (no result) is -1.
		state = result == null ? -1 : resolveData.returnState(result);
		return state;
	}

}
