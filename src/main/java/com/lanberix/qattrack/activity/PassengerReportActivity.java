/*
 * Shows the device's trip and passenger report for a date range the user picks. Two date buttons
 * open pickers that store unpadded year-month-day strings in fromD and toD. The report button
 * needs both dates, with the end strictly after the start, before it starts an AsyncTask. The task
 * shows a spinner, calls the ThingWorx report API off the main thread, then parses the JSON rows
 * on the UI thread into tripReportModelArrayList. The adapter reads that field directly. fromD,
 * toD, the list and the adapter are activity fields shared by the listeners, the task and the
 * adapter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.model.TripReportModel;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class PassengerReportActivity extends Activity {
    private ListView tripReport_ListView;

    private AppData appData;


    /**
     * Empty until a date is picked; the report button treats an empty value as "not chosen".
     */
    String fromD = "";
    String toD = "";
    /**
     * Appended to both dates before the request, so each day is sent as that day at noon.
     */
    String constantTime = "T12:00:00";


    /**
     * Replaced by returnTripReportList on each parse; the adapter indexes this field, so rows
     * always come from the latest parse.
     */
    ArrayList<TripReportModel> tripReportModelArrayList;
    Button getReport_Btn;
    Button fromDate_Btn, toDate_Btn;

    TextView tittleTxt;
    LinearLayout mainContainer_LL;


    /**
     * Created only after the first response that has at least one row.
     */
    TripReportAdapter tripReportAdapter;
    private ProgressDialog mProgressDialogLoading;
    /**
     * Shared by both pickers; reset to today on each click, then set with a one-based month after
     * a date is chosen.
     */
    int mYear, mMonth, mDay;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trip_report);

        appData = (AppData) getApplicationContext();
        tripReport_ListView = (ListView) findViewById(R.id.tripReport_ListView);
        getReport_Btn = (Button) findViewById(R.id.getReport_Btn);

        fromDate_Btn = (Button) findViewById(R.id.fromDate_Btn);
        toDate_Btn = (Button) findViewById(R.id.toDate_Btn);

        tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        tittleTxt.setText(R.string.passengerReportTilte_text);
        tittleTxt.setVisibility(View.VISIBLE);

        mainContainer_LL = (LinearLayout) findViewById(R.id.mainContainer_LL);

        // Not cancelable, so the user cannot dismiss it by hand; the task shows it in onPreExecute
        // and dismisses it in onPostExecute.
        mProgressDialogLoading = new ProgressDialog(this, R.style.MyThemeDialog);
        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
        mProgressDialogLoading.setMessage(getResources().getText(
                R.string.list_loading));

        mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogLoading.setCancelable(false);

        fromDate_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resetting here makes the picker open on today's date rather than the last date
                // chosen.
                final Calendar calendar1 = Calendar.getInstance();
                mYear = calendar1.get(Calendar.YEAR);
                mMonth = calendar1.get(Calendar.MONTH);
                mDay = calendar1.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dateDialog = new DatePickerDialog(PassengerReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendarSet = Calendar.getInstance();

                        calendarSet.set(Calendar.YEAR, year);
                        calendarSet.set(Calendar.MONTH, month);
                        calendarSet.set(Calendar.DAY_OF_MONTH, day);

                        // The button text is zero-padded by the formatter, but fromD is built by
                        // plain concatenation: day 5 of month index 2 shows "-03-05" on the button
                        // and "-3-5" in fromD.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        fromDate_Btn.setText(sdf.format(calendarSet.getTime()));

                        mDay = day;
                        // DatePicker months are zero-based, so +1 gives the calendar month used in
                        // fromD.
                        mMonth = month + 1;
                        mYear = year;
                        fromD = mYear + "-" + mMonth + "-" + mDay;
                    }
                }, mYear, mMonth, mDay);

                dateDialog.show();

            }
        });

        toDate_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar calendar1 = Calendar.getInstance();
                mYear = calendar1.get(Calendar.YEAR);
                mMonth = calendar1.get(Calendar.MONTH);
                mDay = calendar1.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dateDialog = new DatePickerDialog(PassengerReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendarSet = Calendar.getInstance();

                        calendarSet.set(Calendar.YEAR, year);
                        calendarSet.set(Calendar.MONTH, month);
                        calendarSet.set(Calendar.DAY_OF_MONTH, day);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        // Same handling as the start-date picker, writing toD instead.
                        toDate_Btn.setText(sdf.format(calendarSet.getTime()));
                        mDay = day;
                        mMonth = month + 1;
                        mYear = year;
                        toD = mYear + "-" + mMonth + "-" + mDay;
                    }
                }, mYear, mMonth, mDay);
                dateDialog.show();
            }
        });

        getReport_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both dates must have been picked before the range is checked.
                if ((!fromD.equalsIgnoreCase("")) && (!toD.equalsIgnoreCase(""))) {
                    // checkDate rejects equal days as well as reversed ranges.
                    if (checkDate(fromD, toD)) {
                        new thingworxGetPassengerReport().execute();
                    } else {
                        Toast.makeText(PassengerReportActivity.this, getResources().getString(R.string.checkDate2_text), Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(PassengerReportActivity.this, getResources().getString(R.string.checkDate_text), Toast.LENGTH_LONG).show();

                }


            }
        });

    }


    private class thingworxGetPassengerReport extends AsyncTask<Void, Void, StringBuilder> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialogLoading.show();

        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            SharedPreferences sharedPreferencesLogin = getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE);
            String property = sharedPreferencesLogin.getString("userAccount", "");
            ThingWorx thingWorx = new ThingWorx();
            // Stays null if the API call throws; onPostExecute reads null as a network error.
            StringBuilder result = null;
            try {
                // Dates go out as, for example, "-3-5T12:00:00" after the year, with no zero
                // padding.
                result = thingWorx.getPassengerReportApi(PassengerReportActivity.this, appData.getDeviceID(), fromD + constantTime, toD + constantTime);
            } catch (Exception e) {
                e.printStackTrace();

            }

            return result;
        }

        @Override
        protected void onPostExecute(StringBuilder stringBuilder) {
            super.onPostExecute(stringBuilder);

            mProgressDialogLoading.dismiss();
            // The catch also absorbs the case where no adapter has been set yet.
            try {

                // Only a non-null, non-empty response is parsed; anything else falls to the
                // clearing branch.
                if ((stringBuilder != null && !stringBuilder.toString().equalsIgnoreCase("") && (stringBuilder.toString() != null))) {

                    returnTripReportList(stringBuilder.toString());
                    // A fresh adapter is built for every non-empty result and bound to the list.
                    if (tripReportModelArrayList.size() > 0) {
                        tripReport_ListView.invalidate();
                        tripReportAdapter = new TripReportAdapter(PassengerReportActivity.this);
                        tripReport_ListView.setAdapter(tripReportAdapter);
                        tripReportAdapter.notifyDataSetChanged();

                    } else {
                        // Zero rows: the existing adapter re-reads the now-empty list field, so
                        // old rows disappear.
                        tripReportAdapter.notifyDataSetChanged();
                        tripReport_ListView.invalidate();
                    }

                } else {

                    // An empty response or a failed request clears the rows currently shown; a
                    // failed request also says so.
                    if (stringBuilder == null) {
                        Toast.makeText(PassengerReportActivity.this, getResources().getString(R.string.warming_network_Connection_Err), Toast.LENGTH_LONG).show();
                    }
                    // Emptying the shared list makes the adapter report zero rows on the next
                    // redraw.
                    tripReportModelArrayList.clear();
                    tripReportAdapter.notifyDataSetChanged();
                    tripReport_ListView.invalidate();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Parses {"rows":[...]} into tripReportModelArrayList, replaces that field and returns it. If
     * the JSON or "rows" is unreadable, the field is left empty. A row missing any string key
     * stops parsing at that row, keeping the rows read before it.
     */
    public ArrayList<TripReportModel> returnTripReportList(String response) {
        // Logs the whole response body at info level.
        Log.i("returnDeviceList", response);

        try {
            // A new list is assigned before parsing, so if parsing fails early the field is left
            // empty rather than holding old rows.
            tripReportModelArrayList = new ArrayList<TripReportModel>();
            tripReportModelArrayList.clear();
            JSONObject tableJsonObj = new JSONObject(response);
            JSONArray tripArray = tableJsonObj.getJSONArray("rows");
            // An empty "rows" array leaves the list empty.
            if (tripArray.length() != 0) {
                for (int i = 0; i < tripArray.length(); i++) {
                    JSONObject jsonObject = tripArray.getJSONObject(i);
                    TripReportModel trip = new TripReportModel();
                    trip.Status = jsonObject.getString("Status");
                    trip.Duration = jsonObject.getString("Duration");
                    trip.TotalMileage = jsonObject.getString("TotalMileage");
                    trip.StartTime = jsonObject.getString("StartTime");
                    trip.EndTime = jsonObject.getString("EndTime");
                    trip.StartLocation = jsonObject.getString("StartLocation");
                    trip.EndLocation = jsonObject.getString("EndLocation");
                    trip.latitude = jsonObject.getString("latitude");
                    trip.longitude = jsonObject.getString("longitude");
                    trip.VehicleNo = jsonObject.getString("VehicleNo");

                    // org.json's isNull is true for both a missing key and a JSON null, so either
                    // case gives a seat count of 0.
                    if (jsonObject.isNull("SeatCount")) {
                        trip.SeatCount = 0;
                    } else {
                        // A non-numeric value throws JSONException here, which ends parsing at
                        // this row.
                        trip.SeatCount = jsonObject.getInt("SeatCount");
                    }

                    tripReportModelArrayList.add(trip);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tripReportModelArrayList;
    }

    /**
     * Parses both strings with the default lenient "yyyy-MM-dd" format, which also accepts
     * unpadded fields such as "-3-5". Returns true only when toD is strictly after fromD. Equal
     * days or a parse failure return false; for example, from "-3-5" to "-3-5" gives false.
     */
    private boolean checkDate(String fromD, String toD) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = new Date();
        Date d2 = new Date();

        try {
            d1 = format.parse(fromD);
            d2 = format.parse(toD);

            // 判断d2日期 是否在d1日期之后
            if (d2.after(d1)) {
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
     * Row view holder stored as each row's tag, so recycled rows skip repeated findViewById calls.
     */
    static class ViewTrip {
        TextView vehicleNo_Tv;

        TextView status_Tv;
        TextView duration_Tv;
        TextView totalmileage_Tv;

        ImageView status_Iv;


        TextView startTime_Tv;
        TextView endTime_Tv;
        TextView startLocation_Tv;
        TextView endLocation_Tv;
    }

    /**
     * Has no list of its own; each call reads tripReportModelArrayList from the activity by
     * position.
     */
    private class TripReportAdapter extends BaseAdapter {
        private Context mContext;


        public TripReportAdapter(Context c) {
            mContext = c;

        }

        @Override
        public int getCount() {

            return tripReportModelArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the model; callers needing data must index the
            // activity's list.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            ViewTrip holder;

            // Inflates and fills a holder only when no recycled row is offered; otherwise it
            // reuses the holder from the tag.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.passenger_report_item_row, parent, false);
                holder = new ViewTrip();
                holder.vehicleNo_Tv = (TextView) view.findViewById(R.id.vehicleNo_Tv);
                holder.status_Tv = (TextView) view.findViewById(R.id.status_Tv);
                holder.status_Iv = (ImageView) view.findViewById(R.id.status_Iv);
                holder.totalmileage_Tv = (TextView) view.findViewById(R.id.totalmileage_Tv);
                holder.startTime_Tv = (TextView) view.findViewById(R.id.startTime_Tv);
                holder.endTime_Tv = (TextView) view.findViewById(R.id.endTime_Tv);
                holder.startLocation_Tv = (TextView) view.findViewById(R.id.startLocation_Tv);
                holder.endLocation_Tv = (TextView) view.findViewById(R.id.endLocation_Tv);
                holder.duration_Tv = (TextView) view.findViewById(R.id.duration_Tv);

                view.setTag(holder);

            } else {
                holder = (ViewTrip) view.getTag();
            }


            // A case-insensitive "yes" or "no" status picks the enabled or disabled icon, and any
            // other value hides the icon. Every branch sets visibility, so a recycled row never
            // keeps the previous row's icon state.
            if (tripReportModelArrayList.get(position).getStatus().equalsIgnoreCase("yes")) {
                holder.status_Iv.setVisibility(View.VISIBLE);
                holder.status_Iv.setBackground(getResources().getDrawable(R.drawable.passengers_icon));

            } else if (tripReportModelArrayList.get(position).getStatus().equalsIgnoreCase("no")) {
                holder.status_Iv.setVisibility(View.VISIBLE);
                holder.status_Iv.setBackground(getResources().getDrawable(R.drawable.passengers_icon_disable));

            } else {
                holder.status_Iv.setVisibility(View.GONE);
            }

            holder.vehicleNo_Tv.setText("" + tripReportModelArrayList.get(position).getVehicleNo());
            // The int seat count is joined to "" so the CharSequence setText is called, not the
            // overload that treats an int as a resource id.
            holder.status_Tv.setText("" + tripReportModelArrayList.get(position).getSeatCount());
            holder.totalmileage_Tv.setText(tripReportModelArrayList.get(position).getTotalMileage());
            holder.startTime_Tv.setText(tripReportModelArrayList.get(position).getStartTime());
            holder.endTime_Tv.setText(tripReportModelArrayList.get(position).getEndTime());
            holder.startLocation_Tv.setText(tripReportModelArrayList.get(position).getStartLocation());
            holder.endLocation_Tv.setText(tripReportModelArrayList.get(position).getEndLocation());
            holder.duration_Tv.setText(tripReportModelArrayList.get(position).getDuration());


            return view;

        }


    }
}
