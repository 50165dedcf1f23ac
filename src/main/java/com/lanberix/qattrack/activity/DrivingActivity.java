/*
 * Lets the user pick a start date and an end date, checks that the end falls after the start, then
 * fetches geofence entry and exit records for the current device over that range and lists them.
 * The two date listeners fill fromD and toD. The fetch button needs both filled and ordered before
 * it starts thingworxGetGeofence. That task hands its reply to returnGeofenceList, which replaces
 * geofenceModelArrayList, and GeofenceAdapter reads that same field for its count and rows, so the
 * list follows the last parsed reply once an adapter is set.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.model.GeofenceModel;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are shared by the click listeners, the async task and the inner adapter rather than
 * passed between them.
 */
public class DrivingActivity extends Activity {
    private ProgressDialog mProgressDialogLoading;
    private AppData appData;
    LinearLayout mainContainer_LL;
    TextView tittleTxt;
    /**
     * Scratch date parts shared by both pickers. Each picker click resets them to today with a
     * zero-based month, and a pick overwrites them with a one-based month, so a picker opens on
     * today rather than on the last choice.
     */
    int mYear;
    int mMonth;
    int mDay;
    Button fromDate_Btn;
    Button toDate_Btn;
    Button getGeofence_Btn;
    private ListView geofence_ListView;
    GeofenceAdapter geofenceAdapter;
    ArrayList<GeofenceModel> geofenceModelArrayList;

    /**
     * Picked dates as year-month-day with no zero padding; the empty string means not yet picked
     * and blocks the fetch button.
     */
    String fromD = "";
    String toD = "";
    /**
     * Appended to both picked dates before the request, so the range is sent as noon of the start
     * day to noon of the end day.
     */
    String constantTime = "T12:00:00";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.driving_activity_new);
        appData = (AppData) getApplicationContext();

        geofence_ListView = (ListView) findViewById(R.id.geofence_ListView);
        getGeofence_Btn = (Button) findViewById(R.id.getGeofence_Btn);
        fromDate_Btn = (Button) findViewById(R.id.fromDate_Btn);
        toDate_Btn = (Button) findViewById(R.id.toDate_Btn);

        tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        tittleTxt.setText(R.string.tripReportTilte_text);
        tittleTxt.setVisibility(View.VISIBLE);
        mainContainer_LL = (LinearLayout) findViewById(R.id.mainContainer_LL);


        // Built once and reused for every fetch; it is not cancelable, so it stays up until
        // onPostExecute dismisses it.
        mProgressDialogLoading = new ProgressDialog(DrivingActivity.this, R.style.MyThemeDialog);
        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);

        mProgressDialogLoading.setMessage(getResources().getText(
                R.string.list_loading));
        mProgressDialogLoading
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogLoading.setCancelable(false);

        fromDate_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the dialog with today's date; DatePickerDialog takes the month zero-based,
                // as Calendar returns it.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(DrivingActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String dateFormat = "yyyy-MM-dd";
                                SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
                                // The button shows the zero-padded form, while fromD below keeps
                                // the unpadded one.
                                fromDate_Btn.setText(format.format(calendar.getTime()));

                                mDay = dayOfMonth;
                                // The listener gives a zero-based month, so one is added before
                                // building the string: month index 2 and day 5 give a suffix of
                                // -3-5.
                                mMonth = (monthOfYear + 1);
                                mYear = year;

                                // This unpadded string still parses in checkDate, because
                                // SimpleDateFormat reads one or two digits for the MM and dd
                                // fields when they are separated by dashes.
                                fromD = mYear + "-" + mMonth + "-" + mDay;
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Works like the from picker but fills toD; both pickers share mYear, mMonth and mDay.
        toDate_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(DrivingActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String dateFormat = "yyyy-MM-dd";
                                SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
                                toDate_Btn.setText(format.format(calendar.getTime()));

                                mDay = dayOfMonth;
                                mMonth = (monthOfYear + 1);
                                mYear = year;

                                toD = mYear + "-" + mMonth + "-" + mDay;
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        getGeofence_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either date is still unpicked, a warning is shown instead of fetching.
                if (fromD.equalsIgnoreCase("") || toD.equalsIgnoreCase("")) {
                    Toast.makeText(DrivingActivity.this, getResources().getString(R.string.checkDate_text), Toast.LENGTH_LONG).show();
                } else {
                    // A fetch starts only when the end date is strictly after the start; an equal
                    // or reversed pair shows a second warning.
                    if (checkDate(fromD, toD)) {
                        new thingworxGetGeofence().execute();
                    } else {
                        Toast.makeText(DrivingActivity.this, getResources().getString(R.string.checkDate2_text), Toast.LENGTH_LONG).show();

                    }
                }
            }
        });

    }

    /**
     * Parses the "rows" array into a new list and stores it in geofenceModelArrayList. A missing
     * key throws JSONException, so rows read before the failing one are kept. If the reply or its
     * "rows" cannot be read, the field is left empty.
     */
    public ArrayList<GeofenceModel> returnGeofenceList(String jsonResponse) {
        Log.i("returnDeviceList", jsonResponse);
        try {
            // The adapter reads this field directly, so the swap to the new list takes effect on
            // its next count or row request.
            geofenceModelArrayList = new ArrayList<GeofenceModel>();
            geofenceModelArrayList.clear();
            JSONObject json = new JSONObject(jsonResponse);
            JSONArray rowsArr = json.getJSONArray("rows");
            // Each row must carry all five keys, and getString returns numbers as text; the
            // adapter expects EntryTime and ExitTime to be epoch milliseconds as digits.
            if (rowsArr.length() != 0) {
                for (int i = 0; i < rowsArr.length(); i++) {

                    JSONObject getObj = rowsArr.getJSONObject(i);
                    GeofenceModel geofenceModel = new GeofenceModel();
                    geofenceModel.PlateNumber = getObj.getString("PlateNumber");
                    geofenceModel.EntryTime = getObj.getString("EntryTime");
                    geofenceModel.ExitTime = getObj.getString("ExitTime");
                    geofenceModel.FenceName = getObj.getString("FenceName");
                    geofenceModel.Duration = getObj.getString("Duration");
                    geofenceModelArrayList.add(geofenceModel);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return geofenceModelArrayList;
    }


    /**
     * Returns true only when toDate is strictly later than fromDate. Both strings are parsed in
     * the device's default time zone at midnight, so the comparison is by whole days. A string
     * that cannot be parsed gives false, the same result as a reversed range.
     */
    private boolean checkDate(String fromDate, String toDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date from = new Date();
        Date to = new Date();
        try {
            from = format.parse(fromDate);
            to = format.parse(toDate);

            // Equal dates give false here, so a range that starts and ends on the same day cannot
            // be requested.
            if (to.after(from)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Row holder that caches the five TextViews of one list row. It is stored as the row view's
     * tag, so recycled rows skip findViewById.
     */
    static class ViewGeofence {
        TextView vehicleNo_Tv, duration_Tv,
                entryTime_Tv, exitTime_Tv, fenceName_Tv;
    }


    /**
     * Adapter over geofenceModelArrayList that holds no copy, so each count or row call sees
     * whatever list returnGeofenceList last assigned.
     */
    private class GeofenceAdapter extends BaseAdapter {

        private Context mContext;

        public GeofenceAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return geofenceModelArrayList.size();
        }

        /**
         * Returns the position itself, not the model; code that needs the row data must index
         * geofenceModelArrayList.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewGeofence holder;

            // A new row is inflated only when the ListView has no recycled view to offer;
            // otherwise the holder saved in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.geofence_item_row, parent, false);

                holder = new ViewGeofence();
                holder.vehicleNo_Tv = (TextView) convertView.findViewById(R.id.vehicleNo_Tv);
                holder.duration_Tv = (TextView) convertView.findViewById(R.id.duration_Tv);
                holder.entryTime_Tv = (TextView) convertView.findViewById(R.id.entryTime_Tv);
                holder.exitTime_Tv = (TextView) convertView.findViewById(R.id.exitTime_Tv);
                holder.fenceName_Tv = (TextView) convertView.findViewById(R.id.fenceName_Tv);


                convertView.setTag(holder);
            } else {
                holder = (ViewGeofence) convertView.getTag();
            }

            holder.vehicleNo_Tv.setText("" + geofenceModelArrayList.get(position).getPlateNumber());
            holder.duration_Tv.setText(geofenceModelArrayList.get(position).getDuration());
            // The raw exit value is written first and is overwritten below only when non-empty, so
            // a recycled row never keeps the exit time of a previous row.
            holder.exitTime_Tv.setText(geofenceModelArrayList.get(position).getExitTime());
            holder.fenceName_Tv.setText(geofenceModelArrayList.get(position).getFenceName());
            // EntryTime must be epoch milliseconds as digits, since Long.parseLong throws
            // NumberFormatException on anything else. An empty value clears the view, which
            // matters because the view may be recycled.
            if (geofenceModelArrayList.get(position).getEntryTime().length() > 0) {

                long timestamp = Long.parseLong(geofenceModelArrayList.get(position).getEntryTime());
                Date jsonDate = new Date(timestamp);
                holder.entryTime_Tv.setText(dateFormat(jsonDate));

            } else {
                holder.entryTime_Tv.setText("");
            }
            if (geofenceModelArrayList.get(position).getExitTime().length() > 0) {

                long timestamp = Long.parseLong(geofenceModelArrayList.get(position).getExitTime());
                Date jsonDate = new Date(timestamp);
                holder.exitTime_Tv.setText(dateFormat(jsonDate));
            }
            return convertView;


        }
    }

    /**
     * Formats the date in the Asia/Dubai time zone.
     *
     * @param date
     * @return String
     */

    private String dateFormat(Date date) {
        // The hh and a fields give a 12-hour clock plus an AM or PM marker. No locale is passed,
        // so the marker follows the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        // Asia/Dubai is four hours ahead of UTC with no daylight saving, so a timestamp at 20:30
        // UTC prints as 12:30 AM on the following day.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        return dateFormat.format(date);
    }


    /**
     * One-shot fetch: a new instance is created for each button press. It shows the loading
     * dialog, runs the request off the main thread, and rebuilds or clears the list when the reply
     * returns.
     */
    private class thingworxGetGeofence extends AsyncTask<Void, Void, StringBuilder> {


        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialogLoading.show();
        }

        @Override
        protected StringBuilder doInBackground(Void... voids) {
            StringBuilder responsebody = null;
            SharedPreferences sharedPreferences = getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE);
            sharedPreferences.getString("userAccount", "");

            ThingWorx thingWorx = new ThingWorx();

            try {
                // Any exception from the call leaves responsebody null, and onPostExecute reports
                // that as a connection error.
                responsebody = thingWorx.getGeofenceApi(DrivingActivity.this, appData.getDeviceID(), fromD + constantTime, toD + constantTime);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        @Override
        protected void onPostExecute(StringBuilder response) {
            super.onPostExecute(response);
            // The dialog is dismissed before parsing, so it closes even when the handling below
            // throws.
            mProgressDialogLoading.dismiss();
            // Any exception in this block is printed and otherwise ignored, so the list keeps
            // whatever it showed before. A failed request (null) clears the list and says so.
            try {
                if (response != null && !response.toString().equalsIgnoreCase("") && response.toString() != null) {
                    returnGeofenceList(response.toString());

                    // A non-empty result gets a fresh adapter each time, so the ListView is
                    // rebound to the new list.
                    if (geofenceModelArrayList.size() > 0) {
                        geofence_ListView.invalidate();
                        geofenceAdapter = new GeofenceAdapter(DrivingActivity.this);
                        geofence_ListView.setAdapter(geofenceAdapter);
                        geofenceAdapter.notifyDataSetChanged();
                    } else {
                        // A reply with zero rows, or one that failed to parse, only notifies the
                        // existing adapter, which then reports a count of zero.
                        geofenceAdapter.notifyDataSetChanged();
                        geofence_ListView.invalidate();
                    }
                } else {
                    if (response == null) {
                        Toast.makeText(DrivingActivity.this, getResources().getString(R.string.warming_network_Connection_Err), Toast.LENGTH_LONG).show();
                    }
                    // An empty but non-null reply also lands here and clears the list, without the
                    // warning toast.
                    geofenceModelArrayList.clear();
                    geofenceAdapter.notifyDataSetChanged();
                    geofence_ListView.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


}
