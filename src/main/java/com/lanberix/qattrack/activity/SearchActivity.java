/*
 * Shows a device search screen: the user types a search term, a background task sends it to
 * ThingWorx through getdevicesBySearchApi, and the JSON reply is parsed into DeviceStatusModel
 * rows shown with a status icon and colour. deviceList is the shared state between these parts.
 * The search button clears it, returnDeviceList fills it on the UI thread, and both the list
 * adapter and the row click handler read it by position. Tapping a row opens NowLocationActivity,
 * after first storing the chosen device in AppData when the login is a user login.
 */
package com.lanberix.qattrack.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.DeviceSQLiteDAL;
import com.lanberix.qattrack.model.DeviceStatusModel;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * The "Search" Activity
 *
 * This activity is the Search choices, can choose the itemNumber of device list to display current location device.
 *
 * */
public class SearchActivity extends Activity {
    private ProgressDialog mProgressDialogLoading;
    private ImageView searchBackBtn, allDeviceBtn, searchSelectBtn;
    private TextView tittleText;
    private ListView searchResultListView;
    private CaseData caseData;
    private DeviceSQLiteDAL deviceSQLiteDAL;
    private AppData appData;
    private SearchListAdapter searchListAdapter;
    private boolean loadMore = true, loadfinish = true;
    /**
     * Page number passed to the search API; it starts at the first page.
     */
    int pageNum = 1;
    private int ID, typeId;
    private String userStr, searchStr;
    private EditText searchCondition_Edit;
    /**
     * Backs the list view and is read by position in the click handler, so it must only change on
     * the UI thread, followed by notifyDataSetChanged.
     */
    ArrayList<DeviceStatusModel> deviceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.searchlayout);
        appData = ((AppData) getApplicationContext());
        caseData = new CaseData();
        deviceSQLiteDAL = new DeviceSQLiteDAL();

        // A typeId of 0 takes the ID from the user and 1 from the device; any other value leaves
        // ID at 0.
        typeId = appData.getLoginType();
        if (typeId == 0) {
            ID = appData.getUserID();
        } else if (typeId == 1) {
            ID = appData.getDeviceID();
        }
        // Joins the two numbers as text, not as a sum: ID 25 with typeId 0 gives "250".
        userStr = "" + ID + typeId;
        deviceList = new ArrayList<DeviceStatusModel>();

        // set wait dialog style
        mProgressDialogLoading = new ProgressDialog(SearchActivity.this, R.style.MyThemeDialog);
        FadingCircle FadingCircleDrawable = new FadingCircle();
        mProgressDialogLoading.setIndeterminateDrawable(FadingCircleDrawable);
        mProgressDialogLoading.setMessage(getText(R.string.list_loading));
        mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be dismissed by the user, so it stays up until onPostExecute dismisses
        // it.
        mProgressDialogLoading.setCancelable(false);
        /** to get view from screen*/
        getView();

        // back button's clicked listener
        searchBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        /**the device search choice button listener*/
        searchSelectBtn.setOnClickListener(new View.OnClickListener() {


            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and gets the toast instead
                // of a request.
                searchStr = searchCondition_Edit.getText().toString().trim();
                if (searchStr.length() == 0) {
                    // The duration is the literal 5000 instead of a Toast.LENGTH_ constant, and
                    // the WrongConstant annotation on this method silences lint for it.
                    Toast.makeText(SearchActivity.this, R.string.search_condition_null, 5000).show();
                } else {
                    // returnDeviceList appends rather than replaces, so old results are removed
                    // here and the list is redrawn empty before the new request starts.
                    deviceList.clear();
                    searchListAdapter.notifyDataSetChanged();
                    new thingworxGetCar().execute();
                }
            }
        });
        // search list's clicked listener
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // For a user login the tapped device becomes the current one in AppData. For a
                // device login AppData already holds the logged-in device, so it is left
                // unchanged.
                if (typeId == 0) {
                    appData.setDeviceID(deviceList.get(position).id);
                    appData.setDeviceName(deviceList.get(position).name);
                }

                // NowLocationActivity receives no extras; it gets the device through the AppData
                // values set above.
                Intent itDetail = new Intent(SearchActivity.this, NowLocationActivity.class);
                startActivity(itDetail);
            }
        });
    }

    /**
     * to get instance of view
     */
    private void getView() {
        // Assigns the view fields that the listeners in onCreate use, so onCreate calls it before
        // it sets any listener.
        tittleText = (TextView) findViewById(R.id.main_title_textview_center);
        tittleText.setText(R.string.app_search);
        tittleText.setVisibility(View.VISIBLE);
        searchResultListView = (ListView) findViewById(R.id.searchList_ListView);
        searchListAdapter = new SearchListAdapter(this);
        searchResultListView.setAdapter(searchListAdapter);
        searchBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
        searchBackBtn.setImageResource(R.drawable.back_btn);
        searchBackBtn.setVisibility(View.VISIBLE);

        searchCondition_Edit = (EditText) findViewById(R.id.searchEdit);
        searchSelectBtn = (ImageView) findViewById(R.id.searchImage);

    }

    /**
     * get the list
     *
     * @param str
     */

    public void returnDeviceList(String str) {
        Log.i("returnDeviceList", str);
        try {
            // Expects an object with a "rows" array; if "rows" is missing, a JSONException is
            // thrown and caught below, and nothing is added.
            JSONObject jsonObj = new JSONObject(str);

            JSONArray entityArray = jsonObj.getJSONArray("rows");
            if (entityArray.length() != 0) {
                // Each row needs id, name, car, icon, groupID, latitude and longitude. If one is
                // missing, the loop stops at that row but keeps the rows added before it. For
                // example, with 3 rows where the second lacks "icon", only the first is added.
                for (int i = 0; i < entityArray.length(); i++) {

                    JSONObject entityObj = entityArray.getJSONObject(i);
                    DeviceStatusModel deviceStatus = new DeviceStatusModel();
                    deviceStatus.id = entityObj.getInt("id");
                    deviceStatus.name = entityObj.getString("name");
                    deviceStatus.car = entityObj.getString("car");
                    // A JSON null status or acc becomes 0, which the adapter shows as offline for
                    // status.
                    if (entityObj.isNull("status")) {
                        deviceStatus.status = 0;
                    } else {
                        deviceStatus.status = entityObj.getInt("status");
                    }
                    deviceStatus.icon = entityObj.getString("icon");
                    deviceStatus.groupID = entityObj.getInt("groupID");
                    deviceStatus.lat = entityObj.getString("latitude");
                    deviceStatus.lng = entityObj.getString("longitude");
                    if (entityObj.isNull("acc")) {
                        deviceStatus.acc = 0;
                    } else {
                        deviceStatus.acc = entityObj.getInt("acc");
                    }
                    Log.v("deviceStatus.carstatus", deviceStatus.carstatus + "");

                    // Appended to the shared list; the adapter only sees it after onPostExecute
                    // calls notifyDataSetChanged.
                    deviceList.add(deviceStatus);
                }
            } else {

                // A reply with an empty "rows" array shows this toast and leaves the list as
                // cleared by the search button.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.noSearchData_text), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            // Parse errors are only logged, so the caller gets no signal and simply sees whatever
            // rows were added.
            e.printStackTrace();
        }
    }

    /**
     * Provides the adapter.view for the list view.
     */
    private class SearchListAdapter extends BaseAdapter {
        private Context mContext;

        public SearchListAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // Row count comes straight from the shared deviceList, so any change to it must be
            // followed by notifyDataSetChanged.
            return deviceList.size();
        }

        public Object getItem(int position) {
            // Returns the position itself, not the model; the click handler reads deviceList
            // directly instead.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {


            DevicesView holder = null;
            // Inflates and looks up child views only for a new row. Recycled rows reuse the holder
            // stored as the view tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.devicelist_item,
                        null);

                holder = new DevicesView();
                holder._deviceName = (TextView) convertView.findViewById(R.id.deviceStatus_Name);
                holder._deviceCar = (TextView) convertView.findViewById(R.id.deviceStatus_Car);
                holder._deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus_Status);
                holder._deviceImage = (ImageView) convertView.findViewById(R.id.deviceStatus_Image);

                convertView.setTag(holder);
            } else {
                holder = (DevicesView) convertView.getTag();
            }

            if (deviceList != null && deviceList.size() > 0) {
                // CaseData maps the numeric status to display text, which is shown in the car
                // field rather than the raw "car" value.
                String carStatus = caseData.returnStr(SearchActivity.this, "status", deviceList.get(position).status);
                int status = deviceList.get(position).status;
                holder._deviceName.setText(deviceList.get(position).name);
                holder._deviceCar.setText(carStatus);
                String language = Locale.getDefault().getLanguage();

                // Arabic locales use the mirrored "_ar" drawables; the colours are the same in
                // both branches.
                if (language.equalsIgnoreCase("ar")) {
                    // A status outside 0–4 sets neither icon nor colour, so a recycled row keeps
                    // the look of the row it last showed.
                    if (status == 0) {
                        // status = 0 => offLine
                        holder._deviceImage.setImageResource(R.drawable.vehicle_generalicon_inactive_ar);
                        holder._deviceCar.setTextColor(getResources().getColor(R.color.gray));
                    } else if (status == 1) {
                        // status = 1 => moving
                        holder._deviceImage.setImageResource(R.drawable.vehicle_generalicon_moving_ar);
                        holder._deviceCar.setTextColor(getResources().getColor(R.color.green));
                    } else if (status == 2) {
                        // status = 2 => idle
                        holder._deviceImage.setImageResource(R.drawable.vehicle_generalicon_idel_ar);
                        holder._deviceCar.setTextColor(getResources().getColor(R.color.orange));
                    } else if (status == 3) {
                        // status = 3 => stopped
                        holder._deviceImage.setImageResource(R.drawable.vehicle_generalicon_stop_ar);
                        holder._deviceCar.setTextColor(getResources().getColor(R.color.brown));
                    } else if (status == 4) {
                        // status = 4 => no signal
                        holder._deviceImage.setImageResource(R.drawable.vehicle_generalicon_nogps_ar);
                        holder._deviceCar.setTextColor(getResources().getColor(R.color.blue));
                    }
                } else {
                    if (status == 0) {
                        // status = 0 => offLine
                        holder._deviceImage.setImageResource(R.drawable.vehicle_generalicon_inactive);
                        holder._deviceCar.setTextColor(getResources().getColor(R.color.gray));
                    } else if (status == 1) {
                        // status = 1 => moving
                        holder._deviceImage.setImageResource(R.drawable.vehicle_generalicon_moving);
                        holder._deviceCar.setTextColor(getResources().getColor(R.color.green));
                    } else if (status == 2) {
                        // status = 2 => idle
                        holder._deviceImage.setImageResource(R.drawable.vehicle_generalicon_idel);
                        holder._deviceCar.setTextColor(getResources().getColor(R.color.orange));
                    } else if (status == 3) {
                        // status = 3 => stopped
                        holder._deviceImage.setImageResource(R.drawable.vehicle_generalicon_stop);
                        holder._deviceCar.setTextColor(getResources().getColor(R.color.brown));
                    } else if (status == 4) {
                        // status = 4 => no signal
                        holder._deviceImage.setImageResource(R.drawable.vehicle_generalicon_nogps);
                        holder._deviceCar.setTextColor(getResources().getColor(R.color.blue));
                    }
                }

            }

            return convertView;
        }
    }

    /**
     * Contains the view of the details of car status.
     */


    static class DevicesView {
        /**
         * Holds the child views of one row so getView can refill a recycled row without looking
         * them up again.
         */
        TextView _deviceName;
        TextView _deviceCar;
        TextView _deviceStatus;
        ImageView _deviceImage;
    }

    // search devices through ThingWorx
    private class thingworxGetCar extends AsyncTask<Void, Void, StringBuilder> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the blocking dialog is visible while
            // the request runs.
            mProgressDialogLoading.show();
        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            // Reads the account saved under the same preferences name used by the settings screen;
            // if none is stored, an empty string is sent.
            SharedPreferences sp = getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE);
            String userAccount = sp.getString("userAccount", "");
            ThingWorx thingworx = new ThingWorx();

            // Stays null if the request throws; onPostExecute then reports that the host could not
            // be reached.
            StringBuilder searchResult = null;
            try {
                // Reads searchStr and pageNum from the activity fields, so it uses the values set
                // when the button was pressed.
                searchResult = thingworx.getdevicesBySearchApi(SearchActivity.this, userAccount, pageNum, searchStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return searchResult;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(StringBuilder s) {
            super.onPostExecute(s);
            // Dismissed before any parsing so the dialog closes on every outcome, including the
            // exception paths below.
            mProgressDialogLoading.dismiss();
            loadfinish = true;
            try {
                // An empty or "null" body shows the no-data toast. A null result (no reply) throws
                // here and ends in the outer catch, which says the server was not reached.
                if (!s.toString().equalsIgnoreCase("") && !s.toString().equalsIgnoreCase("null")) {
                    // Parsing runs here on the UI thread, so deviceList is only changed on the
                    // thread that draws it.
                    returnDeviceList(s.toString());
                    // The list is only redrawn when rows were added; with no rows it stays as
                    // cleared and redrawn by the search button.
                    if (deviceList != null && deviceList.size() > 0) {
                        try {
                            searchListAdapter.notifyDataSetChanged();
                            if (deviceList.size() == 0) {

                                searchListAdapter.notifyDataSetChanged();
                                Toast.makeText(SearchActivity.this, R.string.search_result_null, 5000).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Reached when the reply body is empty or the text "null", compared without
                    // regard to case.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.noSearchData_text), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in this block ends here, including the one thrown by s.toString()
                // when the request returned null.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_not_connect_host), Toast.LENGTH_LONG).show();
            }

        }
    }

}
