/*
 * Shows a trip report for this device over a start and end moment the user picks. Both ends get
 * defaults in onCreate: start is one day before now and end is now. Each date button first resets
 * its defaults, then opens a date picker and then a time picker, writing into the shared strings
 * fromD/fromT or toD/toT. The report button checks that both are set and that the end comes after
 * the start, then starts an AsyncTask. The task fetches the report through ThingWorx off the UI
 * thread, parses its JSON "rows" into the model list field, and the adapter reads that field to
 * fill the list rows.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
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

public class TripReportActivity extends Activity{

  private ListView tripReport_ListView;
  private AppData appData;
  /**
   * Seeds for the two pickers; the plain set belongs to the start and the "2" set to the end.
   * After setDefault* runs the months are zero-based, but after a date is picked they are
   * one-based, because onDateSet stores monthOfYear+1.
   */
  int mYear, mMonth, mDay,mHours,mMinutes,mYear2, mMonth2, mDay2,mHours2,mMinutes2;
  LinearLayout mainContainer_LL;
  Button getReport_Btn,
  fromDate_Btn,
  toDate_Btn;
  TripReportAdapter tripReportAdapter;
  ArrayList<TripReportModel> tripReportModelArrayList;
  /**
   * Start and end of the report as unpadded strings, a date such as "Y-4-9" and a time such as
   * "9:5:00". getReport_Btn joins each pair with a space for checkDate, and the task joins them
   * with "T" for the request.
   */
  String fromD = "",fromT = "",toD="",toT ="";
  String constantTime = "T12:00:00";
 private ProgressDialog mProgressDialogLoading;
  TextView tittleTxt;
  Date DayPlusOne = null;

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
    tittleTxt.setText(R.string.activityReportTilte_text);
    tittleTxt.setVisibility(View.VISIBLE);

    mainContainer_LL = (LinearLayout) findViewById(R.id.mainContainer_LL);

    // Built once and reused by every report task; it is not cancelable, so the user cannot dismiss
    // it while a request runs.
    mProgressDialogLoading = new ProgressDialog(this, R.style.MyThemeDialog);
    FadingCircle circle = new FadingCircle();
    mProgressDialogLoading.setIndeterminateDrawable(circle);
    mProgressDialogLoading.setMessage(getResources().getText(R.string.list_loading));
    mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    mProgressDialogLoading.setCancelable(false);

    // Filling both ends before any click lets the report button work without picking anything.
    setDefaultFromDate();
    setDefaultToDate();


    fromDate_Btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Resetting first seeds the picker with now minus one day and restores fromT. If the time
        // dialog is then dismissed, fromD keeps the picked date while fromT and the button text
        // keep the reset defaults.
        setDefaultFromDate();
        new DatePickerDialog(TripReportActivity.this, new DatePickerDialog.OnDateSetListener()
        {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Starts at the current moment. Year, month and day are replaced here and hour and
            // minute in the time callback, so seconds stay those of now; the button label does not
            // show them.
            final Calendar myCalendar = Calendar.getInstance();

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.ENGLISH);

              mDay = dayOfMonth;
              // DatePicker months run 0-11, so picking month index 3, day 9 makes fromD read
              // "Y-4-9".
              mMonth = monthOfYear+1;
              mYear = year;

              fromD = mYear+"-"+mMonth+"-"+mDay;

              // The time is asked only after a date is chosen; false selects the 12-hour clock
              // view, matching the "h:mm a" label.
              new TimePickerDialog(TripReportActivity.this, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {

                  myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                  myCalendar.set(Calendar.MINUTE, minute);

                  fromDate_Btn.setText(sdf.format(myCalendar.getTime()));

                  // Parts are not zero-padded: 9:05 gives "9:5:00".
                  fromT = hourOfDay+":"+minute +":00";

                  // Calendar addition of one day to the chosen start, so day 9 at 14:30 gives day
                  // 10 at 14:30, rolling into the next month when needed.
                  DayPlusOne = addOneDayToDate(myCalendar.getTime());
                }
              }, mHours, mMinutes, false).show();

            } 
        }, mYear , mMonth, mDay
        ).show();
      }
    });

    toDate_Btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same reset as for the start, so the end picker is seeded with the current moment.
        setDefaultToDate();
        new DatePickerDialog(TripReportActivity.this, new DatePickerDialog.OnDateSetListener()
        {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            final Calendar myCalendar = Calendar.getInstance();

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.ENGLISH);

              mDay2 = dayOfMonth;
              mMonth2 = monthOfYear+1;
              mYear2 = year;

              toD = mYear2+"-"+mMonth2+"-"+mDay2;

              new TimePickerDialog(TripReportActivity.this, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {

                  myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                  myCalendar.set(Calendar.MINUTE, minute);

                  toDate_Btn.setText(sdf.format(myCalendar.getTime()));

                  toT = hourOfDay+":"+minute +":00";

                }
              }, mHours2, mMinutes2, false).show();

            }
        }, mYear2 , mMonth2, mDay2
        ).show();
      }
    });


    getReport_Btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both strings are filled in onCreate, so this branch is reached only if one of them holds
        // an empty string.
        if (fromD.equalsIgnoreCase("") || toD.equalsIgnoreCase("")){
          Toast.makeText(TripReportActivity.this, getResources().getString(R.string.checkDate_text), Toast.LENGTH_LONG).show();
        }else {
          // checkDate needs the end strictly after the start; an equal or earlier end, or a string
          // it cannot parse, shows the second toast instead.
          if (checkDate(fromD + " " + fromT, toD + " " + toT)){
            // A new task is made per click, because an AsyncTask instance can be executed only
            // once.
            new thingworxGetTripReport().execute();

          }else{
            Toast.makeText(TripReportActivity.this, getResources().getString(R.string.checkDate2_text), Toast.LENGTH_LONG).show();
          }

        }

      }
    });
  }

  private void setDefaultFromDate(){
    Calendar c = Calendar.getInstance();

    // Going back one day of the year also crosses month and year ends, so the first of a month
    // yields the last day of the previous one.
    c.add(Calendar.DAY_OF_YEAR, -1);

    mYear = c.get(Calendar.YEAR);
    mMonth = c.get(Calendar.MONTH);
    mDay = c.get(Calendar.DAY_OF_MONTH);
    // HOUR_OF_DAY is 0-23, so the default fromT is a 24-hour value such as "14:30:00" while the
    // button shows "2:30 PM".
    mHours = c.get(Calendar.HOUR_OF_DAY);
    mMinutes = c.get(Calendar.MINUTE);

    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.ENGLISH);
    fromDate_Btn.setText(sdf.format(c.getTime()));

    // Calendar.MONTH is zero-based; the report date uses 1-12
    fromD = mYear+"-"+(mMonth+1)+"-"+mDay;

    fromT = mHours+":"+mMinutes +":00";

  }

  private void setDefaultToDate(){
    Calendar c = Calendar.getInstance();

    mYear2 = c.get(Calendar.YEAR);
    mMonth2 = c.get(Calendar.MONTH);
    mDay2 = c.get(Calendar.DAY_OF_MONTH);
    mHours2 = c.get(Calendar.HOUR_OF_DAY);
    mMinutes2 = c.get(Calendar.MINUTE);

    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.ENGLISH);

    toDate_Btn.setText(sdf.format(c.getTime()));

    // Calendar.MONTH is zero-based; the report date uses 1-12
    toD = mYear2+"-"+(mMonth2+1)+"-"+mDay2;

    toT = mHours2+":"+mMinutes2 +":00";

  }

  /**
   * Adding to Calendar.DATE rolls over months and years, so the last day of a year becomes the
   * first day of the next.
   */
  private Date addOneDayToDate(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);

    cal.add(Calendar.DATE, 1);
    return cal.getTime();
  }

  /**
   * Shows the dialog before the request and dismisses it afterwards, both on the UI thread, with
   * the request itself in the background.
   */
  private class thingworxGetTripReport extends AsyncTask<Void, Void, StringBuilder> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      mProgressDialogLoading.show();
    }

    @Override
    protected StringBuilder doInBackground(Void... params) {
      StringBuilder tripReport = null;
      SharedPreferences settings = getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE);
      String userAccount = settings.getString("userAccount", "");

      ThingWorx thingWorx = new ThingWorx();
      try {
        // Start and end go out as date, "T", time, for example "Y-4-9T9:5:00", with the device ID
        // from the application object. Any exception leaves tripReport null, which onPostExecute
        // reports as a connection error.
        tripReport = thingWorx.getTripReportApi(TripReportActivity.this, appData.getDeviceID(), fromD+"T"+fromT, toD+"T"+toT);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return tripReport;
    }

    @Override
    protected void onPostExecute(StringBuilder result) {
      super.onPostExecute(result);
      mProgressDialogLoading.dismiss();
      try {
        // A null result from a failed request clears the list and says so.
        if (result != null && !result.toString().equalsIgnoreCase("") && result.toString() != null) {

          // Replaces the list field with a new list. getCount and getView read that field on every
          // call, so the adapter sees the new rows without being handed the list.
          returnTripReportList(result.toString());
          if (tripReportModelArrayList.size() > 0) {
            tripReport_ListView.invalidate();
            // Each non-empty result gets a new adapter; the empty branch notifies the adapter set
            // by an earlier result.
            tripReportAdapter = new TripReportAdapter(TripReportActivity.this);
            tripReport_ListView.setAdapter(tripReportAdapter);
            tripReportAdapter.notifyDataSetChanged();
          } else {
            tripReportAdapter.notifyDataSetChanged();
            tripReport_ListView.invalidate();

          }
        } else {
          // An empty response or a failed request clears the list so stale rows are not shown.
          if (result == null) {
            Toast.makeText(TripReportActivity.this, getResources().getString(R.string.warming_network_Connection_Err), Toast.LENGTH_LONG).show();
          }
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
   * Logs the raw message, parses it into new model objects, and returns the same list it stores in
   * the field. Each of the ten string fields must be present in every row. SeatCount may be
   * missing or null.
   */
  public ArrayList<TripReportModel> returnTripReportList(String message) {
    Log.i("returnDeviceList", message);
    try {
      tripReportModelArrayList = new ArrayList<>();
      tripReportModelArrayList.clear();
      JSONObject jObject = new JSONObject(message);
      // A missing "rows" key throws after the list is replaced, so no results stay. A
      // row missing any string field stops the loop, and rows parsed before it are kept.
      JSONArray items = jObject.getJSONArray("rows");

      // An empty rows array leaves the list empty, which onPostExecute treats as no results.
      if (items.length() != 0) {
        for (int i = 0; i < items.length(); i++) {

          JSONObject jsonOBJItem = items.getJSONObject(i);
          TripReportModel tripReportModel = new TripReportModel();

          tripReportModel.Status = jsonOBJItem.getString("Status");
          tripReportModel.Duration = jsonOBJItem.getString("Duration");
          tripReportModel.TotalMileage = jsonOBJItem.getString("TotalMileage");
          tripReportModel.StartTime = jsonOBJItem.getString("StartTime");
          tripReportModel.EndTime = jsonOBJItem.getString("EndTime");
          tripReportModel.StartLocation = jsonOBJItem.getString("StartLocation");
          tripReportModel.EndLocation = jsonOBJItem.getString("EndLocation");
          tripReportModel.latitude = jsonOBJItem.getString("latitude");
          tripReportModel.longitude = jsonOBJItem.getString("longitude");
          tripReportModel.VehicleNo = jsonOBJItem.getString("VehicleNo");
          // isNull is true both for a JSON null and for a missing key, so either case gives a seat
          // count of 0; getInt also accepts a numeric string.
          if (jsonOBJItem.isNull("SeatCount")){
            tripReportModel.SeatCount = 0;
          }else {
            tripReportModel.SeatCount = jsonOBJItem.getInt("SeatCount");
          }
          tripReportModelArrayList.add(tripReportModel);
        }
      }

    } catch (JSONException ex) {
      ex.printStackTrace();
    }
    return tripReportModelArrayList;
  }

  /**
   * Works over the outer list field rather than its own copy, so the count and rows follow the
   * latest parse.
   */
  private class TripReportAdapter extends BaseAdapter {
    private Context mContext;

    public TripReportAdapter(Context c) {
      mContext = c;
    }

    public int getCount() {
      return tripReportModelArrayList.size();
    }

    public Object getItem(int position) {
      // Returns the position itself, not the model, so getItem(i) gives back i.
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ViewTrip holder;

      // Views are inflated and looked up only for new rows; a recycled row carries its holder in
      // its tag.
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.trip_report_item_row, parent, false);
        holder = new ViewTrip();

        holder.vehicleNo_Tv = (TextView) convertView.findViewById(R.id.vehicleNo_Tv);
        holder.status_Tv = (TextView) convertView.findViewById(R.id.status_Tv);
        holder.status_Iv = (ImageView) convertView.findViewById(R.id.status_Iv);
        holder.totalmileage_Tv = (TextView) convertView.findViewById(R.id.totalmileage_Tv);
        holder.startTime_Tv = (TextView) convertView.findViewById(R.id.startTime_Tv);
        holder.endTime_Tv = (TextView) convertView.findViewById(R.id.endTime_Tv);
        holder.startLocation_Tv = (TextView) convertView.findViewById(R.id.startLocation_Tv);
        holder.endLocation_Tv = (TextView) convertView.findViewById(R.id.endLocation_Tv);
        holder.SeatCount_Tv = (TextView) convertView.findViewById(R.id.SeatCount_Tv);
        holder.duration_Tv = (TextView) convertView.findViewById(R.id.duration_Tv);

        convertView.setTag(holder);
      } else {
        holder = (ViewTrip) convertView.getTag();
      }

      // Status is matched ignoring case: "move", "stop" and "idle" each get their own icon, and
      // any other value hides it. Every branch sets visibility because a recycled row may have
      // hidden the icon for an earlier status.
      if (tripReportModelArrayList.get(position).getStatus().equalsIgnoreCase("move")) {
        holder.status_Iv.setVisibility(View.VISIBLE);
        holder.status_Iv.setBackground(getResources().getDrawable(R.drawable.move_green_icon));
      } else {
        if(tripReportModelArrayList.get(position).getStatus().equalsIgnoreCase("stop")) {
          holder.status_Iv.setVisibility(View.VISIBLE);
          holder.status_Iv.setBackground(getResources().getDrawable(R.drawable.stop_red_icon));
        } else {

          if (tripReportModelArrayList.get(position).getStatus().equalsIgnoreCase("idle")){
            holder.status_Iv.setVisibility(View.VISIBLE);
            holder.status_Iv.setBackground(getResources().getDrawable(R.drawable.idle_orange_icon));
          } else {
            holder.status_Iv.setVisibility(View.GONE);
          }
        }

      }

      holder.vehicleNo_Tv.setText(""+tripReportModelArrayList.get(position).getVehicleNo());
      holder.status_Tv.setText(tripReportModelArrayList.get(position).getStatus());
      holder.totalmileage_Tv.setText(tripReportModelArrayList.get(position).getTotalMileage());
      holder.startTime_Tv.setText(tripReportModelArrayList.get(position).getStartTime());
      holder.endTime_Tv.setText(tripReportModelArrayList.get(position).getEndTime());
      holder.startLocation_Tv.setText(tripReportModelArrayList.get(position).getStartLocation());
      holder.endLocation_Tv.setText(tripReportModelArrayList.get(position).getEndLocation());
      // SeatCount holds a number, since it is assigned from getInt. The "" prefix makes it text,
      // so setText shows the number rather than treating it as a string resource ID.
      holder.SeatCount_Tv.setText(""+tripReportModelArrayList.get(position).getSeatCount());
      holder.duration_Tv.setText(tripReportModelArrayList.get(position).getDuration());

      return convertView;
    }

  }

  /**
   * Holder kept in each row's tag so getView skips findViewById on recycled rows.
   */
  static class ViewTrip {
    TextView vehicleNo_Tv,status_Tv,totalmileage_Tv,startTime_Tv,endTime_Tv,startLocation_Tv,endLocation_Tv;
    TextView SeatCount_Tv,duration_Tv;
    ImageView status_Iv;
  }

  /**
   * Parses both "date time" strings with one pattern and returns true only when the end is
   * strictly after the start; a parse failure returns false. The format uses the default locale
   * and lenient parsing, so unpadded parts such as "4-9" and "9:5:00" are read. For example,
   * "Y-4-9 9:5:00" to "Y-4-10 9:5:00" gives true, and two equal strings give false.
   */
  private boolean checkDate(String from,String to) {
    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd KK:mm:ss");

    Date fromDate = new Date();
    Date toDate = new Date();
    try {
      fromDate = dateFormat1.parse(from);
      toDate = dateFormat1.parse(to);

      if (toDate.after(fromDate)) {


        return true;

      } else {
        return false;
      }
    } catch (ParseException e) {
      e.printStackTrace();
      return false;
    }
  }
}
