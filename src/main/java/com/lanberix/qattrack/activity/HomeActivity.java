/*
 * Shows a home screen that lists tracked vehicles page by page, filtered by status, and keeps a
 * SQLite cache and status totals in step with the server. onCreate asks the device and group DALs
 * for page 1 and starts a count request. Chained AsyncTasks then wait for the shared
 * isDeviceListFinished and isDeviceCountFinished flags before setDate caches the page, fills
 * devicelist and attaches the adapter. Scrolling to the last row fetches the next page while fewer
 * rows are shown than carCount. Pull-to-refresh, the RefresHome broadcast and the six boom-menu
 * buttons each reset to page 1 with a new category and filter, and each count refresh broadcasts
 * all, online and offline totals under the RefresHomeTitle action.
 */
package com.lanberix.qattrack.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.MaterialDesignContent.BuilderManager;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.DeviceDAL;
import com.lanberix.qattrack.logic.DeviceSQLiteDAL;
import com.lanberix.qattrack.logic.DisarmingDAL;
import com.lanberix.qattrack.logic.FortificationDAL;
import com.lanberix.qattrack.logic.GroupDAL;
import com.lanberix.qattrack.logic.GroupSQLiteDAL;
import com.lanberix.qattrack.model.DeviceStatusModel;
import com.lanberix.qattrack.model.DeviceStatusSEModel;
import com.lanberix.qattrack.model.DevicesCountModel;
import com.lanberix.qattrack.model.UserGroupModel;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its progress dialogs on getParent(), so it expects to run embedded inside another
 * activity.
 */
public class HomeActivity extends Activity {

    private GroupDAL groupDAL;
    /**
     * deviceList holds the most recently requested page; getDataLoadMore and setDate read it only
     * after isDeviceListFinished turns true.
     */
    private DeviceDAL deviceDAL;

    private FortificationDAL fortificationDAL;
    private DisarmingDAL disarmingDAL;
    private GroupSQLiteDAL groupSQLiteDAL;
    private DeviceSQLiteDAL deviceSQLiteDAL;
    private CaseData caseData;
    private AppData appData;
    private ArrayList<UserGroupModel> groupData;
    private ArrayList<ArrayList<DeviceStatusModel>> deviceData;

    ArrayList<UserGroupModel> grouplist;
    /**
     * Rows the adapter shows: the status-filtered rows of every page loaded so far in the current
     * category. Each reset to page 1 clears it before the new page arrives.
     */
    ArrayList<DeviceStatusModel> devicelist = new ArrayList<DeviceStatusModel>();

    private SharedPreferences sp;
    /**
     * True only between onResume and onPause; static so other classes can read it.
     */
    public static boolean isHomeActivityOpen = false;

    private String userStr;
    /**
     * 0 for an account login; any other value is a device login, which changes where userIdInt
     * comes from and what a row click stores.
     */
    private int typeIdInt;
    private int userIdInt;
    /**
     * StatusType extra from the launching intent, 0 when absent; getDataLoadMore uses it to choose
     * which rows of each page to keep.
     */
    private int statusInt;
    private String toastStr;
    private int asyncTaskInt;
    private int stateDevice;
    private int stateGroup;
    private Resources res;

    /**
     * Request codes passed to AsyncLoader and returned as its result. onPostExecute tests that
     * result against the literals 0 and 1, so these values must stay as they are.
     */
    private final int GETALLDATA = 0;
    private final int GETSTATUSDATA = 1;

    /**
     * Both are created in onCreate on the main thread, so messages sent from the pool thread in
     * getDataListThread are handled on the main thread, where AsyncLoader can be started.
     */
    private Handler getDataListHandler;
    private Handler getStutsListHandler;

    private String childLat;
    private String childLng;
    private int childdeviceId;
    private int imageId;

    /**
     * The download dialog is shared: the wait and count tasks each show it in onPreExecute and
     * dismiss it when they finish, so whichever task ends first hides it.
     */
    private ProgressDialog mProgressDialogDownload;
    private ProgressDialog mProgressDialogFortifitcation;

    private DeviceExpandableListAdapter deviceExpandableListAdapter;
    private ListView deviceExpandableListView;
    private ExecutorService executorService ;
    private RefreshReceiver refreshReceiver;
    /**
     * Static so other classes can reach the menu; it is looked up in initboomMenuButton and again
     * in onResume.
     */
    public static BoomMenuButton bmb;

    private final String PREFS_NAME = "FIRSTUSE";
    /**
     * Chooses which handler getDataListThread posts to: true for the full reload, false for the
     * status-only refresh.
     */
    private boolean isAll = true;
    private boolean isSuccess = false;
    /**
     * Totals last published under RefresHomeTitle, recomputed by AsyncLoader and by
     * thingworxDeviceCount.
     */
    private int all;
    private int online;
    private int outline;
    private static int[] textResourse= {R.string.status_1, R.string.status_3,
                                        R.string.status_2, R.string.status_0,
                                        R.string.status_4, R.string.app_all};
    /**
     * True between the boom menu's did-show and did-hide callbacks.
     */
    public static boolean isBmbShow = false;
    /**
     * Polled by checkDataListFinished and checkDataListFinishedLoadMore on background threads;
     * volatile so a write made on another thread becomes visible to that spin.
     */
    public static volatile boolean isDeviceListFinished = false;
    /**
     * Boom-menu category from 0 to 5, where 5 is the unfiltered view that every reset and onPause
     * return to. getCount maps it to a count row.
     */
    int categoryInt = 5;
    int pageNum = 1;
    /**
     * Filter code sent with each page request, paired with categoryInt in the boom listener; for
     * example, category 3 sends 5. The unfiltered view sends 0.
     */
    int filter = 0;
    /**
     * Total for the current category from the latest count response; paging stops once the list
     * shows this many rows.
     */
    int carCount = 0;
    PullRefreshLayout pullRefreshLayout;
    private boolean loadMore = true;
    /**
     * Gates paging. It is false while a page request is outstanding, so repeated onScroll calls
     * don't request the same page twice. getDataLoadMore also leaves it false when a page yields
     * no rows, which stops paging until a later load sets it true.
     */
    private boolean loadfinish = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Needs only the inflated layout, so it must stay after setContentView; it runs before res
        // and the DALs exist.
        initboomMenuButton();
        res = getResources();
        // Pool used only by getDataFromNet to run getDataListThread.
        executorService = Executors.newCachedThreadPool();
        Intent intentGet = this.getIntent();
        statusInt = intentGet.getIntExtra("StatusType", 0);
        caseData = new CaseData();
        appData = (AppData) getApplicationContext();
        refreshReceiver = new RefreshReceiver();
        typeIdInt = appData.getLoginType();

        if (typeIdInt == 0) {//account login
            userIdInt = appData.getUserID();
        } else {//device login
            userIdInt = appData.getDeviceID();
        }
        // Cache key for SQLite rows: the id followed by the login type. For example, user 42 with
        // type 0 gives "420".
        userStr = "" + userIdInt + typeIdInt;
        deviceData = new ArrayList<ArrayList<DeviceStatusModel>>();

        deviceSQLiteDAL = new DeviceSQLiteDAL();
        groupSQLiteDAL = new GroupSQLiteDAL();
        deviceDAL = new DeviceDAL();
        groupDAL = new GroupDAL();
        fortificationDAL = new FortificationDAL();
        disarmingDAL = new DisarmingDAL();
        groupData = new ArrayList<UserGroupModel>();
        getDataListHandler = new GetDataListHandler();
        getStutsListHandler = new GetStutsListHandler();

        // Built on the embedding activity returned by getParent(), so the dialog attaches to that
        // activity's window.
        mProgressDialogDownload = new ProgressDialog(this.getParent());
        mProgressDialogDownload.setMessage(res.getText(R.string.list_loading));
        mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogDownload.setCancelable(false);
        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogDownload.setIndeterminateDrawable(fadingCircle);

        mProgressDialogFortifitcation = new ProgressDialog(this.getParent());
        mProgressDialogFortifitcation.setMessage(res.getText(R.string.app_dialog_loading));
        mProgressDialogFortifitcation.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogFortifitcation.setCancelable(false);


        deviceExpandableListView = (ListView) findViewById(R.id.deviceExList);
        deviceExpandableListAdapter = new DeviceExpandableListAdapter(this);

        // Both requests run while the tasks below wait; the page is read only after
        // isDeviceListFinished becomes true.
        deviceDAL.returnDeviceList(this, pageNum, filter);
        groupDAL.returnGroupList(this);

        // Queued before the wait task. AsyncTask.execute runs tasks one at a time on a shared
        // serial executor by default, so this count request finishes before checkDataListFinished
        // holds that thread with its wait loop.
        new thingworxDeviceCount().execute();
        // Starts the chain checkDataListFinished, then checkDataDevicesCountFinished, which ends
        // in setDate and attaching the adapter.
        new checkDataListFinished().execute();

        sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean firstUse = sp.getBoolean("firstUse_" + userIdInt + typeIdInt, true);

        deviceExpandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Only an account login takes the device from the clicked row; a device login
                // already has its own device ID in appData.
                if (typeIdInt == 0) {
                    appData.setDeviceID(devicelist.get(position).id);
                    appData.setDeviceName(devicelist.get(position).name);
                }
                appData.setIsGT08(devicelist.get(position).isGT08);
                appData.setIsShowAcc(devicelist.get(position).isShowAcc);
                // The appData setters above run first, so the selected row's values are in place
                // when the tracking screen starts.
                Intent intent = new Intent(HomeActivity.this,
                            TrackingTabhostActivity.class);
                HomeActivity.this.startActivity(intent);
            }
        });

        deviceExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the final row is on screen. onScroll runs on every scroll step,
                // so the loadfinish gate below keeps it to one request per page. Example: with
                // carCount 45 and 20 rows shown, reaching position 19 requests page 2.
                if (deviceExpandableListView.getLastVisiblePosition() + 1 == totalItemCount) {
                    if (totalItemCount < carCount) {
                        if (loadfinish && loadMore) {
                            // Cleared here and set again by getDataLoadMore once the requested
                            // page has been appended.
                            loadfinish = false;
                            mProgressDialogDownload.show();
                            pageNum = pageNum + 1;
                            deviceDAL.returnDeviceList(HomeActivity.this, pageNum, filter);
                            // Waits on isDeviceListFinished, then appends the new page's filtered
                            // rows to devicelist.
                            new checkDataListFinishedLoadMore().execute();
                        }
                    }
                }
            }
        });

        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the RefresHome receiver: back to the unfiltered category, page 1
                // and filter 0, with the list emptied and redrawn before the new page arrives.
                categoryInt = 5;
                loadfinish = false;
                pageNum = 1;
                filter = 0;
                devicelist.clear();
                deviceExpandableListAdapter.notifyDataSetChanged();
                deviceDAL.returnDeviceList(HomeActivity.this, pageNum, filter);
                new checkDataListFinishedLoadMore().execute();

                // Queued after the wait task, so with the serial executor the count request starts
                // only once the page has arrived and the spinner has stopped.
                new thingworxDeviceCount().execute();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Appends the rows of deviceDAL's latest page that pass the statusInt filter, then decides
     * whether paging may continue. Example: a page with statuses 1, 0, 2 and 3 under statusInt 2
     * adds the rows with 0 and 3. loadfinish ends true only when devicelist holds rows and the
     * page itself was non-empty. An exception, such as a null page list, keeps the rows added so
     * far and leaves loadfinish unchanged.
     */
    private void getDataLoadMore() {
        try {
            for (int index = 0; index < deviceDAL.deviceList.size(); index++) {
                // StatusType 1 (online) keeps moving and idle rows, 2 (offline) the others
                int status = deviceDAL.deviceList.get(index).status;
                if (statusInt == 0 || (statusInt == 1 && (status == 1 || status == 2))
                        || (statusInt == 2 && status != 1 && status != 2)) {
                    devicelist.add(deviceDAL.deviceList.get(index));
                }
            }
            // Notifies once, after every row of the page has been added, so the list redraws a
            // single time.
            deviceExpandableListAdapter.notifyDataSetChanged();
            if (devicelist.size() != 0) {
                if (deviceDAL.deviceList.size() != 0) {
                    loadfinish = true;
                } else {
                    loadfinish = false;
                }
            } else {
                loadfinish = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the default group only when userStr has none, so calling it after delGroupByUserId
     * restores that group without adding a second one. AsyncLoader's group comparison counts this
     * extra group.
     */
    private void checkGroupDefaultAdd(){
        try {
            int defaultGroupCount = groupSQLiteDAL.selDefaultGroupByUserIdRInt(this, userStr);
            if (defaultGroupCount == 0) {
                groupSQLiteDAL.addGroupDefault(this, userStr);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the download dialog, then hands getDataListThread to the pool.
     * AsyncLoader.onPostExecute, or its error path, dismisses the dialog.
     */
    private void getDataFromNet(){
        mProgressDialogDownload.show();
        executorService.submit(new getDataListThread());
    }

    //reads the groups from SQLite
    private ArrayList<UserGroupModel> getGroupData(){
        try {
            groupData = groupSQLiteDAL.selAllGroup(this, userStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupData;
    }

    private ArrayList<ArrayList<DeviceStatusModel>> getDeviceData(ArrayList<UserGroupModel> data){
        try {
            deviceData = new ArrayList<ArrayList<DeviceStatusModel>>();
            deviceSQLiteDAL = new DeviceSQLiteDAL();

            for (int i = 0; i < data.size(); i++) {
                deviceData.add(deviceSQLiteDAL.selDeviceByGroupIDAndStatusInt(this, data.get(i).id, statusInt, userStr));
            }
            if(categoryInt == 5) { //when showing all data, the first group's devices go into appData
                appData.setCarListData(deviceData.get(0));
            }

            all = deviceSQLiteDAL.selDeviceByDeviceStatus(this, userStr, 0);
            online = deviceSQLiteDAL.selDeviceByDeviceStatus(this, userStr, 1);
            outline = deviceSQLiteDAL.selDeviceByDeviceStatus(this, userStr, 2);
            Intent intent = new Intent();
            intent.setAction("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
            intent.putExtra("all", all);
            intent.putExtra("online", online);
            intent.putExtra("outline", outline);

            sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceData;
    }

    private ArrayList<ArrayList<DeviceStatusModel>> getDeviceData2(ArrayList<UserGroupModel> data){
        try {
            deviceSQLiteDAL = new DeviceSQLiteDAL();

            for (int i = 0; i < data.size(); i++) {
                deviceData.add(deviceSQLiteDAL.selDeviceByGroupIDAndStatusInt2(this, data.get(i).id, categoryInt, userStr));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceData;
    }

    /**
     * Runs on a pool thread and only posts an empty message. The handlers belong to the main
     * thread, so AsyncLoader is created and executed there. isAll picks the full reload
     * (GETALLDATA) or the status refresh (GETSTATUSDATA). Looper.prepare and Looper.loop give this
     * thread its own message queue, and loop keeps the thread inside it after the message is sent.
     */
    class getDataListThread implements Runnable {
        @Override
        public void run() {
            Looper.prepare();
            Message msg;
            try {
                if(isAll) {
                    msg = getDataListHandler.obtainMessage();
                    getDataListHandler.sendMessage(msg);
                }else{
                    msg = getStutsListHandler.obtainMessage();
                    getStutsListHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Looper.loop();
        }
    }

    /**
     * Sends the defence command for childdeviceId, with childLat, childLng and 300, in the
     * background, then reports the outcome on the main thread. The ImageView passed to execute
     * travels through doInBackground to onPostExecute, which sets the defence indicator on
     * success.
     */
    class AsynFortification extends AsyncTask<ImageView, Integer, ImageView> {
        @Override
        protected ImageView doInBackground(ImageView... params) {
            try {
                fortificationDAL.sendFortification(HomeActivity.this,appData.getUserID(), childdeviceId, "defence",childLat, childLng, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return params[0]; // used to update the UI
        }
        @Override
        protected void onPostExecute(ImageView img) {
            String state="0";
            try {
                state = fortificationDAL.returnStateStr(HomeActivity.this);
            } catch (Exception e) {
            }
            mProgressDialogFortifitcation.dismiss();
            // "0" means failure. It is also the value left when returnStateStr throws, so an
            // unreadable state shows the failure toast and leaves the icon as it was.
            if(state.equals("0")){
                Toast.makeText(HomeActivity.this, R.string.Fortification_0,Toast.LENGTH_LONG).show();
            } else {
                isSuccess = true;
                img.setImageResource(R.drawable.indicator_defence);
                Toast.makeText(HomeActivity.this, R.string.Fortification_1,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow as AsynFortification, but for the disarm command; success sets the online
     * indicator instead.
     */
    class AsynDisarming extends AsyncTask<ImageView, Integer, ImageView> {
        @Override
        protected ImageView doInBackground(ImageView... params) {
            try {
                disarmingDAL.sendDisarming(HomeActivity.this, childdeviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return params[0]; // used to update the UI
        }
        @Override
        protected void onPostExecute(ImageView img) {
            String state="0";
            try {
                state = disarmingDAL.returnStateStr(HomeActivity.this);
            } catch (Exception e) {
            }
            mProgressDialogFortifitcation.dismiss();
            // As with fortification, a state that can't be read stays "0" and shows the failure
            // toast.
            if(state.equals("0")){
                Toast.makeText(HomeActivity.this, R.string.Disarming_0,Toast.LENGTH_LONG).show();
            } else {
                isSuccess = true;
                img.setImageResource(R.drawable.indicator_online);
                Toast.makeText(HomeActivity.this, R.string.Disarming_1,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Created on the main thread in onCreate, so AsyncLoader.execute is called on the thread that
     * AsyncTask expects for execute.
     */
    class GetDataListHandler extends Handler {
        public void handleMessage(Message msg) {
            asyncTaskInt = GETALLDATA;
            new AsyncLoader().execute(asyncTaskInt);
        }
    }

    /**
     * Status-only counterpart of GetDataListHandler, selected when isAll is false.
     */
    class GetStutsListHandler extends Handler {
        public void handleMessage(Message msg) {
            asyncTaskInt = GETSTATUSDATA;
            new AsyncLoader().execute(asyncTaskInt);
        }
    }

    /**
     * Copies the DALs' latest results into the SQLite cache in the background, then recounts the
     * cache and publishes the totals. GETALLDATA replaces the cached devices and adds groups.
     * GETSTATUSDATA updates devices in place when the cached counts still match the server;
     * otherwise it starts a full reload. The request code is returned unchanged so onPostExecute
     * knows which timestamps to store.
     */
    class AsyncLoader extends AsyncTask<Integer, Integer, Integer> {

        @SuppressLint("WrongConstant")
        @Override
        protected Integer doInBackground(Integer... params) {
            if (params[0] == GETALLDATA) {
                try {
                    stateDevice = deviceDAL.returnState();
                    Log.i("AsyncLoader", "stateDevice=" + stateDevice);
                    // State 0 marks a good response. Only then is the cache cleared and refilled,
                    // so a failed request keeps the old rows and only records a message in
                    // toastStr.
                    if (stateDevice == 0) {
                        deviceSQLiteDAL.delDeviceByUserStr(HomeActivity.this, userStr);
                        ArrayList<DeviceStatusModel> loadedDevices = deviceDAL.deviceList;
                        Log.i("AsyncLoader", "devicelist.size()=" + loadedDevices.size());
                        for (int i = 0; i < loadedDevices.size(); i++) {
                            Log.i("AsyncLoader", loadedDevices.get(i).name + "  " + loadedDevices.get(i).lat + " " + loadedDevices.get(i).car);
                            deviceSQLiteDAL.addDevices(HomeActivity.this, loadedDevices.get(i), userStr);
                        }
                    } else {
                        toastStr = caseData.returnStr(HomeActivity.this, "state", stateDevice);
                    }
                    stateGroup = groupDAL.returnState();
                    // Groups are added without clearing first; the status branch below deletes
                    // them before starting a full reload.
                    if (stateGroup == 0) {
                        ArrayList<UserGroupModel> loadedGroups = groupDAL.groupList;
                        for (int i = 0; i < loadedGroups.size(); i++) {
                            groupSQLiteDAL.addGroup(HomeActivity.this, loadedGroups.get(i), userStr);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (params[0] == GETSTATUSDATA) {
                try {
                    stateDevice = deviceDAL.returnState();
                    stateGroup = groupDAL.returnState();
                    ArrayList<DeviceStatusSEModel> deviceSEData = new ArrayList<DeviceStatusSEModel>();
                    ArrayList<UserGroupModel> groupSEData = new ArrayList<UserGroupModel>();
                    int deviceTotalNumber = 0;
                    // A failed device or group request leaves its total at 0, which fails the
                    // comparison below unless the cache is also empty.
                    if (stateDevice == 0) {
                        deviceSEData = deviceDAL.returnDeviceSEList();
                        deviceTotalNumber = deviceSEData.size();
                    }
                    int groupTotalNumber = 0;
                    if (stateGroup == 0) {
                        groupSEData = groupDAL.groupList;
                        groupTotalNumber = groupSEData.size();
                    }
                    int deviceCheck = deviceSQLiteDAL.selDeviceByUserStrRInt(HomeActivity.this, userStr);
                    int groupCheck = groupSQLiteDAL.selGroupByUserIdRInt(HomeActivity.this, userStr);
                    // The +1 accounts for the default group that checkGroupDefaultAdd keeps
                    // alongside the server's groups. Example: 12 devices and 3 groups from the
                    // server match a cache of 12 devices and 4 groups, so each device row is
                    // updated in place.
                    if (deviceTotalNumber == deviceCheck && (groupTotalNumber + 1) == groupCheck) {
                        for (int i = 0; i < deviceSEData.size(); i++) {
                            deviceSQLiteDAL.updateDevicesByDeviceIDAll(HomeActivity.this, deviceSEData.get(i), userStr);
                        }
                    } else {
                        // The counts differ, so this switches to the full path, rebuilds the
                        // default group and fetches everything again through getDataListThread.
                        isAll = true;
                        groupSQLiteDAL.delGroupByUserId(HomeActivity.this, userStr);
                        checkGroupDefaultAdd();
                        getDataFromNet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getDataAndNotifid();
                    mProgressDialogDownload.dismiss();
                }
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // Totals are recounted from the cache whichever branch ran, using status codes 0,
                // 1 and 2, and then broadcast under RefresHomeTitle.
                all = deviceSQLiteDAL.
                        selDeviceByDeviceStatus(HomeActivity.this, userStr, 0);
                Log.i("getDeviceData", "" + all + "AsyncLoader\u00c8\u00ab\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd");
                online = deviceSQLiteDAL.
                        selDeviceByDeviceStatus(HomeActivity.this, userStr, 1);
                Log.i("getDeviceData", "" + online + "AsyncLoader\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd");
                outline = deviceSQLiteDAL.
                        selDeviceByDeviceStatus(HomeActivity.this, userStr, 2);
                Log.i("getDeviceData", "" + outline + "AsyncLoader\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd");
                Intent intent = new Intent();
                intent.setAction("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
                intent.putExtra("all", all);
                intent.putExtra("online", online);
                intent.putExtra("outline", outline);
                sendBroadcast(intent);

                // A full load stamps both last-fetch times; a status refresh stamps only the
                // status time. The keys include userIdInt and typeIdInt, so each login keeps its
                // own times.
                if (result == 0) {
                    mProgressDialogDownload.dismiss();
                    getDataAndNotifid();
                    sp.edit().putString("getAllDataLastTime_" + userIdInt + typeIdInt, getNowTimeStr()).commit();
                    sp.edit().putString("getStatusDataLastTime_" + userIdInt + typeIdInt, getNowTimeStr()).commit();
                } else if (result == 1) {
                    getDataAndNotifid();
                    sp.edit().putString("getStatusDataLastTime_" + userIdInt + typeIdInt, getNowTimeStr()).commit();
                    mProgressDialogDownload.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mProgressDialogDownload.dismiss();
            }
            super.onPostExecute(result);
        }
    }
    private void getDataAndNotifid(){
    }
    private void getDataAndNotifid2(){
    }

    /**
     * Writes the current page into the SQLite cache, rebuilds the cached groups, then fills
     * devicelist from the page. Groups are deleted before checkGroupDefaultAdd so that the default
     * group is recreated, and the server's groups are added after it.
     */
    private void setDate(){
        deviceSQLiteDAL.delDeviceByUserStr(HomeActivity.this, userStr);
        // devicelist points at the DAL's page list only while the cache is written.
        devicelist = deviceDAL.deviceList;
        Log.i("AsyncLoader", "devicelist.size()=" + devicelist.size());
        for(int i = 0 ; i < devicelist.size(); i++){
            Log.i("AsyncLoader" , devicelist.get(i).name + "  " + devicelist.get(i).lat +" " + devicelist.get(i).car);
            deviceSQLiteDAL.addDevices(HomeActivity.this, devicelist.get(i), userStr);
        }

        grouplist = groupDAL.groupList;
        groupSQLiteDAL.delGroupByUserId(HomeActivity.this, userStr);
        checkGroupDefaultAdd();
        for(int i = 0 ; i < grouplist.size(); i++){
            groupSQLiteDAL.addGroup(HomeActivity.this, grouplist.get(i), userStr);
        }

        // the list shows this tab's rows of the page
        devicelist = new ArrayList<DeviceStatusModel>();
        // Must run on the fresh list above. On the shared page list it would append that page's
        // rows into the very list it iterates.
        getDataLoadMore();
    }

    /**
     * Current local time as "yyyy-MM-dd HH:mm:ss", the format compareTimeStr parses back. Returns
     * null if formatting throws.
     */
    private String getNowTimeStr() {
        String nowTime = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            nowTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowTime;
    }

    /**
     * Whole minutes from fromStr to toStr, truncated toward zero. Values 2 min 59 s apart give 2,
     * and a negative value means toStr is earlier. Returns 0 if either string fails to parse.
     */
    private int compareTimeStr(String fromStr, String toStr) {
        int countTime = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date toDate = df.parse(toStr);
            Date fromDate = df.parse(fromStr);
            long diff = toDate.getTime() - fromDate.getTime();
            countTime = (int) (diff / (1000 * 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countTime;
    }

    @SuppressLint("WrongConstant")
    private void compareOperateTime(int statusInt, boolean isFirstUse) {
        try {
            if (statusInt == 5) {
                if (isFirstUse) {
                    sp.edit().putBoolean("firstUse_" + userIdInt + typeIdInt, false)
                            .commit();
                    checkGroupDefaultAdd();
                    getDataFromNet();
                } else {
                    compareTimeStr(sp.getString("getAllDataLastTime_" + userIdInt + typeIdInt, null), getNowTimeStr());
                    isAll = true;
                    groupSQLiteDAL.delGroupByUserId(HomeActivity.this, userStr);
                    checkGroupDefaultAdd();
                    getDataFromNet();
                }
            } else {
                getDataAndNotifid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    static class GroupView {
        TextView groupTextView;
        ImageView groupImageView;
    }

    @Override
    protected void onResume() {
        mProgressDialogDownload.dismiss();
        isHomeActivityOpen = true;
        bmb = (BoomMenuButton) findViewById(R.id.bmb);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHome");
            // Registered here and unregistered in onPause, so RefresHome broadcasts reload the
            // list only while this screen is in the foreground.
            registerReceiver(refreshReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        isHomeActivityOpen = false;
        // Resets only the category; devicelist, pageNum and filter keep the last selection.
        categoryInt = 5;
        unregisterReceiver(refreshReceiver);
        super.onPause();
    }

    /**
     * When RefresHome arrives, reloads page 1 of the unfiltered view and refreshes the counts, in
     * the same order as pull-to-refresh.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHome")) {
                boolean firstUse = sp.getBoolean("firstUse_" + userIdInt + typeIdInt, true);
                categoryInt = 5;
                loadfinish = false;
                pageNum = 1;
                filter = 0;
                devicelist.clear();
                deviceExpandableListAdapter.notifyDataSetChanged();
                deviceDAL.returnDeviceList(HomeActivity.this, pageNum, filter);
                new checkDataListFinishedLoadMore().execute();
                new thingworxDeviceCount().execute();
            }
        }
    }

    /**
     * Shows devicelist directly. getItem and getItemId both return the position, and the click
     * listener reads devicelist itself.
     */
    private class DeviceExpandableListAdapter extends BaseAdapter {

        private Context mContext;

        public DeviceExpandableListAdapter(Context context) {
            mContext = context;
        }

        @Override
        // number of rows
        public int getCount() {
            return devicelist.size();
        }

        @Override
        // the row's item
        public Object getItem(int position) {
            return position;
        }

        @Override
        // the row's ID
        public long getItemId(int position) {
            return position;
        }

        @Override
        // shows one row
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final DevicesView deviceEx;

            // Recycles convertView; the holder stored in its tag avoids repeating findViewById for
            // every row.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) HomeActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.devicelist_item2, null);
                deviceEx = new DevicesView();
                deviceEx._deviceName = (TextView) view
                        .findViewById(R.id.deviceStatus_Name);
                deviceEx.driverName_Tv = (TextView) view
                        .findViewById(R.id.driverName_Tv);
                deviceEx.address_Tv = (TextView) view
                        .findViewById(R.id.address_Tv);
                deviceEx._deviceCar = (TextView) view
                        .findViewById(R.id.deviceStatus_Car);
                deviceEx.seatCount_Tv = (TextView) view
                        .findViewById(R.id.seatCount_Tv);
                deviceEx._deviceImage = (ImageView) view
                        .findViewById(R.id.deviceStatus_Image);

                view.setTag(deviceEx);
            } else {
                view = convertView;
                deviceEx = (DevicesView) view.getTag();
            }

            res = HomeActivity.this.getResources();
            // caseData turns the numeric status into the label shown in the status text view.
            String statusStr = caseData.returnStr(HomeActivity.this, "status", devicelist.get(position).status);

            deviceEx._deviceName.setText(devicelist.get(position).name);
            deviceEx.seatCount_Tv.setText(getResources().getString(R.string.passengers_text) + " " + devicelist.get(position).seatCount);

            String carNumber = devicelist.get(position).car;
            String driverName = devicelist.get(position).DriverName;
            String address = devicelist.get(position).Address;

            deviceEx.driverName_Tv.setText(driverName);
            deviceEx.address_Tv.setText(address);

            if (carNumber.length() == 0) {
                res.getString(R.string.app_nocarnumber);
            }

            SharedPreferences sp = getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE);
            String userID = sp.getString("userAccount", "");

            deviceEx._deviceCar.setText(statusStr);
            int status = devicelist.get(position).status;
            int carstatus = devicelist.get(position).carstatus;

            // The Arabic locale picks the _ar drawables. Both branches give status 0 to 4 the same
            // text colors: gray, green, orange, brown and blue.
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                if (status == 0) {
                    deviceEx._deviceImage.setImageResource(R.drawable.vehicle_generalicon_inactive_ar);
                    deviceEx._deviceCar.setTextColor(getResources().getColor(R.color.gray));
                } else if (status == 1) {
                    deviceEx._deviceImage.setImageResource(R.drawable.vehicle_generalicon_moving_ar);
                    deviceEx._deviceCar.setTextColor(getResources().getColor(R.color.green));
                } else if (status == 2) {
                    deviceEx._deviceImage.setImageResource(R.drawable.vehicle_generalicon_idel_ar);
                    deviceEx._deviceCar.setTextColor(getResources().getColor(R.color.orange));
                } else if (status == 3) {
                    deviceEx._deviceImage.setImageResource(R.drawable.vehicle_generalicon_stop_ar);
                    deviceEx._deviceCar.setTextColor(getResources().getColor(R.color.brown));
                } else if (status == 4) {
                    deviceEx._deviceImage.setImageResource(R.drawable.vehicle_generalicon_nogps_ar);
                    deviceEx._deviceCar.setTextColor(getResources().getColor(R.color.blue));
                }
            } else {
                // Statuses outside 0 to 4 set neither icon nor color, so a recycled row keeps what
                // it showed before.
                if (status == 0) {
                    deviceEx._deviceImage.setImageResource(R.drawable.vehicle_generalicon_inactive);
                    deviceEx._deviceCar.setTextColor(getResources().getColor(R.color.gray));
                } else if (status == 1) {
                    deviceEx._deviceImage.setImageResource(R.drawable.vehicle_generalicon_moving);
                    deviceEx._deviceCar.setTextColor(getResources().getColor(R.color.green));
                } else if (status == 2) {
                    deviceEx._deviceImage.setImageResource(R.drawable.vehicle_generalicon_idel);
                    deviceEx._deviceCar.setTextColor(getResources().getColor(R.color.orange));
                } else if (status == 3) {
                    deviceEx._deviceImage.setImageResource(R.drawable.vehicle_generalicon_stop);
                    deviceEx._deviceCar.setTextColor(getResources().getColor(R.color.brown));
                } else if (status == 4) {
                    deviceEx._deviceImage.setImageResource(R.drawable.vehicle_generalicon_nogps);
                    deviceEx._deviceCar.setTextColor(getResources().getColor(R.color.blue));
                }
            }

            return view;
        }
    }

    static class DevicesView {
        TextView _deviceName;
        TextView driverName_Tv, address_Tv;
        TextView _deviceCar, seatCount_Tv;
        ImageView _deviceImage;
    }

    /**
     * First step of the startup chain: spins on a background thread until isDeviceListFinished is
     * true, then starts checkDataDevicesCountFinished. If the flag is already true, the wait ends
     * at once.
     */
    public class checkDataListFinished extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialogDownload.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (!isDeviceListFinished){}

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialogDownload.dismiss();

            new checkDataDevicesCountFinished().execute();
        }
    }

    /**
     * Second step: waits for isDeviceCountFinished, which thingworxDeviceCount sets, so carCount
     * and the totals exist before setDate fills the list and the adapter is attached.
     */
    public class checkDataDevicesCountFinished extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialogDownload.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (!isDeviceCountFinished){}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialogDownload.dismiss();

            setDate();

            // The adapter is attached only here, after setDate has filled devicelist. Earlier
            // notifyDataSetChanged calls have no list view to update.
            deviceExpandableListView.setAdapter(deviceExpandableListAdapter);

            getDataAndNotifid2();
        }
    }

    /**
     * Wait step used by paging, pull-to-refresh, the receiver and the boom menu. Once
     * isDeviceListFinished is true, it stops the refresh spinner and appends the page through
     * getDataLoadMore, which also sets loadfinish again.
     */
    public class checkDataListFinishedLoadMore extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialogDownload.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (!isDeviceListFinished){}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialogDownload.dismiss();
            pullRefreshLayout.setRefreshing(false);
            getDataLoadMore();
        }
    }

    /**
     * Set by thingworxDeviceCount.onPostExecute after the totals are published;
     * checkDataDevicesCountFinished waits for it.
     */
    public static volatile boolean isDeviceCountFinished = false;
    /**
     * Fetches per-status vehicle counts for the stored account from the ThingWorx service, stores
     * them in appData, refreshes carCount and broadcasts the title totals. A failed request yields
     * null, so the counts already in appData are reused.
     */
    private class thingworxDeviceCount extends AsyncTask<Void, Void, StringBuilder> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialogDownload.show();
        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            StringBuilder stringBuilder = null;
            try {
                SharedPreferences sp = getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE);
                String userID = sp.getString("userAccount", "");
                ThingWorx thingWorx = new ThingWorx();

                stringBuilder = thingWorx.getDeviceCountApi(HomeActivity.this, userID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stringBuilder;
        }

        @Override
        protected void onPostExecute(StringBuilder stringBuilder) {
            super.onPostExecute(stringBuilder);
            mProgressDialogDownload.dismiss();
            // Null means the request threw; the totals below then come from the counts appData
            // already holds.
            if (stringBuilder != null) {
                parseDevicesCountList(stringBuilder.toString());
            }
            // Runs after parsing so carCount uses the new counts. Boom-menu clicks call getCount
            // before this task finishes and so use the older counts until this point.
            getCount();
            // tab titles: all, online (moving and idle) and offline (the other statuses)
            all = online = outline = 0;
            // Example: rows 0:10, 2:4, 3:2, 1:3 and 5:1 give all 10, online 6 and outline 4. The
            // status 0 row is taken as the total, not added to it.
            for (DevicesCountModel model : appData.getDevicesCountModels()) {
                if (model.getStatusCode() == 0) {
                    all = model.getCarCount();
                } else if (model.getStatusCode() == 2 || model.getStatusCode() == 3) {
                    online += model.getCarCount();
                } else {
                    outline += model.getCarCount();
                }
            }
            Intent intent = new Intent();
            intent.setAction("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
            intent.putExtra("all", all);
            intent.putExtra("online", online);
            intent.putExtra("outline", outline);
            sendBroadcast(intent);
            // Set last, so the waiting task proceeds only after the counts, carCount and the
            // broadcast are done.
            isDeviceCountFinished = true;
        }
    }

    /**
     * Reads the "rows" array of the count response; each row gives CarCount and a numeric
     * StatusName, stored as StatusCode. appData is replaced only when the array is non-empty and
     * every row parses. An empty array or a JSONException, such as a missing key or a non-numeric
     * value, keeps the previous counts.
     */
    public void parseDevicesCountList(String responseString) {
        ArrayList<DevicesCountModel> result = new ArrayList<DevicesCountModel>();
        Log.i("returnDeviceList",responseString);
        try {
            JSONObject rootJsonObject = new JSONObject(responseString);
            JSONArray dataArray = rootJsonObject.getJSONArray("rows");

            if (dataArray.length() == 0) {
            } else {
                for (int rowIndex = 0; rowIndex < dataArray.length(); rowIndex++) {
                    JSONObject dataObj = dataArray.getJSONObject(rowIndex);
                    DevicesCountModel fDevicesCountModel = new DevicesCountModel();
                    fDevicesCountModel.CarCount = dataObj.getInt("CarCount");
                    fDevicesCountModel.StatusCode = dataObj.getInt("StatusName");

                    result.add(fDevicesCountModel);
                }
                appData.setDevicesCountModels(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getCount(){
        // Maps the category to the StatusCode row whose CarCount bounds paging: 0 to 2, 1 to 1, 2
        // to 3, 3 to 5, 4 to 4, and 5 to 0. Each pair matches the filter the boom button sends for
        // that category. If no row matches, carCount keeps its previous value.
        if(categoryInt == 0){
            // If several rows share a status code, the last one read wins.
            for(int i = 0;i < appData.getDevicesCountModels().size();i++){
                if(appData.getDevicesCountModels().get(i).getStatusCode() == 2){
                    carCount = appData.getDevicesCountModels().get(i).getCarCount();
                }
            }
        }else if(categoryInt == 1){
            for(int i = 0;i < appData.getDevicesCountModels().size();i++){
                if(appData.getDevicesCountModels().get(i).getStatusCode() == 1){
                    carCount = appData.getDevicesCountModels().get(i).getCarCount();
                }
            }
        }else if(categoryInt==2){
            for(int i = 0;i < appData.getDevicesCountModels().size();i++){
                if(appData.getDevicesCountModels().get(i).getStatusCode() == 3){
                    carCount = appData.getDevicesCountModels().get(i).getCarCount();
                }
            }
        }else if(categoryInt==3){
            for(int i = 0;i < appData.getDevicesCountModels().size();i++){
                if(appData.getDevicesCountModels().get(i).getStatusCode() == 5){
                    carCount = appData.getDevicesCountModels().get(i).getCarCount();
                }
            }
        }else if(categoryInt==4){
            for(int i = 0;i < appData.getDevicesCountModels().size();i++){
                if(appData.getDevicesCountModels().get(i).getStatusCode() == 4){
                    carCount = appData.getDevicesCountModels().get(i).getCarCount();
                }
            }
        }else if(categoryInt==5){
            for(int i = 0;i < appData.getDevicesCountModels().size();i++){
                if(appData.getDevicesCountModels().get(i).getStatusCode() == 0){
                    carCount = appData.getDevicesCountModels().get(i).getCarCount();
                }
            }
        }

    }

    /**
     * Adds one square text-in-circle builder for each piece the button's piece-place setting
     * defines, then wires the clicks. Each index resets paging and sets categoryInt equal to the
     * index, with a matching filter code.
     */
    private void initboomMenuButton() {
        bmb = (BoomMenuButton) findViewById(R.id.bmb);

        for (int i = 0; i < bmb.getPiecePlaceEnum().pieceNumber(); i++) {
            bmb.addBuilder(BuilderManager.getSquareTextInsideCircleButtonBuilder());
        }

        bmb.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int index, BoomButton boomButton) {
                // Every branch follows the same order: clear the list, set the category, page 1
                // and the filter, update carCount from the current counts, request the page,
                // refresh the counts, then queue the wait that appends the rows. The count task is
                // queued before the wait, so it completes first on the serial executor. Index 3,
                // for example, sends filter 5 and bounds paging by the StatusCode 5 row.
                if (index == 0) {
                    loadfinish = false;
                    devicelist.clear();
                    deviceExpandableListAdapter.notifyDataSetChanged();
                    categoryInt = 0;
                    pageNum = 1;
                    filter = 2;
                    getCount();
                    deviceDAL.returnDeviceList(HomeActivity.this, pageNum, filter);
                    new thingworxDeviceCount().execute();
                    new checkDataListFinishedLoadMore().execute();
                } else if (index == 1) {
                    loadfinish = false;
                    devicelist.clear();
                    deviceExpandableListAdapter.notifyDataSetChanged();
                    categoryInt = 1;
                    pageNum = 1;
                    filter = 1;
                    getCount();
                    deviceDAL.returnDeviceList(HomeActivity.this, pageNum, filter);
                    new thingworxDeviceCount().execute();
                    new checkDataListFinishedLoadMore().execute();
                } else if (index == 2) {
                    loadfinish = false;
                    devicelist.clear();
                    deviceExpandableListAdapter.notifyDataSetChanged();
                    categoryInt = 2;
                    pageNum = 1;
                    filter = 3;
                    getCount();
                    deviceDAL.returnDeviceList(HomeActivity.this, pageNum, filter);
                    new thingworxDeviceCount().execute();
                    new checkDataListFinishedLoadMore().execute();
                } else if (index == 3) {
                    loadfinish = false;
                    devicelist.clear();
                    deviceExpandableListAdapter.notifyDataSetChanged();
                    categoryInt = 3;
                    pageNum = 1;
                    filter = 5;
                    getCount();
                    deviceDAL.returnDeviceList(HomeActivity.this, pageNum, filter);
                    new thingworxDeviceCount().execute();
                    new checkDataListFinishedLoadMore().execute();
                } else if (index == 4) {
                    loadfinish = false;
                    devicelist.clear();
                    deviceExpandableListAdapter.notifyDataSetChanged();
                    categoryInt = 4;
                    pageNum = 1;
                    filter = 4;
                    getCount();
                    deviceDAL.returnDeviceList(HomeActivity.this, pageNum, filter);
                    new thingworxDeviceCount().execute();
                    new checkDataListFinishedLoadMore().execute();
                } else if (index == 5) {
                    loadfinish = false;
                    devicelist.clear();
                    deviceExpandableListAdapter.notifyDataSetChanged();
                    categoryInt = 5;
                    pageNum = 1;
                    filter = 0;
                    getCount();
                    deviceDAL.returnDeviceList(HomeActivity.this, pageNum, filter);
                    new thingworxDeviceCount().execute();
                    new checkDataListFinishedLoadMore().execute();
                }
            }

            @Override
            public void onBackgroundClick() {

            }

            @Override
            public void onBoomWillShow() {

            }

            @Override
            public void onBoomDidShow() {
                // Cleared again in onBoomDidHide, so other classes can read whether the menu is
                // open.
                isBmbShow = true;
            }

            @Override
            public void onBoomWillHide() {

            }

            @Override
            public void onBoomDidHide() {
                isBmbShow = false;
            }
        });
    }
}
