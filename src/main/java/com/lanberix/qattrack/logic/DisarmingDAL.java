/*
 * Sends a disarm request for one device through the Disarming web service call, passing the id as
 * DeviceID, and stores the DisarmingResult value in a field. sendDisarming must run first;
 * returnStateStr then hands back that stored value, which is null before any request.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.content.res.Resources;

import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 撤防BLL层
 * 
 */
public class DisarmingDAL{
	private int deviceIDInt;
	private String result;
	private String resultStr;
	private Resources res;
	private Context contextCon;
	
	public void sendDisarming(Context context, int deviceID)
	{
		// 获取传过来的参数
		deviceIDInt = deviceID;
		contextCon = context;
		result = SendDisarming(contextCon,deviceIDInt);
	}
	
	private String SendDisarming(Context context ,int deviceIDInt)
	{
		// 调用webservice接口
		WebService ws = new WebService(context, "Disarming");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceIDInt));
		ws.SetProperty(list);
		return ws.Get("DisarmingResult");
	}
	
	// 读取状态字符串
	public String returnStateStr(Context context) {
		
		// The context argument is not used.
		return result;
	}
	
	
	
}
