/*
 * Fetches one page of fault records for a device from the GetFaultList web-service operation and
 * parses them on request. getFaultListData stores its arguments, creates the ResolveData parser
 * and runs the request synchronously. returnState and returnFaultList each parse the stored reply
 * anew, so they must be called after getFaultListData; before that, resolveData is still null.
 */
package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.FaultModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetFaultListDAL {

	private Context contextCon;

	private ResolveData resolveData;

	private ArrayList<FaultModel> faultList;

	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;

	private String resultStr;

	private int state;

	public void getFaultListData(Context contextCon, int IDInt, int PageNoInt, int PageCountInt, String timeZoneStr) {

		this.IDInt = IDInt;
		this.pageNoInt = PageNoInt;
		this.pageCountInt = PageCountInt;
		this.timeZoneStr = timeZoneStr;
		this.contextCon = contextCon;

		resolveData = new ResolveData();

		resultStr = getFaultList(this.contextCon, this.IDInt, this.pageNoInt, this.pageCountInt, this.timeZoneStr);
	}

	/**
	 * The device id goes out as DeviceID and the page number and size as PageIndex and PageSize.
	 * The time zone is sent under the key TimeZones.
	 */
	private String getFaultList(Context context, int id, int pageNo, int pageCount, String timeZone) {
		WebService ws = new WebService(context, "GetFaultList");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", id));
		properties.add(new WebServiceProperty("PageIndex", pageNo));
		properties.add(new WebServiceProperty("PageSize", pageCount));
		properties.add(new WebServiceProperty("TimeZones", timeZone));
		ws.SetProperty(properties);
		return ws.Get("GetFaultListResult");
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public ArrayList<FaultModel> returnFaultList() {
		faultList = resolveData.returnFaultList(resultStr);
		return faultList;
	}

}
