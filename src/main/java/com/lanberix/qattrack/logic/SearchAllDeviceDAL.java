/*
 * Gets device lists from two sources. getDeviceData sends ID, type, the IsAll flag and a fixed
 * single page to the "GetDeviceList" web service operation and keeps the reply for returnState and
 * returnDeviceSEList. returnDeviceList ignores that reply: it reads the saved user account from
 * shared preferences and asks ThingWorx for JSON to parse. All three need getDeviceData first,
 * since it sets contextCon and resolveData.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanberix.qattrack.model.DeviceStatusModel;
import com.lanberix.qattrack.model.DeviceStatusSEModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * getDeviceData stores its arguments and fetches the GetDeviceList reply that returnState and
 * returnDeviceSEList parse.
 */
public class SearchAllDeviceDAL {

	private int IDInt;
	private int TypeIDInt;
	private boolean isAllB;
	private String resultStr;
	private Context contextCon;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	private int state;
	private ResolveData resolveData;

	// 获取设备信息
	public void getDeviceData(Context contextCon, int IDInt,
			int TypeIDInt, boolean isAllB) {
		this.IDInt = IDInt;
		this.TypeIDInt = TypeIDInt;
		this.isAllB = isAllB;
		this.contextCon = contextCon;
		resolveData = new ResolveData();
		resultStr = getDeviceList(this.contextCon, this.IDInt, this.TypeIDInt, this.isAllB);
	}

	private String getDeviceList(Context contextCon, int IDInt, int TypeIDInt,
			boolean isAllB) {

		WebService web = new WebService(contextCon, "GetDeviceList");
		List<WebServiceProperty> dataList = new LinkedList<WebServiceProperty>();
		dataList.add(new WebServiceProperty("ID", IDInt));
		// Page 1 with a page size of 100000, so the whole list is asked for in one reply.
		dataList.add(new WebServiceProperty("PageNo", 1));
		dataList.add(new WebServiceProperty("PageCount", 100000));
		dataList.add(new WebServiceProperty("TypeID", TypeIDInt));
		dataList.add(new WebServiceProperty("IsAll", isAllB));
		web.SetProperty(dataList);
		
		return web.Get("GetDeviceListResult");
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	// 获取设备清单
	public ArrayList<DeviceStatusModel> returnDeviceList() {
		SharedPreferences preferencesUser = contextCon.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE);
		// Empty string when no account has been saved; it is still passed on.
		String userAccount = preferencesUser.getString("userAccount", "");
		
		ThingWorx thingWorx = new ThingWorx();
		 StringBuilder json = null;
		try {
			// On an exception json stays null and the parse below is skipped.
			json = thingWorx.getThingworxApi(contextCon,userAccount,0,0,1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the fetch failed, deviceList keeps the list from an earlier call, or null if there
		// was none.
		if (json != null)
			deviceList = resolveData.returnDeviceList(json.toString());
		return deviceList;
	}

	// 获取设备具体资料
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList() {

		// Parses the GetDeviceList reply saved by getDeviceData, not the ThingWorx JSON.
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}

}
