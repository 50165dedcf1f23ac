/*
 * Loads the user's vehicle list from ThingWorx on a background task, parses it into the shared
 * static deviceList and writes status counts into the application's AppData. getDeviceData and
 * returnDeviceList both record the context, id and typeId, build a non-cancelable spinner dialog
 * and start a new thingworxGetCar task, then return before any data arrives. The task reads the
 * stored account name, fetches in doInBackground, and on the main thread stores the raw reply in
 * resultStr, fills deviceList, updates the counts and sets HomeActivity.isDeviceListFinished.
 * returnState and returnDeviceSEList parse resultStr, so they see data only after a task has
 * finished.
 */
package com.lanberix.qattrack.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.activity.HomeActivity;
import com.lanberix.qattrack.model.DeviceStatusModel;
import com.lanberix.qattrack.model.DeviceStatusSEModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceDAL {
	/**
	 * Static so other screens can read the latest parsed list; each finished task replaces it with
	 * a new one.
	 */
	public static ArrayList<DeviceStatusModel> deviceList;
	private Context contextCon;
	private int state;
	private String resultStr;
	private ResolveData resolveData;
	private boolean isAllB;
	private int TypeIDInt;
	private int IDInt;
	private AppData appData;
	public static boolean readyData;
	private ArrayList<DeviceStatusSEModel> deviceListSE;

	private ProgressDialog mProgressDialogLoading;
	/**
	 * Device id and type id that the background task sends to ThingWorx; each entry method
	 * overwrites them before it starts the task.
	 */
	int id = 0;
	int typeId = 0;

	/**
	 * Sets the AppData, id and typeId that the task reads, as returnDeviceList does.
	 */
	public void getDeviceData(Context contextCon, int IDInt, int TypeIDInt, boolean isAllB)
	{
		resolveData = new ResolveData();
		this.contextCon = contextCon;
		appData=(AppData)contextCon.getApplicationContext();
		this.typeId=TypeIDInt;
		this.id=IDInt;
		// The dialog is built with the caller's context, and onPreExecute shows it only when that
		// context is an Activity that is not finishing.
		mProgressDialogLoading = new ProgressDialog(contextCon, R.style.MyThemeDialog);
		FadingCircle fadingCircle = new FadingCircle();
		mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
		mProgressDialogLoading.setMessage(contextCon.getResources().getText(R.string.list_loading));
		mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogLoading.setCancelable(false);

		// A fresh task is created for each call because an AsyncTask instance can be executed only
		// once.
		new thingworxGetCar().execute();
	}
	
	/**
	 * Requests page 1 with a page size of 100000, so a single page is meant to hold the whole
	 * device list; the raw reply is logged and then returned.
	 */
	private String getDeviceList(Context context, int IDInt, int TypeIDInt, boolean isAllB)
	{
		WebService webService = new WebService(context, "GetDeviceList");
		List<WebServiceProperty> webServiceProperties = new LinkedList<WebServiceProperty>();
		webServiceProperties.add(new WebServiceProperty("ID", IDInt));
		webServiceProperties.add(new WebServiceProperty("PageNo", 1));
		webServiceProperties.add(new WebServiceProperty("PageCount", 100000));
		webServiceProperties.add(new WebServiceProperty("TypeID", TypeIDInt));
		webServiceProperties.add(new WebServiceProperty("IsAll", isAllB));
		webServiceProperties.add(new WebServiceProperty("MapType", "Google"));
		webService.SetProperty(webServiceProperties);
		String result=webService.Get("GetDeviceListResult");
		Log.i("DeviceDAL", result);
		return result;
	}
	
	
	/**
	 * Reads the reply stored by the last finished task; until a task has finished, resultStr holds
	 * no reply.
	 */
	public int returnState(){
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	/**
	 * Does the same setup as getDeviceData, but takes type id before id. The list is not returned:
	 * it arrives later in the static deviceList.
	 */
	public void returnDeviceList(Context context, int TypeIDInt, int IDInt){
		contextCon=context;
		resolveData = new ResolveData();
		appData=(AppData)context.getApplicationContext();
		this.typeId=TypeIDInt;
		this.id=IDInt;
		mProgressDialogLoading = new ProgressDialog(context, R.style.MyThemeDialog);
		FadingCircle fadingCircle = new FadingCircle();
		mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
		mProgressDialogLoading.setMessage(context.getResources().getText(R.string.list_loading));
		mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogLoading.setCancelable(false);

		new thingworxGetCar().execute();
	}

	/**
	 * Parses the same raw reply as deviceList, but into the SE model type.
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(){
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}


	/**
	 * Runs the ThingWorx fetch off the main thread and applies the result on it, using the
	 * enclosing object's context, id, typeId, dialog, resolveData and appData.
	 */
	private class thingworxGetCar extends AsyncTask<Void, Void, StringBuilder> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog needs the window of a running Activity. For any other context, or for a
			// finishing Activity, the spinner is skipped.
			if((contextCon instanceof Activity) && !((Activity) contextCon).isFinishing())
				mProgressDialogLoading.show();
		}

		@Override
		protected StringBuilder doInBackground(Void... params) {
			StringBuilder msg = null;
			// The account comes from the MY_GPS_UserInfo preferences. An empty string is sent when
			// none is stored.
			String account = contextCon.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).getString("userAccount", "");
			ThingWorx thingWorx = new ThingWorx();

			try {
				// An exception is printed and leaves msg null. onPostExecute then fails at
				// result.toString(), and its catch leaves the list, the counts and the finished
				// flag unchanged.
				msg = thingWorx.getThingworxApi(contextCon,account,typeId,id,1);
			} catch (Exception e) {
				e.printStackTrace();
			}



			return msg;
		}

		@Override
		protected void onPostExecute(StringBuilder result) {
			super.onPostExecute(result);
			// The spinner is dismissed before parsing, so it closes even when parsing throws.
			mProgressDialogLoading.dismiss();

			try {

				resultStr = result.toString();
				deviceList = resolveData.returnDeviceList(result.toString());
				// allDevice counts statuses 1 and 2, offDevice counts every other status, and the
				// second chain counts statuses 0 to 4 one by one. Example: statuses [0,1,2,5] give
				// allDevice 2, offDevice 2, run 1, stop 1 and idle 1, while status 5 is counted
				// only in offDevice.
				int allDevice=0,offDevice=0;
				int run=0,stop=0,parking=0,idle=0,unknow=0;
				if (deviceList.size() > 0) {

					for(int i=0;i<deviceList.size();i++)
					{
						if(deviceList.get(i).status == 1 || deviceList.get(i).status == 2)
							allDevice++;
						else
							offDevice++;

						if(deviceList.get(i).status == 0){
							run++;
						}else if(deviceList.get(i).status == 1){
							stop++;
						}else if(deviceList.get(i).status == 2){
							idle++;
						}else if(deviceList.get(i).status == 3){
							parking++;
						}else if(deviceList.get(i).status == 4){
							unknow++;
						}
					}

					// Counters and setters are not paired by name: the status-3 count goes to
					// setInactiveCars and the status-4 count goes to setParkingCars.
					appData.setOnlinCars(allDevice);
					appData.setOfflineCars(offDevice);
					appData.setMoveCars(run);
					appData.setStopCars(stop);
					appData.setIdlCars(idle);
					appData.setInactiveCars(parking);
					appData.setParkingCars(unknow);

				}
				// An empty list updates deviceList but leaves the AppData counts untouched. The flag
				// is raised either way, so an account without vehicles ends HomeActivity's wait.
				HomeActivity.isDeviceListFinished = true;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	

}
