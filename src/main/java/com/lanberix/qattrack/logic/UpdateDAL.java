package com.lanberix.qattrack.logic;

import android.content.Context;

import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class UpdateDAL {

	private String result;
	private Context contextCon;
	private int versionNum;

	public void getVersionData(Context contextCon) {

		this.contextCon = contextCon;
		result = getVersion(this.contextCon);
	}

	private String getVersion(Context contextCon) {

		WebService web = new WebService(contextCon, "GetVersion");
		List<WebServiceProperty> dataList = new LinkedList<WebServiceProperty>();
		dataList.add(new WebServiceProperty("type", "android"));
		dataList.add(new WebServiceProperty("mapType ", "Baidu"));

		web.SetProperty(dataList);
		return web.Get("GetVersionResult");
	}

	public int returnVersion() {
		try {
			double version = Double.parseDouble(result);
			// The reply is a decimal version scaled to an integer and rounded, e.g. "1.25" gives
			// 125. If parsing throws, versionNum keeps its previous value, 0 on first use.
			versionNum = (int) Math.round(100 * version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionNum;
	}

}
