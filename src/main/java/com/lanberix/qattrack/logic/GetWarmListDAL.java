/*
 * Requests warning records from ThingWorx on a background thread for the account stored in the
 * MY_GPS_UserInfo preferences. returnWarmList is the entry point: it records the context, type id
 * and device id, prepares a non-cancelable spinner and starts the AsyncTask. The task reads the
 * account name and queries ThingWorx with those filters; the parsed list is then handed to the
 * calling screen.
 */
package com.lanberix.qattrack.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.activity.WarmActivity;
import com.lanberix.qattrack.model.WarmListModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads a warning list in the background and publishes it through the WarmActivity's warmList and
 * WarmActivity.isWarnListFinished.
 */
public class GetWarmListDAL {
    private Context     contextCon;
    private ResolveData resolveData;
    private AppData     appData;
    private ArrayList<WarmListModel> warmList;
    private int     IDInt;
    private int     pageNoInt;
    private int     pageCountInt;
    private int     typeIDInt;
    private String  timeZoneStr;
    private String  resultStr;
    private int     state;

    private ProgressDialog mProgressDialogLoading;

    /**
     * Builds a GetWarnList request with ID, PageNo, PageCount, TypeID and TimeZones, and returns
     * the GetWarnListResult element. The asynchronous path below goes through ThingWorx instead.
     */
    private String getWarmList(Context context, int id, int pageNo, int pageCount, int typeID, String timeZoneStr) {
        WebService ws = new WebService(context, "GetWarnList");
        List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
        properties.add(new WebServiceProperty("ID", id));
        properties.add(new WebServiceProperty("PageNo", pageNo));
        properties.add(new WebServiceProperty("PageCount", pageCount));
        properties.add(new WebServiceProperty("TypeID", typeID));
        properties.add(new WebServiceProperty("TimeZones", timeZoneStr));
        ws.SetProperty(properties);
        return ws.Get("GetWarnListResult");
    }

    public void getWarmListData(Context context,
                    int IDInt, int PageNoInt, int PageCountInt, int TypeIDInt, String TimeZone) {}

    public int returnState() {
        state = resolveData.returnState(resultStr);
        return state;
    }

    /**
     * Filters read by the background task. Both start at 0 and are overwritten by each
     * returnWarmList call.
     */
    int typeId=0;int deviceId=0;

    /**
     * The context must be a WarmActivity for the list to be delivered, because onPostExecute casts
     * it. Any other type raises a ClassCastException there that is caught and printed, so the list
     * is dropped. The application object must be AppData, or the cast a few lines below throws.
     */
    public void returnWarmList(Context context, int typeID,int deviceId) {
        contextCon = context;
        resolveData = new ResolveData();
        appData = (AppData) context.getApplicationContext();
        typeId = typeID;
        this.deviceId = deviceId;

        mProgressDialogLoading = new ProgressDialog(context, R.style.MyThemeDialog);
        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
        mProgressDialogLoading.setMessage(context.getResources().getText(R.string.list_loading));
        mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogLoading.setCancelable(false);
        new thingworxGetWarnList().execute();
    }


    private class thingworxGetWarnList extends AsyncTask<Void, Void, StringBuilder> {
        public thingworxGetWarnList() {
            super();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(contextCon instanceof Activity){
                if (!((Activity) contextCon).isFinishing())
                    mProgressDialogLoading.show();
            }

        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            // A missing account gives an empty string, which is still passed on to ThingWorx.
            SharedPreferences sharedPreferences = contextCon.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE);
            String userAccount = sharedPreferences.getString("userAccount", "");

            ThingWorx tw = new ThingWorx();
            StringBuilder warmResult = null;
            try {
                // Any exception from the request is printed and becomes a null result, which
                // onPostExecute then has to handle.
                warmResult = tw.getThingworxApi(contextCon, userAccount, typeId,deviceId,2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return warmResult;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            super.onPostExecute(result);
            // The spinner is dismissed before parsing, so it closes even when the result is null
            // or fails to parse.
            mProgressDialogLoading.dismiss();
            try {
                ((WarmActivity) contextCon).warmList = new LinkedList<WarmListModel>();
                ((WarmActivity) contextCon).warmList = resolveData.returnWarmList(result.toString());


                // Set only after warmList has been assigned, so a screen polling this static flag
                // finds the list ready. A null result throws on toString before this point, and
                // the flag stays as it was.
                WarmActivity.isWarnListFinished = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
