/*
 * Shows a harsh-braking report for the app's current device over a date range the user picks. Two
 * date pickers fill fromD and toD. The report button checks that both are set and that the end
 * date falls after the start, then starts thingworxGetHarshBrakingReport. That task fetches the
 * report off the UI thread while a non-cancelable spinner dialog shows, then hands the JSON text
 * to returnTripReportList, which rebuilds tripReportModelArrayList. TripReportAdapter reads that
 * shared list field directly, so the field must be replaced or changed before the adapter is
 * notified.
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

public class HarshBrakingReportActivity extends Activity {
	private ListView tripReport_ListView;

	Button getReport_Btn;
	LinearLayout mainContainer_LL;
	TextView tittleTxt;
	Button fromDate_Btn;
	/**
	 * Shared by both date pickers. Each click resets them to today so the dialog opens there, and
	 * onDateSet then stores a 1-based month that is only used to build the date string.
	 */
	int mYear;
	int mMonth;
	int mDay;
	Button toDate_Btn;
	/**
	 * Stays empty until a date is picked, and the report button treats an empty value as unset.
	 * Once picked it holds year-month-day with no zero padding.
	 */
	String fromD = "";
	String toD = "";

	ArrayList<ReportsModel> tripReportModelArrayList;

	TripReportAdapter tripReportAdapter;
	private ProgressDialog mProgressDialogLoading;
	private AppData appData;
	/**
	 * Appended to both dates, so each date sent in the request carries this fixed time of day.
	 */
	String constantTime = "T12:00:00";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trip_report);

		appData = ((AppData) getApplicationContext());

		tripReport_ListView = (ListView) findViewById(R.id.tripReport_ListView);
		getReport_Btn = (Button) findViewById(R.id.getReport_Btn);
		fromDate_Btn = (Button) findViewById(R.id.fromDate_Btn);
		toDate_Btn = (Button) findViewById(R.id.toDate_Btn);

		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.harshBrakingReport_text);
		tittleTxt.setVisibility(View.VISIBLE);

		mainContainer_LL = (LinearLayout) findViewById(R.id.mainContainer_LL);

		/******* PROGRESS DIALOG SHOWING W.R.T LOADING **************/
		mProgressDialogLoading = new ProgressDialog(this,
				R.style.MyThemeDialog);
		FadingCircle fadingCircleLoading = new FadingCircle();
		mProgressDialogLoading.setIndeterminateDrawable(fadingCircleLoading);
		mProgressDialogLoading.setMessage(getResources().getText(
				R.string.list_loading));
		mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Without a cancel option the dialog stays up until onPostExecute dismisses it.
		mProgressDialogLoading.setCancelable(false);

		fromDate_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final java.util.Calendar calendar = java.util.Calendar
						.getInstance();
				// DatePickerDialog expects this 0-based month; the listener later overwrites
				// mMonth with a 1-based value, which is harmless because the next click resets it.
				mYear = calendar.get(java.util.Calendar.YEAR);
				mMonth = calendar.get(java.util.Calendar.MONTH);
				mDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);

				DatePickerDialog datePickerDialog = new DatePickerDialog(
						HarshBrakingReportActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								java.util.Calendar myCalendar = java.util.Calendar
										.getInstance();
								myCalendar
										.set(java.util.Calendar.YEAR, year);
								myCalendar.set(java.util.Calendar.MONTH,
										monthOfYear);
								myCalendar.set(java.util.Calendar.DAY_OF_MONTH,
										dayOfMonth);
								String myFormat = "yyyy-MM-dd";
								SimpleDateFormat sdf = new SimpleDateFormat(
										myFormat, Locale.ENGLISH);
								fromDate_Btn.setText(sdf.format(myCalendar
										.getTime()));

								mDay = dayOfMonth;
								mMonth = monthOfYear + 1;
								mYear = year;
								// Example: picking the third day of the first month gives
								// monthOfYear 0, so mMonth becomes 1 and fromD ends in "-1-3". The
								// button text is zero-padded by sdf, but fromD is not.
								fromD = mYear + "-" + mMonth
										+ "-" + mDay ;

							}
						}, mYear, mMonth, mDay);

				datePickerDialog.show();

			}
		});

		toDate_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final java.util.Calendar calendar = java.util.Calendar
						.getInstance();
				mYear = calendar.get(java.util.Calendar.YEAR);
				mMonth = calendar.get(java.util.Calendar.MONTH);
				mDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);

				DatePickerDialog datePickerDialog = new DatePickerDialog(
						HarshBrakingReportActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								java.util.Calendar myCalendar = java.util.Calendar
										.getInstance();
								myCalendar
										.set(java.util.Calendar.YEAR, year);
								myCalendar.set(java.util.Calendar.MONTH,
										monthOfYear);
								myCalendar.set(java.util.Calendar.DAY_OF_MONTH,
										dayOfMonth);
								String myFormat = "yyyy-MM-dd";
								SimpleDateFormat sdf = new SimpleDateFormat(
										myFormat, Locale.ENGLISH);
								toDate_Btn.setText(sdf.format(myCalendar
										.getTime()));

								mDay = dayOfMonth;
								mMonth = monthOfYear + 1;
								mYear = year;
								// Same conversion as the start date; this string becomes the end
								// of the requested range.
								toD = mYear + "-" + mMonth
										+ "-" + mDay;

							}
						}, mYear, mMonth, mDay);

				datePickerDialog.show();

			}
		});

		getReport_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both dates must have been picked; otherwise a toast asks for them and no request
				// is made.
				if (!fromD.equalsIgnoreCase("")
						&& !toD.equalsIgnoreCase("")) {

					// checkDate also refuses an end date equal to the start date.
					if(checkDate(fromD,toD)){
						new thingworxGetHarshBrakingReport().execute();
					}else {
						Toast.makeText(
								HarshBrakingReportActivity.this,
								getResources().getString(
										R.string.checkDate2_text),
								Toast.LENGTH_LONG).show();
					}

				} else {
				Toast.makeText(HarshBrakingReportActivity.this, getResources().getString(R.string.checkDate_text),
						Toast.LENGTH_LONG).show();
					}
			}
		});

	}

	/*** PARSE HARSH BRAKING REPORT ROWS ***/
	public ArrayList<ReportsModel> returnTripReportList(String data) {
		Log.i("returnDeviceList", data);
		JSONObject jsonObject;
		JSONArray deviceArray;
		try {
			// A fresh list replaces the field on every call, so the adapter, which reads the
			// field, sees only the new rows once it is notified.
			tripReportModelArrayList = new ArrayList<ReportsModel>();

			tripReportModelArrayList.clear();

			jsonObject = new JSONObject(data);
			// A missing "rows" key throws after the list is replaced, so the field is left empty.
			deviceArray = jsonObject.getJSONArray("rows");

			if (deviceArray.length() != 0) {
				for (int i = 0; i < deviceArray.length(); i++) {
					// Each row must carry all six keys. A missing key throws, which ends the loop
					// and keeps only the rows parsed so far.
					JSONObject deviceObject = deviceArray.getJSONObject(i);

					ReportsModel tempItem = new ReportsModel();

					tempItem.ObjectName = deviceObject.getString("ObjectName");
					tempItem.Address = deviceObject.getString("Address");
					tempItem.DeviceUTCTime = deviceObject
							.getString("DeviceUTCTime");
					tempItem.Lat = deviceObject.getString("Lat");
					tempItem.Lng = deviceObject.getString("Lng");
					tempItem.AlertType = deviceObject.getString("AlertType");

					tripReportModelArrayList.add(tempItem);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns the field itself. onPostExecute ignores this value and reads the field.
		return tripReportModelArrayList;

	}

	/*** GET HARSH BRAKING REPORT REQUEST **/
	private class thingworxGetHarshBrakingReport extends
			AsyncTask<Void, Void, StringBuilder> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialogLoading.show();
		}

		@Override
		protected StringBuilder doInBackground(Void... params) {
			// Stays null if the request throws, and onPostExecute reports null as a network error.
			StringBuilder result = null;
			SharedPreferences settings = getSharedPreferences(
					"MY_GPS_UserInfo", MODE_PRIVATE);
			settings.getString("userAccount", "");

			ThingWorx tworx = new ThingWorx();

			try {
				// fromD and toD are read here on the background thread, each joined with
				// constantTime.
				result = tworx.getAllReportApi(HarshBrakingReportActivity.this,
						appData.getDeviceID(), fromD+constantTime, toD+constantTime,20);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final StringBuilder data) {
			super.onPostExecute(data);
			// Dismissed first, so the spinner closes even if handling the result throws.
			mProgressDialogLoading.dismiss();
			try {
				// A null result from a failed request clears the list and says so.
				if (data == null || data.toString().equalsIgnoreCase("")
						|| data.toString() == null) {
					// Only a null result gets a toast; an empty response just clears the list.
					if (data == null) {
						Toast.makeText(HarshBrakingReportActivity.this, getResources().getString(R.string.warming_network_Connection_Err),
								Toast.LENGTH_LONG).show();
					}
					tripReportModelArrayList.clear();
					tripReportAdapter.notifyDataSetChanged();
					tripReport_ListView.invalidate();
				} else {
					// Parsing has already replaced tripReportModelArrayList, so when rows arrive a
					// new adapter is set on the list view instead of reusing the old one.
					returnTripReportList(data.toString());

					if (tripReportModelArrayList.size() > 0) {
						tripReport_ListView.invalidate();
						tripReportAdapter = new TripReportAdapter(
								HarshBrakingReportActivity.this);

						tripReport_ListView.setAdapter(tripReportAdapter);
						tripReportAdapter.notifyDataSetChanged();
					} else {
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
	 * Binds each entry of tripReportModelArrayList to a harsh_braking_report_item_row view. The
	 * count comes straight from the shared list field.
	 */
	private class TripReportAdapter extends BaseAdapter {

		private Context mContext;

		public TripReportAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return tripReportModelArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the model, so callers must index tripReportModelArrayList
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {

			ViewTrip viewTrip;

			// Rows are recycled. A new view is inflated only when none is passed in, and its
			// TextViews are cached in a ViewTrip tag so later calls skip findViewById.
			if (convertView == null) {

				LayoutInflater li = LayoutInflater.from(mContext);

				convertView = li.inflate(R.layout.harsh_braking_report_item_row, parent, false);
				viewTrip = new ViewTrip();

				viewTrip.vehicleNo_Tv = (TextView) convertView.findViewById(R.id.vehicleNo_Tv);
				viewTrip.address_Tv = (TextView) convertView.findViewById(R.id.address_Tv);
				viewTrip.overSpeedTiltle_Tv = (TextView) convertView.findViewById(R.id.overSpeedTiltle_Tv);
				viewTrip.time_Tv = (TextView) convertView.findViewById(R.id.time_Tv);
				viewTrip.longitude_Tv = (TextView) convertView.findViewById(R.id.longitude_Tv);
				viewTrip.latitude_Tv = (TextView) convertView.findViewById(R.id.latitude_Tv);

				convertView.setTag(viewTrip);

			} else {

				viewTrip = (ViewTrip) convertView.getTag();

			}

			// Prefixing "" turns a null getter result into the text "null" rather than passing
			// null to setText.
			viewTrip.vehicleNo_Tv.setText(""+ tripReportModelArrayList.get(position).getObjectName());
			viewTrip.overSpeedTiltle_Tv.setText(""+ tripReportModelArrayList.get(position).getAlertType());
			viewTrip.address_Tv.setText(""+ tripReportModelArrayList.get(position).getAddress());
			viewTrip.longitude_Tv.setText(tripReportModelArrayList.get(position).getLng());
			viewTrip.latitude_Tv.setText(tripReportModelArrayList.get(position).getLat());

			// DeviceUTCTime is read as epoch milliseconds. When it is blank, time_Tv is emptied,
			// since a recycled row may still show its last time. A non-numeric value throws
			// NumberFormatException.
			if (tripReportModelArrayList.get(position).getDeviceUTCTime().trim().length() > 0) {

				long temp = Long.parseLong(tripReportModelArrayList.get(position).getDeviceUTCTime().trim()) ;

				Date itemdate = new Date(temp);

				viewTrip.time_Tv.setText(""+dateFormat(itemdate));
			} else {
				viewTrip.time_Tv.setText("");
			}

			return convertView;
		}
	}

	/**
	 * Holds one row's views and is stored as that row's tag.
	 */
	static class ViewTrip {
		TextView vehicleNo_Tv;
		TextView overSpeedTiltle_Tv;
		TextView address_Tv;
		TextView time_Tv;
		TextView longitude_Tv;
		TextView latitude_Tv;
	}

	/**
	 * Parses both strings with yyyy-MM-dd. SimpleDateFormat's default lenient parsing accepts the
	 * unpadded months and days that fromD and toD hold. If either parse fails, the method returns
	 * false.
	 */
	private boolean checkDate(String from, String toDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dateFrom = new Date();
		Date dateTo = new Date();
		try {
			dateFrom = dateFormat.parse(from);
			dateTo = dateFormat.parse(toDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		// The check is strict, so equal dates return false and a one-day range is refused.
		if (dateTo.after(dateFrom)){

			return true;
		}else{
			return false;
		}
	}


	/**
	 * Formats in the Asia/Dubai zone with a 12-hour clock and an AM/PM marker, whatever the
	 * device's zone. For example, 13:30 there shows as 01:30 PM.
	 */
	private String dateFormat(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
		return format.format(date);
	}


}
