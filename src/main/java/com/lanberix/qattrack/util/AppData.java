/*
 * Keeps, for one process, the login, the selected device, the time zone, the server host, the
 * report range, the device lists and the per-status counts. Screens read this state by casting
 * getApplicationContext(), as AvgFuelActivity does. onCreate applies the saved language before any
 * activity is created, and initJPush registers push delivery under the user's id. All values here
 * live only in fields, so they are lost when the process ends and have to be set again.
 */
package com.lanberix.qattrack.util;

import android.app.Application;
import android.content.res.Configuration;

import com.lanberix.qattrack.model.DeviceStatusModel;
import com.lanberix.qattrack.model.DevicesCountModel;

import java.util.ArrayList;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: state shared by the screens, services and DALs of one run.
 */
public class AppData extends Application {
	private int loginType;
	private int userID;
	private String userIDString;
	private int deviceID;
	private String deviceName;
	private String timeZone;
	private String host;
	/**
	 * Both lists start empty rather than null. The setters store the list they are given, not a
	 * copy of it.
	 */
	private ArrayList<DevicesCountModel> devicesCountModels = new ArrayList<DevicesCountModel>();
	private ArrayList<DeviceStatusModel> carListData = new ArrayList<DeviceStatusModel>();
	private int isGT08;
	private int isShowAcc;
	private String startTime;
	private String endTime;
	//seconds between two polls of the tracking services
	private int refreshTime = 5;
	//replay pace: one tick every speedGrade x 250 ms
	private int speedGrade = 4;
	private int onlinCars, offlineCars, moveCars, stopCars, idlCars, inactiveCars, parkingCars;

	@Override
	public void onCreate() {
		super.onCreate();
		//the language chosen on the More tab, kept under "lang"
		String lang = getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE).getString("lang", "");
		// An empty value means no language was chosen, so the system locale stays in force.
		if (!lang.equals("")) {
			// setDefault changes the process-wide default, so locale-sensitive formatting such as
			// SimpleDateFormat follows the chosen language too.
			Locale.setDefault(new Locale(lang));
			Configuration config = new Configuration();
			config.locale = Locale.getDefault();
			// Only the locale is set on the new Configuration before it is applied to the
			// application's resources.
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
	}

	/**
	 * JPush is initialised before the alias is set. The alias is the user id written in decimal,
	 * so 42 becomes "42".
	 */
	public void initJPush(int userId) {
		JPushInterface.init(this);
		JPushInterface.setAlias(this, String.valueOf(userId));
	}

	public int getLoginType() { return loginType; }
	public void setLoginType(int loginType) { this.loginType = loginType; }
	public int getUserID() { return userID; }
	public void setUserID(int userID) { this.userID = userID; }
	public void setUserIDString(String userIDString) { this.userIDString = userIDString; }
	public int getDeviceID() { return deviceID; }
	public void setDeviceID(int deviceID) { this.deviceID = deviceID; }
	public String getDeviceName() { return deviceName; }
	public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
	public String getTimeZone() { return timeZone; }
	public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
	//the server address saved by the Setting screen; empty or null means the built-in addresses
	public String getHost() { return host; }
	public void setHost(String host) { this.host = host; }
	public ArrayList<DevicesCountModel> getDevicesCountModels() { return devicesCountModels; }
	public void setDevicesCountModels(ArrayList<DevicesCountModel> devicesCountModels) { this.devicesCountModels = devicesCountModels; }
	public void setCarListData(ArrayList<DeviceStatusModel> carListData) { this.carListData = carListData; }
	public int getIsGT08() { return isGT08; }
	public void setIsGT08(int isGT08) { this.isGT08 = isGT08; }
	public void setIsShowAcc(int isShowAcc) { this.isShowAcc = isShowAcc; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public int getRefreshTime() { return refreshTime; }
	/**
	 * At the default grade of 4, a replay tick comes every 4 × 250 = 1000 ms.
	 */
	public int getSpeedGrade() { return speedGrade; }
	public void setOnlinCars(int onlinCars) { this.onlinCars = onlinCars; }
	public void setOfflineCars(int offlineCars) { this.offlineCars = offlineCars; }
	public void setMoveCars(int moveCars) { this.moveCars = moveCars; }
	public void setStopCars(int stopCars) { this.stopCars = stopCars; }
	public void setIdlCars(int idlCars) { this.idlCars = idlCars; }
	public void setInactiveCars(int inactiveCars) { this.inactiveCars = inactiveCars; }
	public void setParkingCars(int parkingCars) { this.parkingCars = parkingCars; }
}
