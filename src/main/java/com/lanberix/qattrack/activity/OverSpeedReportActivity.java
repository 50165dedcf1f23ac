/*
 * Lets the user pick a start and an end day, then fetches over-speed alert rows for the device ID
 * held by AppData through ThingWorx.getAllReportApi on a background task, and lists them. The two
 * date buttons write fromD and toD. The report button checks that both are set and that the end
 * day is later, then starts thingworxGetOverSpeedReport. That task shows a blocking spinner, sends
 * both days pinned to noon, and passes the JSON reply to returnTripReportList, which replaces the
 * shared row list that TripReportAdapter reads by position. Each row's epoch time is shown in the
 * Asia/Dubai zone.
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
import com.lanberix.qattrack.model.ReportsModel;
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

public class OverSpeedReportActivity extends Activity {

    private AppData appData;
    /**
     * Shared by the parser and TripReportAdapter. It is null until the first reply is parsed, and
     * each parse assigns a new list to it.
     */
    ArrayList<ReportsModel> tripReportModelArrayList;
    TripReportAdapter tripReportAdapter;
    private ProgressDialog mProgressDialogLoading;
    Button getReport_Btn, fromDate_Btn, toDate_Btn;
    LinearLayout mainContainer_LL;
    private ListView tripReport_ListView;
    TextView tittleTxt;
    /**
     * fromD and toD stay empty until a day is picked, which the report button checks. They hold
     * year-month-day without zero padding, and constantTime is appended to each before the
     * request.
     */
    String fromD = "", toD = "", constantTime = "T12:00:00";
    /**
     * Shared by both date pickers. Before a dialog opens they hold today with a zero-based month;
     * after a pick they hold the picked day with a one-based month.
     */
    int mDay, mMonth, mYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trip_report);
        // The cast requires the app's Application class to be AppData, which supplies the device
        // ID for the request.
        appData = (AppData) getApplicationContext();

        tripReport_ListView = (ListView) findViewById(R.id.tripReport_ListView);

        getReport_Btn = (Button) findViewById(R.id.getReport_Btn);
        fromDate_Btn = (Button) findViewById(R.id.fromDate_Btn);
        toDate_Btn = (Button) findViewById(R.id.toDate_Btn);

        tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);

        tittleTxt.setText(R.string.overSpeedReport_text);

        tittleTxt.setVisibility(View.VISIBLE);
        mainContainer_LL = (LinearLayout) findViewById(R.id.mainContainer_LL);


        // for progresss bar
        mProgressDialogLoading = new ProgressDialog(this, R.style.MyThemeDialog);


        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
        mProgressDialogLoading.setMessage(getResources().getText(R.string.list_loading));
        mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
        mProgressDialogLoading.setCancelable(false);
        // end progress bar

        fromDate_Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reset to today on each click, because an earlier pick left mMonth one-based,
                // which the zero-based dialog would open one month late.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dateDialogPicker = new DatePickerDialog(OverSpeedReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        // The button shows zero-padded text, while fromD below is built without
                        // padding; checkDate's parser still reads the single-digit fields.
                        fromDate_Btn.setText(simpleDateformat.format(calendar.getTime()));

                        mDay = dayOfMonth;
                        // The picker's month is zero-based, so month 2 with day 5 gives a fromD of
                        // the form year-3-5.
                        mMonth = month + 1;
                        mYear = year;
                        fromD = mYear + "-" + mMonth + "-" + mDay;
                    }
                }, mYear, mMonth, mDay);
                dateDialogPicker.show();
            }
        });


        toDate_Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dateDialogPicker = new DatePickerDialog(OverSpeedReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        toDate_Btn.setText(simpleDateformat.format(calendar.getTime()));

                        mDay = dayOfMonth;
                        mMonth = month + 1;
                        mYear = year;
                        // Built the same way as fromD, with the month shifted to one-based.
                        toD = mYear + "-" + mMonth + "-" + mDay;
                    }
                }, mYear, mMonth, mDay);
                dateDialogPicker.show();
            }
        });

        getReport_Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // An empty string means that button's day was never picked in this activity
                // instance.
                if (fromD.equalsIgnoreCase("") || toD.equalsIgnoreCase("")) {
                    Toast.makeText(OverSpeedReportActivity.this, getResources().getString(R.string.checkDate_text), Toast.LENGTH_LONG).show();
                } else {

                    // checkDate passes only when the end day is strictly after the start day, so
                    // the same day for both shows checkDate2_text.
                    if (checkDate(fromD, toD)) {
                        new thingworxGetOverSpeedReport().execute();
                    } else {
                        Toast.makeText(OverSpeedReportActivity.this, getResources().getString(R.string.checkDate2_text), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Replaces the field that TripReportAdapter reads, so the adapter sees the new rows. If the
     * reply or its "rows" cannot be read, the field is left empty. If a row lacks a key, the rows
     * read before it are kept.
     */
    public ArrayList<ReportsModel> returnTripReportList(String output) {

        Log.i("returnDeviceList", output);

        try {
            tripReportModelArrayList = new ArrayList<>();
            tripReportModelArrayList.clear();
            JSONObject jsonObj = new JSONObject(output);

            JSONArray array = jsonObj.getJSONArray("rows");

            if (array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject v = array.getJSONObject(i);

                    ReportsModel tr = new ReportsModel();
                    // getString throws on a missing key and returns the text form of a non-string
                    // value such as a number.
                    tr.ObjectName = v.getString("ObjectName");
                    tr.Address = v.getString("Address");
                    tr.DeviceUTCTime = v.getString("DeviceUTCTime");
                    tr.Lat = v.getString("Lat");
                    tr.Lng = v.getString("Lng");
                    tr.AlertType = v.getString("AlertType");
                    tr.AlertValue = v.getString("AlertValue");
                    tripReportModelArrayList.add(tr);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tripReportModelArrayList;
    }

    private boolean checkDate(String d1, String d2) {
        // Uses the default locale and lenient parsing, so unpadded values such as year-3-5 from
        // the pickers still parse.
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = new Date();
        Date date2 = new Date();
        boolean dayLower = false;

        try {
            date1 = dates.parse(d1);
            date2 = dates.parse(d2);
            // Strictly later, so equal days give false; a parse failure leaves dayLower false and
            // the method returns false.
            dayLower = date2.after(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dayLower) {
            return true;

        } else {
            return false;
        }
    }

    private class thingworxGetOverSpeedReport extends AsyncTask<Void, Void, StringBuilder> {

        /**
         * The system calls this to perform work in a worker thread and delivers
         * it the parameters given to AsyncTask.execute()
         */
        protected StringBuilder doInBackground(Void... args) {
            SharedPreferences sharedPreferences = getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE);
            String userAccountId = sharedPreferences.getString("userAccount", "");
            ThingWorx thingWorx = new ThingWorx();
            StringBuilder output = null;

            try {
                // Both days get constantTime appended, so year-3-5 becomes year-3-5T12:00:00. Any
                // exception leaves output null, which onPostExecute reports as a network error.
                output = thingWorx.getAllReportApi(OverSpeedReportActivity.this, appData.getDeviceID(), fromD + constantTime, toD + constantTime, 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }


        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the spinner covers the whole
            // request.
            mProgressDialogLoading.show();
        }

        protected void onPostExecute(StringBuilder output) {
            super.onPostExecute(output);
            // Dismissed first, so every outcome below, including a caught exception, leaves the
            // screen usable.
            mProgressDialogLoading.dismiss();

            try {
                // A failed request (null) clears the list and says so.
                if (output == null || (output.toString()).equalsIgnoreCase("") || output.toString() == null) {
                    if (output == null) {
                        // Only a null reply shows the network message; an empty reply clears the
                        // list without a message.
                        Toast.makeText(OverSpeedReportActivity.this, getResources().getString(R.string.warming_network_Connection_Err), Toast.LENGTH_LONG).show();
                    }
                    tripReportModelArrayList.clear();
                    tripReportAdapter.notifyDataSetChanged();
                    tripReport_ListView.invalidate();
                } else {
                    // The local name shadows the field, but it holds the same list that
                    // returnTripReportList just stored there.
                    ArrayList<ReportsModel> tripReportModelArrayList = returnTripReportList(output.toString());
                    if (tripReportModelArrayList.size() > 0) {
                        tripReport_ListView.invalidate();
                        // A new adapter is attached on each non-empty result. It reads the field,
                        // so it shows the rows just parsed.
                        tripReportAdapter = new OverSpeedReportActivity.TripReportAdapter(OverSpeedReportActivity.this);
                        tripReport_ListView.setAdapter(tripReportAdapter);
                        tripReportAdapter.notifyDataSetChanged();
                    } else {
                        // With no rows, the field already holds an empty list, so notifying the
                        // current adapter clears the shown rows.
                        tripReportAdapter.notifyDataSetChanged();
                        tripReport_ListView.invalidate();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    /**
     * Reads tripReportModelArrayList from the outer activity on every call, so replacing that
     * field and notifying is enough to change what is shown.
     */
    private class TripReportAdapter extends BaseAdapter {

        private Context mContext;

        public TripReportAdapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            return tripReportModelArrayList.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the row model.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewTrip viewController;

            // New rows are inflated once, and their views are cached in a ViewTrip tag. Recycled
            // rows reuse those views, so every text view is set below on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.overspeed_report_item_row, parent, false);

                viewController = new OverSpeedReportActivity.ViewTrip();

                viewController.vehicleNo_Tv = (TextView) convertView
                        .findViewById(R.id.vehicleNo_Tv);
                viewController.address_Tv = (TextView) convertView
                        .findViewById(R.id.address_Tv);
                viewController.overSpeedTiltle_Tv = (TextView) convertView
                        .findViewById(R.id.overSpeedTiltle_Tv);
                viewController.time_Tv = (TextView) convertView
                        .findViewById(R.id.time_Tv);
                viewController.longitude_Tv = (TextView) convertView
                        .findViewById(R.id.longitude_Tv);
                viewController.latitude_Tv = (TextView) convertView
                        .findViewById(R.id.latitude_Tv);
                viewController.alertValue_Tv = (TextView) convertView
                        .findViewById(R.id.alertValue_Tv);

                convertView.setTag(viewController);
            } else {
                viewController = (OverSpeedReportActivity.ViewTrip) convertView.getTag();
            }
            // Concatenating with an empty string shows a null value as the text null rather than
            // passing null to setText.
            viewController.vehicleNo_Tv.setText("" + tripReportModelArrayList.get(position).getObjectName());
            viewController.overSpeedTiltle_Tv.setText("" + tripReportModelArrayList.get(position).getAlertType());
            viewController.address_Tv.setText("" + tripReportModelArrayList.get(position).getAddress());

            viewController.longitude_Tv.setText(tripReportModelArrayList.get(position).getLng());
            viewController.latitude_Tv.setText(tripReportModelArrayList.get(position).getLat());
            viewController.alertValue_Tv.setText(tripReportModelArrayList.get(position).getAlertValue());

            // DeviceUTCTime must be epoch milliseconds as a numeric string. When it is blank,
            // time_Tv is emptied, since the row may be recycled from one with a time.
            if (tripReportModelArrayList.get(position).getDeviceUTCTime().trim().length() > 0) {
                String timestamp = tripReportModelArrayList.get(position).getDeviceUTCTime().trim();
                long lastUpdated = Long.parseLong(timestamp);
                Date date = new Date(lastUpdated);
                viewController.time_Tv.setText(dateFormat(date));
            } else {
                viewController.time_Tv.setText("");
            }

            return convertView;
        }
    }

    private String dateFormat(Date date) {

        // Uses a 12-hour clock with an AM/PM marker from the default locale, giving text such as
        // 07:30 PM after the day.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        // Sets the time zone to the dubaiTimeZone
        format.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        return format.format(date);

    }

    /**
     * Holds one row's text views; getView stores it as the row view's tag.
     */
    static class ViewTrip {
        TextView vehicleNo_Tv;
        TextView address_Tv;
        TextView overSpeedTiltle_Tv;
        TextView time_Tv;
        TextView longitude_Tv;
        TextView latitude_Tv;
        TextView alertValue_Tv;

    }


}
