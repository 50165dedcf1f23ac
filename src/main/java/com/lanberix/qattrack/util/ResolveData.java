/*
 * Turns JSON response strings from the server into the app's model objects and lists, one public
 * method per response shape. Each method parses its input with org.json, reads fixed keys into a
 * fresh model or list, and keeps the result in an instance field before returning it. Parse errors
 * are caught and printed, not thrown, so the caller gets whatever the field holds at that point.
 * That may be a partly filled new object, or the result of an earlier call on the same instance.
 * No call order is required, but all methods share the parser and counter fields. Concurrent calls
 * on one instance therefore overwrite each other's intermediate state.
 */
package com.lanberix.qattrack.util;

import android.util.Log;

import com.lanberix.qattrack.model.AvgFuelModel;
import com.lanberix.qattrack.model.DeviceDetailModel;
import com.lanberix.qattrack.model.DeviceHistoryModel;
import com.lanberix.qattrack.model.DeviceInfoModel;
import com.lanberix.qattrack.model.DeviceStatusModel;
import com.lanberix.qattrack.model.DeviceStatusSEModel;
import com.lanberix.qattrack.model.DistanceModel;
import com.lanberix.qattrack.model.DrivingDestinationModel;
import com.lanberix.qattrack.model.DrivingModel;
import com.lanberix.qattrack.model.FaultModel;
import com.lanberix.qattrack.model.MonthStatisModel;
import com.lanberix.qattrack.model.TotalFuelModel;
import com.lanberix.qattrack.model.TrackingModel;
import com.lanberix.qattrack.model.UserGroupModel;
import com.lanberix.qattrack.model.UserInfoModel;
import com.lanberix.qattrack.model.VehicleConditionAnalysisModel;
import com.lanberix.qattrack.model.WarmListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolveData {

	/**
	 * Scratch parsers reused by every method: jsonObject holds the parsed input, and
	 * jsonObjectTemp holds the current nested object or array element.
	 */
	private JSONObject jsonObject, jsonObjectTemp;
	/**
	 * state is shared by returnMessageType, returnDeviceID and returnState, so a failed parse in
	 * any of them returns the number left by the last success of any of the three, or 0 before
	 * any.
	 */
	private int state, LastLocID;
	private String userInfoStr, deviceInfoStr, lastDeviceUtcDate;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private ArrayList<DrivingDestinationModel> drivingDestinationList;
	private ArrayList<FaultModel> faultList;
	private DeviceStatusModel deviceStatus;
	private ArrayList<DeviceStatusSEModel> deviceSEList;
	private DeviceStatusSEModel deviceStatusSE;
	private ArrayList<UserGroupModel> groupList;
	private UserGroupModel userGroup;
	private ArrayList<WarmListModel> warmList;
	private WarmListModel warmListMod;
	private DeviceDetailModel deviceDetail;
	private TrackingModel trackingMod;
	private DeviceHistoryModel deviceHistory;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private FaultModel faultModel;
	private DrivingModel drivingModel;
	private DrivingDestinationModel drivingDestinationModel;
	private MonthStatisModel monthStatisModel;
	private AvgFuelModel avgFuelModel;
	private TotalFuelModel totalFuelModel;
	private DistanceModel distanceModel;
	/**
	 * Element count of whichever array was parsed last; it is overwritten by each list-producing
	 * method.
	 */
	private int arrayLength;
	private ArrayList<String> fuelLvList;
	private ArrayList<String> totalLvList;
	private ArrayList<String> distanceList;
	
	/**
	 * Reads the integer "messagetype" key; a malformed string or a missing or non-integer key
	 * leaves state unchanged, and that earlier value is returned.
	 */
	public int returnMessageType(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			state = jsonObject.getInt("messagetype");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * Reads the integer "deviceid" into the same state field, so a failure here can return a
	 * message type or state read earlier.
	 */
	public int returnDeviceID(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			state = jsonObject.getInt("deviceid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * A null input skips parsing entirely and returns the previous state, so the result for null
	 * depends on earlier calls on this instance.
	 */
	public int returnState(String jsonStr) {
		try {
			if(null != jsonStr) {
				jsonObject = new JSONObject(jsonStr);
				state = jsonObject.getInt("state");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}
	/**
	 * For null input, returns the model from the previous call, or null before any. If a key is
	 * missing partway through, the new model is returned with only the fields before that key
	 * filled.
	 */
	public DeviceDetailModel returnDeviceDetailModel(String jsonStr){
		try {
			if(null != jsonStr) {
				jsonObject = new JSONObject(jsonStr);
				
				// The model is stored in the field before the getters run, so an exception after
				// this point still returns this new object, not an older one.
				deviceDetail= new DeviceDetailModel();
				deviceDetail.id=jsonObject.getInt("id");
				deviceDetail.speedLimit=jsonObject.getInt("speedLimit");
				deviceDetail.name=jsonObject.getString("name");
				deviceDetail.sn=jsonObject.getString("sn");
				deviceDetail.type=jsonObject.getString("type");
				deviceDetail.phone=jsonObject.getString("phone");
				deviceDetail.carNum=jsonObject.getString("carNum");
				deviceDetail.userName=jsonObject.getString("userName");
				deviceDetail.cellPhone=jsonObject.getString("cellPhone");
				deviceDetail.hireExpireTime=jsonObject.getString("hireExpireTime");
				deviceDetail.createTime=jsonObject.getString("createTime");
				deviceDetail.Lastsignalsync=jsonObject.getString("Lastsignalsync");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return deviceDetail;
	}

	/**
	 * On failure returns the previous lastLocationID, or 0 if none has been read yet.
	 */
	public int returnLastLocID(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			LastLocID = jsonObject.getInt("lastLocationID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LastLocID;
	}
	
	/**
	 * On failure returns the previously read date string, or null if none has been read.
	 */
	public String  returnLastDeviceUtcDate(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			lastDeviceUtcDate = jsonObject.getString("lastDeviceUtcDate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastDeviceUtcDate;
	}
	
	/**
	 * Expects the login response to carry a "userInfo" value that is itself JSON. It fetches that
	 * value as a string, logs it, parses it a second time and copies four fields.
	 */
	public UserInfoModel returnUserModel(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			userInfoStr = jsonObject.getString("userInfo");
			Log.i("userInfo",userInfoStr);
			// If the nested text is not a JSON object, this throws before a new UserInfoModel is
			// made, and the user from an earlier call is returned.
			jsonObjectTemp = new JSONObject(userInfoStr);
			
			userInfo = new UserInfoModel();
			userInfo.userID = jsonObjectTemp.getInt("userID");
			userInfo.userName = jsonObjectTemp.getString("userName");
			userInfo.loginName = jsonObjectTemp.getString("loginName");
			userInfo.timeZone = jsonObjectTemp.getString("timeZone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	  
	/**
	 * Same two-step parse as returnUserModel, applied to the nested "deviceInfo" value.
	 */
	public DeviceInfoModel returnDeviceModel(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			deviceInfoStr = jsonObject.getString("deviceInfo");
			Log.i("deviceInfo",deviceInfoStr);
			jsonObjectTemp = new JSONObject(deviceInfoStr);
			deviceInfo = new DeviceInfoModel();
			deviceInfo.deviceID = jsonObjectTemp.getInt("deviceID");
			deviceInfo.deviceName = jsonObjectTemp.getString("deviceName");
			deviceInfo.timeZone = jsonObjectTemp.getString("timeZone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}
	
	/**
	 * Builds one DeviceStatusModel per element of "rows". The input is logged before parsing, so a
	 * null jsonStr fails inside the logging call, before the try block is reached.
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList(String jsonStr) {
		Log.i("returnDeviceList",jsonStr);
		try {
			jsonObject = new JSONObject(jsonStr);
			JSONArray jsonArray = jsonObject.getJSONArray("rows");
			arrayLength = jsonArray.length();
			// A new list is created on each call, so an empty "rows" yields an empty list rather
			// than the previous one. An exception inside the loop returns the devices parsed
			// before the bad element.
			deviceList = new ArrayList<DeviceStatusModel>();
			if(0 != arrayLength) {
				for(int i = 0;i<arrayLength;i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					deviceStatus = new DeviceStatusModel();
					deviceStatus.id = jsonObjectTemp.getInt("id");
					deviceStatus.name = jsonObjectTemp.getString("name");
					deviceStatus.DriverName = jsonObjectTemp.getString("DriverName");
					deviceStatus.Address = jsonObjectTemp.getString("Address");
					deviceStatus.car = jsonObjectTemp.getString("car");
					// isNull is true both for JSON null and for an absent key, so status falls
					// back to 0 in either case instead of throwing.
					if(jsonObjectTemp.isNull("status")) {
						deviceStatus.status = 0;
					} else {
						deviceStatus.status = jsonObjectTemp.getInt("status");
					}
					deviceStatus.icon = jsonObjectTemp.getString("icon");
					deviceStatus.groupID = jsonObjectTemp.getInt("groupID");
					// Coordinates are kept as strings exactly as the server sent them; no numeric
					// parsing happens here.
					deviceStatus.lat = jsonObjectTemp.getString("latitude");
					deviceStatus.lng = jsonObjectTemp.getString("longitude");
					
					deviceStatus.seatCount = jsonObjectTemp.getInt("seatCount");
					
					// acc gets the same null-or-absent default of 0 as status.
					if(jsonObjectTemp.isNull("acc")) {
						deviceStatus.acc = 0;
					} else {
						deviceStatus.acc = jsonObjectTemp.getInt("acc");
					}
					
					Log.v("deviceStatus.carstatus",""+deviceStatus.carstatus);
					
					deviceList.add(deviceStatus);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceList;
	}
	
	/**
	 * Reads the shorter "arr" form of device status (id, status, position, acc). Unlike
	 * returnDeviceList, status and acc have no default here, so a null value throws and ends the
	 * loop.
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			deviceSEList = new ArrayList<DeviceStatusSEModel>();
			if(0 != arrayLength) {
				for(int i = 0;i<arrayLength;i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					deviceStatusSE = new DeviceStatusSEModel();
					deviceStatusSE.id = jsonObjectTemp.getInt("id");
					deviceStatusSE.status = jsonObjectTemp.getInt("status");
					deviceStatusSE.lat = jsonObjectTemp.getString("latitude");
					deviceStatusSE.lng = jsonObjectTemp.getString("longitude");
					deviceStatusSE.acc = jsonObjectTemp.getInt("acc");
					
					deviceSEList.add(deviceStatusSE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceSEList;
	}
	
	/**
	 * Maps each "rows" element to an id/name group, in server order.
	 */
	public ArrayList<UserGroupModel> returnGroupList(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			JSONArray jsonArray = jsonObject.getJSONArray("rows");
			arrayLength = jsonArray.length();
			groupList = new ArrayList<UserGroupModel>();
			if(0 != arrayLength) {
				for(int i = 0;i<arrayLength;i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					userGroup = new UserGroupModel();
					userGroup.id = jsonObjectTemp.getInt("id");
					userGroup.name = jsonObjectTemp.getString("name");
					
					groupList.add(userGroup);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupList;
	}
	
	/**
	 * Only the first element of "rows" is used. An empty array builds no model and returns the
	 * tracking model from an earlier call, or null if there has been none.
	 */
	public TrackingModel returnTracking(String jsonStr){
		try {
			jsonObject = new JSONObject(jsonStr);
			JSONArray jsonArray = jsonObject.getJSONArray("rows");
			if(jsonArray.length() > 0) {
				jsonObjectTemp = jsonArray.getJSONObject(0);
				
				trackingMod = new TrackingModel();
				trackingMod.deviceUtcDate = jsonObjectTemp.getString("deviceUtcDate");
				trackingMod.latitude = jsonObjectTemp.getString("latitude");
				trackingMod.longitude = jsonObjectTemp.getString("longitude");
				trackingMod.speed = jsonObjectTemp.getString("speed");
				trackingMod.course = jsonObjectTemp.getInt("course");
				trackingMod.isStop = jsonObjectTemp.getInt("isStop");
				trackingMod.icon = jsonObjectTemp.getString("icon");
				trackingMod.distance = jsonObjectTemp.getString("distance");
				trackingMod.Address = jsonObjectTemp.getString("Address");
				trackingMod.status = jsonObjectTemp.getInt("status");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trackingMod;
	}
	
	/**
	 * Reads the "devices" array of track points, whose server keys are abbreviated: "s" becomes
	 * speed, "c" becomes course and "i" becomes icon.
	 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String jsonStr){
		try {
			jsonObject = new JSONObject(jsonStr);
			JSONArray jsonArray = jsonObject.getJSONArray("devices");
			arrayLength = jsonArray.length();
			deviceHistoryList = new ArrayList<DeviceHistoryModel>();
			if(0 != arrayLength) {
				for(int i = 0;i<arrayLength;i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					deviceHistory = new DeviceHistoryModel();
					deviceHistory.date = jsonObjectTemp.getString("date");
					deviceHistory.lat = jsonObjectTemp.getString("lat");
					deviceHistory.lng = jsonObjectTemp.getString("lng");
					deviceHistory.speed = jsonObjectTemp.getString("s");
					// course is read as a string here, whereas returnTracking reads it as an int.
					deviceHistory.course = jsonObjectTemp.getString("c");
					deviceHistory.stop = jsonObjectTemp.getString("stop");
					deviceHistory.stm = jsonObjectTemp.getString("stm");
					deviceHistory.icon = jsonObjectTemp.getString("i");
					deviceHistory.id = jsonObjectTemp.getInt("id");
					
					deviceHistoryList.add(deviceHistory);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceHistoryList;
	}
	
	/**
	 * Builds one WarmListModel per element of "rows".
	 */
	public ArrayList<WarmListModel> returnWarmList(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			JSONArray jsonArray = jsonObject.getJSONArray("rows");
			arrayLength = jsonArray.length();
			warmList = new ArrayList<WarmListModel>();
			
			if(0 != arrayLength) {
				for(int i = 0;i<arrayLength;i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					warmListMod = new WarmListModel();
					warmListMod.id = jsonObjectTemp.getInt("id");
					warmListMod.name = jsonObjectTemp.getString("name");
					// A null or absent "model" becomes the empty string, so callers never get null
					// from this field. Every other key is required and throws if absent.
					if(jsonObjectTemp.isNull("model")){
						warmListMod.model="";
					}
					else{
						warmListMod.model=jsonObjectTemp.getString("model");
					}
					warmListMod.notificationType = jsonObjectTemp.getInt("notificationType");
					warmListMod.geoName = jsonObjectTemp.getString("geoName");
					warmListMod.deviceDate = jsonObjectTemp.getString("deviceDate");
					warmListMod.createDate = jsonObjectTemp.getString("createDate");
					
					// geoName is logged after it is read, so a null geoName would have thrown at
					// getString first.
					Log.i("returnWarmList_geoName",warmListMod.geoName);
					warmList.add(warmListMod);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return warmList;
	}
	
	/**
	 * Reads "FaultCount" from the top level and the sensor readings from the nested "carStatus"
	 * object. Every reading is kept as a string.
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysis(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			
			// The model is created before any key is read, so a missing "FaultCount" still returns
			// this new, empty model.
			vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
			vehicleConditionAnalysisModel.faultCountStr = jsonObject.getString("FaultCount");
			
			// carStatus is fetched as a string and parsed again, the same two-step pattern as the
			// user and device info.
			jsonObjectTemp = new JSONObject(jsonObject.getString("carStatus"));
			
			vehicleConditionAnalysisModel.deviceUtcTimeStr = jsonObjectTemp.getString("deviceUtcTime");
			vehicleConditionAnalysisModel.vssStr = jsonObjectTemp.getString("vss");
			vehicleConditionAnalysisModel.rpmStr = jsonObjectTemp.getString("rpm");
			vehicleConditionAnalysisModel.ectStr = jsonObjectTemp.getString("ect");
			vehicleConditionAnalysisModel.vpwrStr = jsonObjectTemp.getString("vpwr");
			vehicleConditionAnalysisModel.loadingStr = jsonObjectTemp.getString("loading");
			vehicleConditionAnalysisModel.fuelLvStr = jsonObjectTemp.getString("fuelLv");
			vehicleConditionAnalysisModel.runTimeStr = jsonObjectTemp.getString("runTime");
			vehicleConditionAnalysisModel.fuelStr = jsonObjectTemp.getString("fuel");
			vehicleConditionAnalysisModel.distanceStr = jsonObjectTemp.getString("distance");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vehicleConditionAnalysisModel;
	}
	
	/**
	 * Each "arr" element becomes a FaultModel holding its id, time, code and detail text.
	 */
	public ArrayList<FaultModel> returnFaultList(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			faultList = new ArrayList<FaultModel>();
			if(0 != arrayLength) {
				for(int i = 0;i<arrayLength;i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					faultModel = new FaultModel();
					faultModel.id = jsonObjectTemp.getInt("id");
					faultModel.deviceUtcTimeStr = jsonObjectTemp.getString("deviceUtcTime");
					faultModel.faultCodeStr = jsonObjectTemp.getString("faultCode");
					faultModel.faultDetailStr = jsonObjectTemp.getString("faultDetail");
					
					faultList.add(faultModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return faultList;
	}
	
	/**
	 * Combines three summary figures with a per-trip list taken from "arr".
	 */
	public DrivingModel returnDrivingModel(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			
			drivingModel = new DrivingModel();
			drivingModel.dayFuelLvStr = jsonObject.getString("dayFuelLv");
			drivingModel.drivingDistanceStr = jsonObject.getString("drivingDistance");
			drivingModel.avgFuelStr = jsonObject.getString("avgFuel");
			
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			drivingDestinationList = new ArrayList<DrivingDestinationModel>();
			if(0 != arrayLength) {
				for(int i = 0;i<arrayLength;i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					drivingDestinationModel = new DrivingDestinationModel();
					drivingDestinationModel.beginDateStr = jsonObjectTemp.getString("beginDate");
					drivingDestinationModel.endDateStr = jsonObjectTemp.getString("endDate");
					drivingDestinationModel.distanceStr = jsonObjectTemp.getString("distance");
					// fromStr is taken from the key "form", not "from"; a response that uses
					// "from" throws here and ends the loop.
					drivingDestinationModel.fromStr = jsonObjectTemp.getString("form");
					drivingDestinationModel.toStr = jsonObjectTemp.getString("to");
					
					drivingDestinationList.add(drivingDestinationModel);
				}
				// Assigned only when "arr" is non-empty. With an empty array, the model's
				// drivingDestinationList keeps whatever DrivingDestinationModel's declaration
				// gives it. If the loop throws, the trips parsed so far are never attached.
				drivingModel.drivingDestinationList = drivingDestinationList;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return drivingModel;
	}
	
	/**
	 * Copies five monthly summary values as strings; there is no array part in this response.
	 */
	public MonthStatisModel returnMonthStatisModel(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			
			monthStatisModel = new MonthStatisModel();
			monthStatisModel.avgSpeedStr = jsonObject.getString("avgSpeed");
			monthStatisModel.totalDistanceStr = jsonObject.getString("totalDistance");
			monthStatisModel.totalTimeStr = jsonObject.getString("totalTime");
			monthStatisModel.monthFuelLvStr = jsonObject.getString("monthFuelLv");
			monthStatisModel.monthFuelCostsStr = jsonObject.getString("monthFuelCosts");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return monthStatisModel;
	}
	
	/**
	 * Pairs the monthly average with the "fuelLv" value of each "arr" element, kept in array
	 * order.
	 */
	public AvgFuelModel returnAvgFuelModel(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			
			avgFuelModel = new AvgFuelModel();
			avgFuelModel.monthAvgFuelStr = jsonObject.getString("monthAvgFuel");
			
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			fuelLvList = new ArrayList<String>();
			if(0 != arrayLength) {
				for(int i = 0;i<arrayLength;i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					fuelLvList.add(jsonObjectTemp.getString("fuelLv"));
				}
			}
			// Unlike returnDrivingModel, the list is attached even when empty, so callers get an
			// empty list for an empty "arr". It is skipped if the loop throws.
			avgFuelModel.fuelLvDataList = fuelLvList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return avgFuelModel;
	}
	
	/**
	 * Same layout as returnAvgFuelModel, but with three summary fields and the "fuelLv" values
	 * stored as totalFuelLvDataList.
	 */
	public TotalFuelModel returnTotalModel(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			
			totalFuelModel = new TotalFuelModel();
			totalFuelModel.monthTotalDistanceStr = jsonObject.getString("monthTotalDistance");
			totalFuelModel.dayAvgDistanceStr = jsonObject.getString("dayAvgDistance");
			totalFuelModel.monthFuelCostsStr = jsonObject.getString("monthFuelCosts");
			
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			totalLvList = new ArrayList<String>();
			if(0 != arrayLength) {
				for(int i = 0;i<arrayLength;i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					totalLvList.add(jsonObjectTemp.getString("fuelLv"));
				}
			}
			// Attached after the loop, so an exception while reading an element leaves
			// totalFuelLvDataList unset on the returned model.
			totalFuelModel.totalFuelLvDataList = totalLvList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return totalFuelModel;
	}
	
	/**
	 * Reads the monthly and daily-average distance plus the "distance" value of each "arr"
	 * element.
	 */
	public DistanceModel returnDistanceModel(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			
			distanceModel = new DistanceModel();
			distanceModel.monthTotalDistanceStr = jsonObject.getString("monthTotalDistance");
			distanceModel.dayAvgDistanceStr = jsonObject.getString("dayAvgDistance");
			
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			distanceList = new ArrayList<String>();
			if(0 != arrayLength) {
				for(int i = 0;i<arrayLength;i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					
					distanceList.add(jsonObjectTemp.getString("distance"));
				}
			}
			// As in the other fuel methods, an empty "arr" gives an empty distanceDataList rather
			// than leaving it unassigned.
			distanceModel.distanceDataList = distanceList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return distanceModel;
	}
}
