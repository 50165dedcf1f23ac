/*
 * Holds the app-wide constants: the web service endpoint, request identifiers, the local database
 * file name, remote service paths, broadcast action strings, task result codes and alert type
 * codes. Only static final values are defined, so the class keeps no state.
 */
package com.lanberix.qattrack.util;

public class Constant {
    /**
     * WEB SERVER ADDRESS
     */
    public static final String HOST = "http://203.0.113.10:4141/API/OpenAPIV2.asmx";
    
    /**
     * These are distinct values from 1 to 4, so each list request can be told apart from the
     * others.
     */
    public static final int GetDeviceListLinkID = 1;
    public static final int GetWarnListLinkID = 2;
    public static final int GetVehicleDetailsListLinkID = 3;
    public static final int GetGroupDataLinkID = 4;


    /**
     * File name of the local SQLite database.
     */
    public static final String SQLITEDATA = "NewGps2013_android_Google_OBD_data.db";
    //THINGWORX WEB CONNECTION
    public static final String GeneralHostTingworx = "https://things.example/Thingworx/Things/";
    /**
     * Each service path is a Thing name, then Services/, then a service name, with no leading
     * slash. The base URL above ends in a slash, so the two join directly.
     */
    public static final String GetTrackingThingworx = "MSSQLDB/Services/GetTracking_API";
    public static final String GetDeviceCountThingworx = "MSSQLDB/Services/GetServiceVehicleCount_API";
    public static final String GetReportsThingworx = "ReportsThing/Services/GetActivityReport";
    public static final String OrganizationThingworx = "MSSQLDB/Services/GetOrganizationByUserID";
    public static final String GetAllDevicesThingworx = "MSSQLDB/Services/GetDevicesOnMap_API";
    public static final String GetGeofenceThingworx = "MSSQLDB/Services/SP_GetGeoFenceReport_API";
    public static final String GetAllReportsThingworx = "MSSQLDB/Services/SP_GetAlertsReport";
    public static final String GetDevicesHistoryThingworx = "MSSQLDB/Services/GetDeviceHistory_API";
    public static final String GetDevicesBySearchThingworx = "MSSQLDB/Services/GetVehicleByClientNameAndFilter_API";
    public static final String GetPassengerReportsThingworx = "ReportsThing/Services/GetActivityTripReport";

    //Device location
    public static final String NOWLOCATION_ACTION = "com.lanberix.qattrack.service.action.NowLocation";

    //Tracking Service
    public static final String TRACKING_ACTION = "com.lanberix.qattrack.service.action.Tracking";

    //Map location
    public static final String MAPLOCATION_ACTION = "com.lanberix.qattrack.service.action.MapLocationRefreshService";

    //alert information
    public static final String NOTICE_ACTION = "com.thinkrace.NewGps2013_Google_OBD_GlobalTrack.activity.action.NoticeVoiceService";

    //Refresh Device List
    public static final String REFRESHHOME_ACTION = "com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHome";

    public static final String REFRESHHOMETITLE_ACTION = "com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle";
    
    //Replay
    public static final String DEVICEHISTORY_ACTION = "com.lanberix.qattrack.service.action.DeviceHistory";
    
    //AsyncTask
    public static final String ASYNCTASK_LOCATION_ACTION = "com.thinkrace.NewGps2013_android_Google_OBD.activity.action.MapLocation";
    
    /**
     * This holds the same action string as ASYNCTASK_LOCATION_ACTION, so a receiver filtering on
     * either one matches intents sent with the other.
     */
    public static final String ASYNCTASK_STATUS_LOCATION_ACTION = "com.thinkrace.NewGps2013_android_Google_OBD.activity.action.MapLocation";
    
    
    
    /**
     * Result tags are 0 for success and 1 for failure.
     */
    public static final int ASYNCTASKBACK_TAG_SUCCESS = 0;
    public static final int ASYNCTASKBACK_TAG_FAIL = 1;
    
    /**
     * These match the alarm codes in CaseData.returnStr for the notificationType category: 4 is
     * over speed against a specified speed, 20 is harsh braking and 21 is harsh acceleration.
     */
    public static final int overSpeedNotificationType = 4;
    public static final int harshBrakingNotificationType = 20;
    public static final int harshAccelerationNotificationType = 21;
}
