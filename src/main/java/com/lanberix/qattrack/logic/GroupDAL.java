/*
 * Loads the user groups for the stored account from ThingWorx on a background thread and publishes
 * them in the static groupList. getGroupData and returnGroupList both set up the parser and a
 * non-cancelable loading spinner, then start the same AsyncTask. The task identifies the user by
 * the account name in the MY_GPS_UserInfo preferences rather than by a numeric id. Results arrive
 * without a callback: callers read groupList after the task completes. groupList keeps its
 * previous value if the request or the parsing fails.
 */
package com.lanberix.qattrack.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.model.UserGroupModel;
import com.lanberix.qattrack.model.WebServiceProperty;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.ResolveData;
import com.lanberix.qattrack.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupDAL {
    private Context         contextCon;
    private ResolveData     resolveData;
    /**
     * Static, so the most recent successful load is shared by every GroupDAL instance until the
     * next load replaces it.
     */
    public  static ArrayList<UserGroupModel> groupList;
    private ProgressDialog  mProgressDialogLoading;
    
    private String  resultStr;
    private int     UserIdInt;
    private int     state;


    public void getGroupData(Context contextCon, int UserIdInt) {

        resolveData = new ResolveData();
        this.contextCon = contextCon;
        mProgressDialogLoading = new ProgressDialog(contextCon, R.style.MyThemeDialog);
        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
        mProgressDialogLoading.setMessage(contextCon.getResources().getText(R.string.list_loading));
        mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogLoading.setCancelable(false);
        new thingworxGetGroupData().execute();
    }

    /**
     * Synchronous GetGroupByUserID request that sends only UserID and returns the
     * GetGroupByUserIDResult element.
     */
    private String getGroup(Context context, int userId) {
        WebService ws = new WebService(context, "GetGroupByUserID");
        List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
        properties.add(new WebServiceProperty("UserID", userId));
        ws.SetProperty(properties);
        return ws.Get("GetGroupByUserIDResult");
    }

    public int returnState() {
        state = resolveData.returnState(resultStr);
        return state;
    }

    /**
     * Performs the same setup as getGroupData without taking a user id. The context must stay
     * valid until the task ends, because the task reads preferences from it and the spinner is
     * shown on it.
     */
    public void returnGroupList(Context context) {
        contextCon = context;
        resolveData = new ResolveData();
        mProgressDialogLoading = new ProgressDialog(context, R.style.MyThemeDialog);
        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
        mProgressDialogLoading.setMessage(context.getResources().getText(R.string.list_loading));
        mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogLoading.setCancelable(false);
        new thingworxGetGroupData().execute();
    }

    private class thingworxGetGroupData extends AsyncTask<Void, Void, StringBuilder> {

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
            // A missing account yields "".
            SharedPreferences sharedPreferences = contextCon.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE);
            String userAccount = sharedPreferences.getString("userAccount", "");

            ThingWorx tw = new ThingWorx();
                StringBuilder groupResult = null;

            try {
                // Same ThingWorx call as the warning list, but with both id arguments set to 0 and
                // the last argument set to 4 where the warning list passes 2.
                groupResult = tw.getThingworxApi(contextCon, userAccount,0,0, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return groupResult;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the spinner closes even if the result is null. A null
            // result then throws on toString, is caught, and leaves groupList unchanged.
            mProgressDialogLoading.dismiss();
            try {
                groupList = resolveData.returnGroupList(result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
