/*
 * Replays one device's recorded track on a Google map. The user picks a start and end date-time,
 * defaulting to a range passed in through AppData or to the last five hours. Once the map is
 * ready, play checks the range, fetches history rows with an AsyncTask and parses them into
 * DeviceHistoryModel points. A self-rescheduling Handler runnable then shows one point per second:
 * it moves a marker and the camera, draws a green segment from the previous point and fills the
 * details panel. The buttons change the STOP, PAUSE and PLAY flags, arrCount and the previous
 * coordinates, and each tick reads that shared state.
 */
package com.lanberix.qattrack.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.DeviceHistoryDAL;
import com.lanberix.qattrack.model.DeviceHistoryModel;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the map callback in onCreate; onMapReady attaches the playback button
 * listeners, so those buttons do nothing until the map has loaded.
 */
public class DevicesHistoryActivity extends FragmentActivity implements OnMapReadyCallback{

	private static final String mapTypeNameGoogle = "Google";

	private AppData appData;
	/**
	 * Read once from AppData in onCreate; the request itself reads the device id from AppData
	 * again rather than this field.
	 */
	private int deviceIDInt;//deviceID shown
	/**
	 * A range handed over as "yyyy-MM-dd H:mm"; null, as after the reset in onCreate for a later
	 * open, leaves the pickers at their defaults.
	 */
	private String startTimeStr; //start time
	private String endTimeStr;   //end time
	private int latitude;
	private int longitude;        // latitude and longitude
	private int size;
	private String timeZoneStr;
	private int showLBSInt;
	private List<LatLng> LatLngPointList;
	/**
	 * One marker per played point, in play order; each new point hides the previous marker, so
	 * only the newest one is visible.
	 */
	private List<Marker> markerList;
	private String mapTypeStr;

	private int state;		 // devicehistory service state
	private ProgressDialog mProgressDialogLoading;// progress dialog
	private int timeCount = 0;
	private int IconId;  // icon
	/**
	 * Playback state read by each tick; the play, pause and stop handlers each set exactly one of
	 * the three flags and clear the other two, and all three start false.
	 */
	private boolean STOP = false;//stop
	private boolean PAUSE = false;//pause
	private boolean PLAY = false;
	private LatLng latLngPoint;
 	LinearLayout detailsContainer_LL;
	private LinearLayout actionBar;
	private String toastStr;
	private CaseData caseData;
	/**
	 * Values the date and time pickers open with; the set suffixed with 2 belongs to the end
	 * picker.
	 */
	int mYear;
	int mMonth;
	int mDay;
	int mYear2;
	int mMonth2;
	int mDay2;
	Button fromDate_Btn, toDate_Btn;
	int mHours, mMinutes, mMinutes2, mHours2;

	// Google map
	private MapFragment mapFragment;

	private GoogleMap googleMap;
	private Projection projection;
	private Resources res;
	private ImageView deviceHistoryBackBtn;// back button
	private TextView deviceHistoryTittleTxt;
	private TextView deviceHistoryLocationTimeTxt;
	private TextView deviceHistoryLatTxt;
	private TextView deviceHistoryLonTxt;
	private TextView deviceHistorySpeedTxt;

	private ExecutorService executorService; // thread pool
	private DeviceHistoryDAL devicehistoryDal;
	private DeviceHistoryModel deviceHistoryM;
	private ArrayList<DeviceHistoryModel> deviceHistoryList,deviceHistoryListBackUp;

	private Handler getDataHandler;
	private Handler UIChangedHandler;
	/**
	 * Built with the looper of the thread constructing the activity, so every tick runs on the UI
	 * thread alongside the click handlers, and a flag changes only between ticks.
	 */
	private Handler playHandler = new Handler();

	private ImageView hisPlay;
	private ImageView hisPause;
	private ImageView hisStop;
	private Intent timerService;
	private DevicesHistoryReceiver devicesHisReceiver;
	private IntentFilter filter;
	/**
	 * Index of the next point to play; only stop resets it to 0, so a fetch after stop starts from
	 * the first point.
	 */
	int arrCount = 0;
	/**
	 * Unpadded date "y-M-d" and time "H:m:00" strings; checkDate joins them with a space and the
	 * request joins them with "T".
	 */
	String fromD = "";
	String fromT = "";
	String toD = "";
	String toT = "";
	String constantTime = "T12:00:00";
	/**
	 * Coordinates of the last drawn point; 0 means no point has been drawn yet, so no segment is
	 * needed.
	 */
	double oldLat = 0;
	double oldlng = 0;
	Date DayPlusOne = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistory);

		fromDate_Btn = (Button) findViewById(R.id.fromDate_Btn);
		toDate_Btn = (Button) findViewById(R.id.toDate_Btn);

		// One dialog is shared by every request; it is not cancelable, so the screen stays blocked
		// until onPostExecute dismisses it.
		mProgressDialogLoading = new ProgressDialog(this, R.style.MyThemeDialog);

		FadingCircle fadingCircle = new FadingCircle();
		mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
		mProgressDialogLoading.setMessage(getResources().getText(R.string.list_loading));
		mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogLoading.setCancelable(false);


		caseData = new CaseData();
		appData = ((AppData) getApplicationContext());

		timeZoneStr = appData.getTimeZone();
		deviceIDInt = appData.getDeviceID();
		startTimeStr = appData.getStartTime();
		endTimeStr = appData.getEndTime();
		// A time picker's range is taken once; a replay opened any other way shows the last five
		// hours.
		appData.setStartTime(null);
		appData.setEndTime(null);
		showLBSInt = 0;
		// default map of the history track screen
		mapTypeStr = mapTypeNameGoogle;
		LatLngPointList = new ArrayList<LatLng>();
		markerList = new ArrayList<Marker>();
		deviceHistoryListBackUp = new ArrayList<DeviceHistoryModel>();
		actionBar = (LinearLayout)findViewById(R.id.maplayout);
		actionBar.setVisibility(View.VISIBLE);
		res = getResources();
		mapFragment =  (MapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap);
		// onMapReady runs later, once the map is available; everything that needs googleMap is set
		// up there.
		mapFragment.getMapAsync(this);

		// Fills both buttons and fromD, fromT, toD and toT, so a valid range exists even if no
		// picker is ever opened.
		setDefaultFromDate();
		setDefaultToDate();


		fromDate_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Get Current Date
				setDefaultFromDate();

				// setDefaultFromDate has just restored the zero-based month the dialog needs,
				// since onDateSet below stores a 1-based month. The tap also resets fromD and
				// fromT, so cancelling gives the default instead of an earlier pick.
				new DatePickerDialog(DevicesHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, final int year, final int monthOfYear,
										  final int dayOfMonth) {
						final Calendar myCalendar = Calendar.getInstance();
						myCalendar.set(Calendar.YEAR, year);
						myCalendar.set(Calendar.MONTH, monthOfYear);
						myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a",Locale.ENGLISH);

						mDay = dayOfMonth;
						// The month stored from here on is 1-based, e.g. monthOfYear 2 puts 3 into
						// fromD.
						mMonth=monthOfYear+1;
						mYear = year;
						fromD = mYear +"-"+ mMonth  +"-"+  mDay;

						// fromD is already updated; cancelling this time dialog keeps the new date
						// with the old fromT.
						new TimePickerDialog(DevicesHistoryActivity.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

								myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								myCalendar.set(Calendar.MINUTE, minute);

								fromDate_Btn.setText(sdf.format(myCalendar.getTime()));
								// Unpadded 24-hour time, e.g. 9:05 becomes "9:5:00" while the
								// button shows "9:05 AM".
								fromT = hourOfDay +":" + minute + ":00";

								DayPlusOne = addOneDayToDate(myCalendar.getTime());
							}

						}, mHours, mMinutes, false).show();

					}

				}, mYear, mMonth, mDay).show();

			}
		});

		toDate_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Get Current Date

				setDefaultToDate();
				// Same flow as the start button: defaults are restored first, then the date and
				// time picks fill toD and toT.
				new DatePickerDialog(DevicesHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, final int year, final int monthOfYear,
										  final int dayOfMonth) {
						final Calendar myCalendar = Calendar.getInstance();
						myCalendar.set(Calendar.YEAR, year);
						myCalendar.set(Calendar.MONTH, monthOfYear);
						myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a",Locale.ENGLISH);

						mDay2 = dayOfMonth;
						mMonth2 = monthOfYear+1;
						mYear2 = year;
						toD =  mYear2 +"-"+ mMonth2  +"-"+  mDay2;

						new TimePickerDialog(DevicesHistoryActivity.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

								myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								myCalendar.set(Calendar.MINUTE, minute);

								toDate_Btn.setText(sdf.format(myCalendar.getTime()));

								toT = hourOfDay +":" + minute + ":00";
							}

						}, mHours2, mMinutes2, false).show();
					}

				}, mYear2, mMonth2, mDay2).show();

			}
		});
	}

	/**
	 * Default start is the picked start, or five hours before now. mMonth is kept zero-based here
	 * because DatePickerDialog expects that; only the string uses mMonth + 1, so month index 0 is
	 * written as "1".
	 */
	private void setDefaultFromDate(){
		final Calendar c = Calendar.getInstance();
		// The five-hour offset is applied first and is discarded entirely when a picked start
		// parses.
		c.add(Calendar.HOUR_OF_DAY, -5);
		setPickedTime(c, startTimeStr);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHours = c.get(Calendar.HOUR_OF_DAY);
		mMinutes = c.get(Calendar.MINUTE);

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a",Locale.ENGLISH);

		// The button shows a 12-hour time while fromT stays 24-hour, e.g. 14:05 shows "2:05 PM"
		// and fromT is "14:5:00".
		fromDate_Btn.setText(sdf.format(c.getTime()));
		// Calendar.MONTH is zero-based
		fromD = mYear +"-"+ (mMonth + 1)  +"-"+  mDay;
		 fromT = mHours +":" + mMinutes + ":00";
	}

	/**
	 * Default end is the picked end, or the current time; month handling matches
	 * setDefaultFromDate.
	 */
	private void setDefaultToDate(){
		final Calendar c = Calendar.getInstance();
		// No offset here, so without a picked end the end is the current time.
		setPickedTime(c, endTimeStr);
		mYear2 = c.get(Calendar.YEAR);
		mMonth2 = c.get(Calendar.MONTH);
		mDay2 = c.get(Calendar.DAY_OF_MONTH);
		mHours2 = c.get(Calendar.HOUR_OF_DAY);
		mMinutes2 = c.get(Calendar.MINUTE);

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a",Locale.ENGLISH);

		toDate_Btn.setText(sdf.format(c.getTime()));
		// Calendar.MONTH is zero-based
		toD = mYear2 +"-"+ (mMonth2 + 1)  +"-"+  mDay2;
		 toT = mHours2 +":" + mMinutes2 + ":00";
	}

	/**
	 * Sets the calendar to a time picker's "yyyy-MM-dd H:mm"; without one the default stays.
	 */
	private void setPickedTime(Calendar c, String timeStr){
		if (timeStr == null) {
			return;
		}
		try {
			// A failed parse leaves the calendar unchanged, so the caller's default stands.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.ENGLISH).parse(timeStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private Date addOneDayToDate(Date inDate){
		Calendar cal = Calendar.getInstance();
		cal.setTime(inDate);
		// Adding to DAY_OF_MONTH rolls over month and year ends, e.g. the last day of a month
		// becomes the first of the next.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}
	/**
	 * Finds the views.
	 */
	private void getView() {

		// Called from onMapReady, so these views are looked up only after the map exists.
		hisPlay = ((ImageView) findViewById(R.id.hisPlay)); // play
		hisPause = ((ImageView) findViewById(R.id.hisPause));// pause
		hisStop = ((ImageView) findViewById(R.id.hisStop)); // stop

		deviceHistoryLocationTimeTxt = (TextView) findViewById(R.id.deviceHistoryLocationTime);
		deviceHistoryLatTxt = (TextView) findViewById(R.id.deviceHistoryLat);
		deviceHistoryLonTxt = (TextView) findViewById(R.id.deviceHistoryLon);
		deviceHistorySpeedTxt = (TextView) findViewById(R.id.deviceHistorySpeed);

		deviceHistoryTittleTxt = ((TextView) findViewById(R.id.main_title_textview_center));
		deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
		// The title shows the device name held in AppData.
		deviceHistoryTittleTxt.setText(appData.getDeviceName());
		// title bar back button
		deviceHistoryBackBtn = ((ImageView) findViewById(R.id.main_title_button_left));
		deviceHistoryBackBtn.setVisibility(View.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.back_btn);
		detailsContainer_LL = (LinearLayout) findViewById(R.id.detailsContainer_LL);

	}
	private String dateFormat(Date date){
		// Always formats in the Asia/Dubai zone (UTC+4) with a 12-hour clock, whatever the phone's
		// zone; epoch millisecond 0 prints as "01-01-1970 04:00 AM".
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
		return sdf.format(date);
	}

	/**
	 * Shows the point's time, position and speed.
	 * @param dhM
	 */
	private void setView(DeviceHistoryModel dhM) {

		// date holds epoch milliseconds as a string; an empty date keeps the previous time text. A
		// non-numeric one throws to the caller's catch.
		if(dhM.date.length()>0){
			Long date = Long.parseLong(dhM.date);
			Date dateTime = new Date(date);
			deviceHistoryLocationTimeTxt.setText(dateFormat(dateTime));
		}
		deviceHistoryLatTxt.setText(res.getString(R.string.popcarstatus_la) + dhM.lat);
		deviceHistoryLonTxt.setText(res.getString(R.string.popcarstatus_lo) + dhM.lng);
		deviceHistorySpeedTxt.setText(res.getString(R.string.popcarstatus_speed)+ dhM.speed + res.getString(R.string.app_unit));

		detailsContainer_LL.setVisibility(View.VISIBLE);
	}

	private boolean checkDate(String startTime,String endTime){

		// Parses the unpadded strings built from the pickers, such as fromD + " " + fromT.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd KK:mm:ss");

		Date date1 = new Date();
		Date date2 = new Date();

		try {
			date1 = dateFormat.parse(startTime);
			date2 = dateFormat.parse(endTime);
			// Strictly after: equal start and end return false and play shows the range error.
			if (date2.after(date1)){

				return true;
			}
			else{
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The map has loaded.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		this.googleMap = map;
		// Views and listeners are set up only here, because ticks and the stop button use
		// googleMap.
		getView();// find the views
		executorService = Executors.newCachedThreadPool(); // thread pool
		devicehistoryDal = new DeviceHistoryDAL(); // history track logic
		getDataHandler = new getDataHandler();
		UIChangedHandler = new UIChangedHandler();

		onResumeAfterLoaded();


		hisPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Taps are ignored while playing; only pause, stop or a failed request set PLAY back
				// to false.
				if (PLAY == false) {


					if(fromD.equalsIgnoreCase("") || toD.equalsIgnoreCase("")){
						Toast.makeText(DevicesHistoryActivity.this,getResources().getString(R.string.checkDate_text),Toast.LENGTH_LONG).show();
					}else{
						// The check runs on every play tap, including a resume after pause,
						// against the current picker values.
						if(checkDate(fromD+ " " + fromT,toD + " " + toT)){
							try {
								// After stop the list and map were cleared, so the track is
								// fetched again; after pause the loaded list and arrCount are
								// reused; otherwise this is the first play.
								if (STOP == true) {
									STOP =false;
									PAUSE = false;
									PLAY = true;
									getDeviceHistory();
								}else if (PAUSE == true) {
									PAUSE =false;
									STOP = false;
									PLAY = true;
									deleySetDataAndPath();
								} else {

									STOP = false;
									PAUSE = false;
									PLAY = true;	
									getDeviceHistory();

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(DevicesHistoryActivity.this,getResources().getString(R.string.checkDate2_text),Toast.LENGTH_LONG).show();
						}   
					}



				}

			}
		});
		hisPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Only the flags change; arrCount and the drawn track stay, so play resumes
					// from the same point.
					PAUSE =true;
					STOP = false;
					PLAY = false;	


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		hisStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// The flags and counters are reset before the map and list are cleared. They
					// take effect even when the list is still null because nothing was loaded, and
					// the exception is then caught.
					STOP = true;
					PAUSE =false;
					PLAY = false;
					arrCount = 0;
					oldLat = 0;
					oldlng = 0;
					googleMap.clear();
					deviceHistoryList.clear();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		deviceHistoryBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	private void getDeviceHistory(){

		// Empty fromD or toD sends no request; the play handler rejects the same case first with a
		// message.
		if(fromD.equalsIgnoreCase("") || toD.equalsIgnoreCase("")){

		}else {
			new thingworxGetDevicesHistory().execute();
		}
	}

	class LineOverlay extends Overlay {
		private List<GeoPoint> GeoList;

		public LineOverlay() {

		}

		public LineOverlay(List<GeoPoint> GeoList) {
			this.GeoList = GeoList;

		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// paint
			Paint paint = new Paint();
			// green paint
			paint.setColor(Color.GREEN);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Green 6-pixel stroke with round joins and caps; CornerPathEffect(10) rounds path
			// corners with a 10-pixel radius.
			paint.setStrokeWidth(6);
			paint.setDither(true);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setPathEffect(new CornerPathEffect(10));
			paint.setAntiAlias(true);
			Point start = new Point();
			Point stop = new Point();

		}
	}

	@SuppressWarnings("unchecked")
	private class thingworxGetDevicesHistory extends AsyncTask<Void, Void,StringBuilder> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work starts.
			mProgressDialogLoading.show();
		}

		@Override
		protected StringBuilder doInBackground(Void... params) {

			SharedPreferences sharedPreferences = getSharedPreferences("MY_GPS_UserInfo",
					Context.MODE_PRIVATE);
			String userIdStr = sharedPreferences.getString("userAccount", "");

			ThingWorx twService = new ThingWorx();
			StringBuilder sbResult = null;
			try {
				// Sends the current device id and the range as date "T" time, e.g. fromD + "T" +
				// fromT. The range fields are read on the background thread at this moment.
				sbResult = twService.getDevicesHistoryApi(DevicesHistoryActivity.this, appData.getDeviceID(), fromD +"T"+ fromT, toD + "T" + toT);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// null when the call threw; onPostExecute handles that case.
			return sbResult;
		}

		@SuppressLint("WrongConstant")
		@Override
		protected void onPostExecute(StringBuilder sbresult) {
			super.onPostExecute(sbresult);

			mProgressDialogLoading.dismiss();
			try {

				// A null result from the request throws here and is caught, so nothing is played
				// and play can be tapped again; the dialog is already dismissed above.
				deviceHistoryList = returnDeviceHistoryList(sbresult.toString());

				// Starts the one-second ticks from the current arrCount.
				deleySetDataAndPath();

			} catch (Exception e) {
				e.printStackTrace();
				PLAY = false;
			}

		}
	}

	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String response){
		DeviceHistoryModel deviceHistoryModel;
		JSONObject jsonObjectDevicesHistory;
		JSONArray jarr;
		try {
			// Expects an object with a "rows" array; bad JSON or a missing "rows" throws before
			// the list is replaced, so the earlier list, possibly null, is returned.
			jsonObjectDevicesHistory = new JSONObject(response);
			jarr = jsonObjectDevicesHistory.getJSONArray("rows");
			// Assigns the field as well as building the return value, so the field and the result
			// refer to the same list.
			deviceHistoryList = new ArrayList<DeviceHistoryModel>();
			// An empty "rows" gives an empty list; playback then schedules one tick that shows
			// nothing.
			if (jarr.length() != 0) {
				for (int j = 0; j < jarr.length(); j++) {

					JSONObject jobj = jarr.getJSONObject(j);

					deviceHistoryModel = new DeviceHistoryModel();

					// Each row needs every key read below; a row missing one throws JSONException,
					// and the rows parsed before it are kept.
					deviceHistoryModel.date = jobj.getString("date");
					deviceHistoryModel.lat = jobj.getString("lat");
					deviceHistoryModel.lng = jobj.getString("lng");
					deviceHistoryModel.speed = jobj.getString("speed");
					deviceHistoryModel.course = jobj.getString("course");
					deviceHistoryModel.stop = jobj.getString("stop");
					deviceHistoryModel.stm = jobj.getString("stopTimeMinute");
					deviceHistoryModel.icon = jobj.getString("icon");
					// id must be readable as an int, unlike the other fields, which are read as
					// strings.
					deviceHistoryModel.id = jobj.getInt("id");
					deviceHistoryList.add(deviceHistoryModel);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceHistoryList;
	}

	/**
	 * Plays back one point per second. arrCount is the index of the next point to show; it is
	 * raised before the read, so get(arrCount - 1) is that point. Pause and stop take effect by
	 * letting a pending tick return without scheduling another, and a play after pause calls this
	 * again to continue from the same arrCount; a tick still pending then is replaced.
	 */
	private void deleySetDataAndPath(){
		playHandler.removeCallbacksAndMessages(null);
		playHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (PAUSE == false) {
					if (STOP == false ) {
						// A null list or reaching the end ends the chain without changing the
						// flags.
						if(deviceHistoryList != null && arrCount < deviceHistoryList.size() && deviceHistoryList.size() > 0){
							arrCount = arrCount + 1;
							setMapDataAndPath(deviceHistoryList.get(arrCount -1));
						}
					}
				}
			}
		}, 1000);
	}

	private void setMapDataAndPath(DeviceHistoryModel dh) {
		try {

			// A drawable resource id for this row's icon, used for the marker image below.
			IconId = caseData.returnIconInt(this,"icon","status",dh.icon,1);
			latLngPoint = new LatLng(Double.parseDouble(dh.lat),Double.parseDouble(dh.lng));

			// Hides the previous marker, so only the current point is shown while markerList keeps
			// every one.
			if(markerList.size() >= 1){
				markerList.get(markerList.size()-1).setVisible(false);
			}

			Marker marker =  googleMap.addMarker(new MarkerOptions()
					.position(latLngPoint)
					.icon(BitmapDescriptorFactory.fromResource(IconId))
					.infoWindowAnchor(0.5f, 0.5f));
			markerList.add(marker);

			// The camera recenters at zoom 15 on every tick, replacing any zoom the user set.
			CameraPosition cp = new CameraPosition.Builder().target(latLngPoint).zoom(15).build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

			// The first point draws no segment; a previous point lying exactly on latitude 0 or
			// longitude 0 is also treated as no previous point.
			if (oldLat != 0 && oldlng != 0) {
				googleMap.addPolyline(new PolylineOptions()
						.add(new LatLng(oldLat, oldlng), new LatLng(Double.parseDouble(dh.lat),Double.parseDouble(dh.lng)))
						.width(5).color(Color.GREEN));
			}

			setView(dh);

			// Stored only after drawing, so the next segment starts at this point.
			oldLat = Double.parseDouble(dh.lat);
			oldlng = Double.parseDouble(dh.lng);
			// Scheduling comes last, so an exception anywhere above, such as a non-numeric lat,
			// lands in the catch and ends playback.
			deleySetDataAndPath();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * Activity resumed
	 */
	@Override
	protected void onResume() {

		try {
			System.out.println("DeviceHistoryActivity --->onResume");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	private void onResumeAfterLoaded() {
		try {
			// Uses the same log text as onResume, so the log does not tell the two apart.
			System.out.println("DeviceHistoryActivity --->onResume");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Activity paused
	 */
	@Override
	protected void onPause() {

		try {
			System.out.println("DeviceHistoryActivity --->onPause");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	/**
	 * Activity closed
	 */
	@Override
	protected void onDestroy() {

		try {
			Log.i("DeviceHistoryActivity", "In");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops any pending tick so none touches the map or views after the activity is destroyed.
		playHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	class getDataThread implements Runnable {
		@SuppressLint("LongLogTag")
		@Override
		public void run() {
		}
	}

	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
		}
	}
	private void startTimeService() {
	}
	public class DevicesHistoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.lanberix.qattrack.service.action.DeviceHistory")) {

			}
		}

	}
	class getDataHandler extends Handler {

		@SuppressLint("WrongConstant")
		@Override
		public void handleMessage(Message msg) {
			try {
				// A state of 0 means the DAL's list is used; any other state is turned into a
				// message, and the activity closes.
				state = devicehistoryDal.returnState();
				if (state == 0) {
					deviceHistoryList = devicehistoryDal.returnDeviceHistoryList();
					Log.i("deviceHistoryList.size", deviceHistoryList.size() + "");
					// startTimeService runs only for a non-empty list.
					if (deviceHistoryList.size() != 0) {
						startTimeService();
					}
				} else {
					toastStr = caseData.returnStr(DevicesHistoryActivity.this, "state", state);
					finish();
					Toast.makeText(DevicesHistoryActivity.this, toastStr,5000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On a failure with no backup points, any running timer service is stopped, STOP
				// is set and the activity closes.
				if (deviceHistoryListBackUp.size() == 0) {
					if (timerService != null) {
						stopService(timerService);
					}
					Toast.makeText(DevicesHistoryActivity.this, res.getString(R.string.deviceshistory_error_stop),5000).show();
					STOP = true;
					finish();
				} else if (timeCount == deviceHistoryListBackUp.size() - 1) {
					deviceHistoryList.clear();
					if (timerService != null) {
						stopService(timerService);
					}
					Toast.makeText(DevicesHistoryActivity.this, res.getString(R.string.deviceshistory_error_stop),5000).show();
					STOP = true;
					finish();
				} else {
					// Otherwise the list is emptied, startTimeStr takes the date of the last
					// backup entry, and getDeviceHistory runs again.
					deviceHistoryList.clear();

					startTimeStr = deviceHistoryListBackUp.get((deviceHistoryListBackUp.size() - 1)).date;
					getDeviceHistory();
				}
			}
		}
	}

}
