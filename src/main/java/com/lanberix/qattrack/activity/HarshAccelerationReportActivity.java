/*
 * Shows a harsh-acceleration report for the current device between two dates the user picks. The
 * two date buttons fill fromD and toD through date pickers. The report button checks that both are
 * set and that the end is strictly after the start, then starts a background task. That task asks
 * ThingWorx for the report, and the response is parsed into tripReportModelArrayList, which the
 * list adapter reads row by row. The list and the adapter stay unset until a response is parsed,
 * and both pickers share the mDay, mMonth and mYear fields.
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

public class HarshAccelerationReportActivity extends Activity {
    TextView tittleTxt;
    /**
     * Holds the parsed rows that the adapter shows. It stays null until returnTripReportList first
     * runs, and each call to that method replaces it with a new list.
     */
    ArrayList<ReportsModel> tripReportModelArrayList;
    /**
     * Appended to both dates before the request, so each bound is sent as noon of the chosen day:
     * "<year>-3-5" becomes "<year>-3-5T12:00:00".
     */
    String constantTime = "T12:00:00";
    Button getReport_Btn, fromDate_Btn, toDate_Btn;
    /**
     * Empty until a date is picked, and getReport_Btn will not request while either is empty. They
     * hold unpadded year-month-day text, unlike the padded text shown on the buttons.
     */
    String fromD = "", toD = "";
    private ListView tripReport_ListView;
    LinearLayout mainContainer_LL;
    private ProgressDialog mProgressDialogLoading;
    private AppData appData;
    /**
     * Created only when a response has at least one row, then reused when later results are empty.
     */
    TripReportAdapter tripReportAdapter;
    /**
     * Scratch fields shared by both date pickers: each click resets them to today for the dialog,
     * and onDateSet overwrites them with the chosen date.
     */
    int mDay, mMonth, mYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trip_report);
        // The cast works only when the application class is AppData, which supplies the device ID
        // for the request.
        appData = (AppData) getApplicationContext();

        tripReport_ListView = (ListView) findViewById(R.id.tripReport_ListView);
        getReport_Btn = (Button) findViewById(R.id.getReport_Btn);
        fromDate_Btn = (Button) findViewById(R.id.fromDate_Btn);
        toDate_Btn = (Button) findViewById(R.id.toDate_Btn);
        tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        tittleTxt.setText(R.string.harshAccelerationReport_text);
        tittleTxt.setVisibility(View.VISIBLE);
        mainContainer_LL = (LinearLayout) findViewById(R.id.mainContainer_LL);
        mProgressDialogLoading = new ProgressDialog(HarshAccelerationReportActivity.this, R.style.MyThemeDialog);
        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
        mProgressDialogLoading.setMessage(getResources().getText(R.string.list_loading));
        mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot dismiss the spinner; only onPostExecute dismisses it.
        mProgressDialogLoading.setCancelable(false);

        fromDate_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mCalendar = Calendar.getInstance();
                mYear = mCalendar.get(Calendar.YEAR);
                mMonth = mCalendar.get(Calendar.MONTH);
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects as its
                // initial month.
                mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(HarshAccelerationReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

                        // The button shows the padded form, e.g. "<year>-03-05", while fromD keeps
                        // the unpadded form built below.
                        fromDate_Btn.setText(sdf.format(myCalendar.getTime()));

                        mDay = dayOfMonth;
                        // The picker gives a zero-based month, so one is added here: picking the
                        // fifth of March gives monthOfYear 2, and fromD becomes "<year>-3-5" with
                        // no zero padding.
                        mMonth = monthOfYear + 1;
                        mYear = year;

                        fromD = mYear + "-" + mMonth + "-" + mDay;

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        toDate_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mCalendar = Calendar.getInstance();
                mYear = mCalendar.get(Calendar.YEAR);
                mMonth = mCalendar.get(Calendar.MONTH);
                // Reset to today on each click, so the 1-based month left by an earlier onDateSet
                // never reaches the dialog.
                mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(HarshAccelerationReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

                        toDate_Btn.setText(sdf.format(myCalendar.getTime()));

                        mDay = dayOfMonth;
                        mMonth = monthOfYear + 1;
                        mYear = year;

                        // Built the same way as fromD, with the month shifted to 1-based and no
                        // zero padding.
                        toD = mYear + "-" + mMonth + "-" + mDay;
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        getReport_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dates must be picked first; otherwise the checkDate_text toast is shown and
                // nothing is requested.
                if (!fromD.equalsIgnoreCase("") && !toD.equalsIgnoreCase("")) {
                    boolean isValiddate = checkDate(fromD, toD);
                    if (isValiddate) {
                        // A new task object is created for each click, since one AsyncTask
                        // instance can be executed only once.
                        new thingworxGetHarshAccelerationReport().execute();
                    } else {
                        // Shown when the range is reversed, equal or unparseable, because
                        // checkDate returns false in all three cases.
                        Toast.makeText(HarshAccelerationReportActivity.this, getResources().getString(R.string.checkDate2_text), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(HarshAccelerationReportActivity.this, getResources().getString(R.string.checkDate_text), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Runs the report request off the main thread, then handles the response on the main thread.
     * onPreExecute shows the spinner, and onPostExecute dismisses it before it looks at the
     * result.
     */
    private class thingworxGetHarshAccelerationReport extends AsyncTask<Void, Void, StringBuilder> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialogLoading.show();
        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            StringBuilder strResult = null;

            SharedPreferences sharedPreferences = getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE);
            String userAccount = sharedPreferences.getString("userAccount", "");
            ThingWorx thingWorx = new ThingWorx();
            try {
                // Sends the device ID, both dates with the noon suffix, and the fixed value 21.
                // Any exception is swallowed here and leaves strResult null, which onPostExecute
                // reports as a network error.
                strResult = thingWorx.getAllReportApi(HarshAccelerationReportActivity.this, appData.getDeviceID(), (fromD + constantTime), (toD + constantTime), 21);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            super.onPostExecute(result);
            mProgressDialogLoading.dismiss();
            try {
                // A null result from a failed call clears the list and says so.
                if (result == null || result.toString().equalsIgnoreCase("") || result.toString() == null) {
                    if (result == null) {
                        Toast.makeText(HarshAccelerationReportActivity.this, getResources().getString(R.string.warming_network_Connection_Err), Toast.LENGTH_LONG).show();
                    }
                    // An empty but non-null response also lands here and clears the list without a
                    // toast.
                    tripReportModelArrayList.clear();
                    tripReportAdapter.notifyDataSetChanged();
                    tripReport_ListView.invalidate();
                } else {
                    // Parsing replaces tripReportModelArrayList, so the adapter reads the new
                    // rows; a fresh adapter is set whenever rows exist.
                    returnTripReportList(result.toString());
                    if (tripReportModelArrayList.size() > 0) {
                        tripReport_ListView.invalidate();
                        tripReportAdapter = new TripReportAdapter(HarshAccelerationReportActivity.this);
                        tripReport_ListView.setAdapter(tripReportAdapter);
                        tripReportAdapter.notifyDataSetChanged();
                    } else {
                        // No rows: the existing adapter is refreshed so the list shows the emptied
                        // result.
                        tripReportAdapter.notifyDataSetChanged();
                        tripReport_ListView.invalidate();
                    }
                }
            } catch (Exception e) {
                // Any exception while handling the result is only logged, so the screen keeps
                // whatever it showed before.
                e.printStackTrace();
            }
        }
    }

    private class TripReportAdapter extends BaseAdapter {
        private Context mContext;

        public TripReportAdapter(Context context) {
            this.mContext = context;
        }


        @Override
        public int getCount() {
            // Reads the shared field directly, so after returnTripReportList swaps in a new list
            // the count follows on the next refresh.
            return tripReportModelArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the ReportsModel, so callers must index
            // tripReportModelArrayList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewTrip holder = null;
            // Holder pattern: a new row is inflated once and its views are cached in the tag, and
            // recycled rows reuse that cache instead of calling findViewById again.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.harsh_acceleration_report_item_row, viewGroup, false);
                holder = new ViewTrip();
                holder.vehicleNo_Tv = (TextView) view.findViewById(R.id.vehicleNo_Tv);
                holder.address_Tv = (TextView) view.findViewById(R.id.address_Tv);
                holder.overSpeedTiltle_Tv = (TextView) view.findViewById(R.id.overSpeedTiltle_Tv);
                holder.time_Tv = (TextView) view.findViewById(R.id.time_Tv);
                holder.longitude_Tv = (TextView) view.findViewById(R.id.longitude_Tv);
                holder.latitude_Tv = (TextView) view.findViewById(R.id.latitude_Tv);
                view.setTag(holder);
            } else {
                holder = (ViewTrip) view.getTag();
            }
            // Concatenating with "" turns each value into text for setText.
            holder.vehicleNo_Tv.setText("" + tripReportModelArrayList.get(position).getObjectName());
            holder.overSpeedTiltle_Tv.setText("" + tripReportModelArrayList.get(position).getAlertType());
            holder.address_Tv.setText("" + tripReportModelArrayList.get(position).getAddress());
            holder.longitude_Tv.setText(tripReportModelArrayList.get(position).getLng());
            holder.latitude_Tv.setText(tripReportModelArrayList.get(position).getLat());
            // A blank DeviceUTCTime empties time_Tv. A non-blank value is read as epoch
            // milliseconds and must be numeric, or parseLong throws.
            if (tripReportModelArrayList.get(position).getDeviceUTCTime().trim().length() > 0) {
                // As an example, a value of 0 goes through dateFormat and shows as 04:00 AM on the
                // epoch day, since Dubai time is four hours ahead of UTC.
                long dateLong = Long.parseLong(tripReportModelArrayList.get(position).getDeviceUTCTime().trim());
                Date date = new Date(dateLong);
                holder.time_Tv.setText(dateFormat(date));
            } else {
                holder.time_Tv.setText("");
            }
            return view;
        }
    }

    static class ViewTrip {
        TextView vehicleNo_Tv;
        TextView address_Tv;
        TextView overSpeedTiltle_Tv;
        TextView time_Tv;
        TextView longitude_Tv;
        TextView latitude_Tv;
    }

    /**
     * Parses a JSON object whose "rows" array holds one object per event into ReportsModel
     * entries. Every row needs all six keys, or getString throws and the loop stops. getString
     * also returns numbers as text, so a numeric DeviceUTCTime still reaches parseLong as digits.
     */
    public ArrayList<ReportsModel> returnTripReportList(String resultStr) {
        JSONObject jResults = null;
        JSONArray jArray = null;

        Log.i("returnDeviceList", resultStr);

        try {
            // The list is replaced before parsing; an unparseable response or a missing "rows"
            // leaves it empty, and a failure partway through keeps the rows read so far.
            tripReportModelArrayList = new ArrayList<>();
            tripReportModelArrayList.clear();
            jResults = new JSONObject(resultStr);
            jArray = jResults.getJSONArray("rows");
            if (jArray.length() != 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    ReportsModel objReportsModel = new ReportsModel();
                    objReportsModel.ObjectName = jObject.getString("ObjectName");
                    objReportsModel.Address = jObject.getString("Address");
                    objReportsModel.DeviceUTCTime = jObject.getString("DeviceUTCTime");
                    objReportsModel.Lat = jObject.getString("Lat");
                    objReportsModel.Lng = jObject.getString("Lng");
                    objReportsModel.AlertType = jObject.getString("AlertType");

                    tripReportModelArrayList.add(objReportsModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tripReportModelArrayList;
    }

    /**
     * Returns true only when toD falls on a later day than fromD; the same day gives false, and so
     * does either string failing to parse. Parsing ignores field width, so the unpadded
     * "<year>-3-5" form is accepted.
     */
    private boolean checkDate(String fromD, String toD) {
        boolean isValiddate;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // These defaults are overwritten by parse or abandoned on ParseException, so they never
        // decide the result.
        Date fromDate = new Date();
        Date toDate = new Date();
        try {
            fromDate = formatter.parse(fromD);
            toDate = formatter.parse(toD);

            if (toDate.after(fromDate)) {
                isValiddate = true;
            } else {
                isValiddate = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        return isValiddate;
    }

    /**
     * Formats as day-month-year with a 12-hour clock and an AM/PM marker, always in Asia/Dubai
     * time whatever the device zone; the marker text follows the default locale.
     */
    private String dateFormat(Date date) {
        String newformat = "dd-MM-yyyy hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(newformat);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        return sdf.format(date);
    }
}
