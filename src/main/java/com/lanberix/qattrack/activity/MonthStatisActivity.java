/*
 * Shows one month's statistics for the logged-in device and lets the user step back or forward a
 * month or pick one from a dialog. Each change rewrites the shared "yyyy-MM" string dateStr, then
 * submits a worker to the executor and shows a blocking spinner. The worker asks MonthStatisDAL to
 * fetch that month and posts an empty message. The handler then reads the DAL's state, and on
 * success writes the result into the SQLite cache and displays the cached row. On failure it shows
 * a toast instead.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.MonthStatisDAL;
import com.lanberix.qattrack.logic.MonthStatisSQLiteDAL;
import com.lanberix.qattrack.model.MonthStatisModel;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;
import com.lanberix.qattrack.util.MDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MonthStatisActivity extends Activity {

	private Context context;
	private Calendar calendar;
	private Button beforeBtn, dateBtn, nextBtn;
	private MDatePickerDialog mDatePickerDialog;
	private SimpleDateFormat dateFormat;
	/**
	 * Selected month as "yyyy-MM". The buttons, the date picker, the worker and the cache calls
	 * all read this one field at the time they run.
	 */
	private String dateStr;
	private String timeZoneStr, toastStr, userStr;
	private AppData appData;
	private MonthStatisModel monthStatisModel;
	private MonthStatisSQLiteDAL monthStatisSQLiteDAL;
	private Handler getMonthStatisHandler;
	private ExecutorService executorService;
	private ProgressDialog mProgressDialogDownload;
	private MonthStatisDAL monthStatisDAL;
	private CaseData caseData;  
	/**
	 * state is the DAL result code read in the handler, where 0 means success; type and deviceId
	 * come from the application object at creation.
	 */
	private int state, type, deviceId;
	private Resources res;
	private TextView monthStatis_AvgSpeedTxt, monthStatis_TotalDistanceTxt,
		monthStatis_TotalTimeTxt, monthStatis_MonthFuelLvTxt, 
		monthStatis_MonthFuelCosts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.monthstatisview);
		context = MonthStatisActivity.this;
		dateFormat = new SimpleDateFormat("yyyy-MM");
		res = context.getResources();

		executorService = Executors.newCachedThreadPool();
		caseData = new CaseData();
		appData = (AppData) getApplicationContext();
		deviceId = appData.getDeviceID();
		timeZoneStr = appData.getTimeZone();
		type = appData.getLoginType();
		// Cache key built by plain concatenation, so deviceId 12 and login type 3 give "123".
		userStr = deviceId + "" + type;

		monthStatisDAL = new MonthStatisDAL();
		monthStatisSQLiteDAL = new MonthStatisSQLiteDAL();
		// Created on the UI thread with the no-argument constructor, so handleMessage runs on the
		// main looper and may touch views.
		getMonthStatisHandler = new GetMonthStatisHandler();
		monthStatisModel = new MonthStatisModel();

		mProgressDialogDownload = new ProgressDialog(context, R.style.MyThemeDialog);
		FadingCircle circle = new FadingCircle();
        mProgressDialogDownload.setIndeterminateDrawable(circle);
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);

		init();
		// Loads the current month first. The dialog is not cancelable, so only the handler's
		// dismiss calls, or the worker's when its fetch throws, close it.
		executorService.submit(new getMonthStatisThread());
		mProgressDialogDownload.show();

		beforeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, -1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					executorService.submit(new getMonthStatisThread());
					mProgressDialogDownload.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		nextBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, +1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					executorService.submit(new getMonthStatisThread());
					mProgressDialogDownload.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		dateBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDatePickerDialog.show();
			}
		});

		DatePickerDialog.OnDateSetListener dlistener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based, so month 2 becomes "-03"; the zero is added by
				// hand to match the "yyyy-MM" pattern.
				if ((month + 1) < 10) {
					dateStr = year + "-0" + (month + 1);
				} else {
					dateStr = year + "-" + (month + 1);
				}
				setDateBtnTxt(dateStr);
				Date date = new Date();
				try {
					// If parsing fails, date keeps the current time from the line above and
					// calendar is set to now, though dateStr still holds the picked text.
					date = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// calendar is non-null here because it is assigned below in onCreate before the
				// dialog can be shown.
				calendar.setTime(date);
				executorService.submit(new getMonthStatisThread());
				mProgressDialogDownload.show();
			}
		};

		calendar = Calendar.getInstance();
		// The picker opens on the current year and zero-based month taken from the fresh Calendar.
		mDatePickerDialog = new MDatePickerDialog(this, dlistener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}
	
	private void setDateBtnTxt(String dateStr) {
		dateBtn.setText(dateStr);
	}
	
	/**
	 * Binds the views and sets the starting month to the current one. It must run before the first
	 * worker is submitted, because that worker reads dateStr.
	 */
	private void init() {
		monthStatis_AvgSpeedTxt = (TextView) findViewById(R.id.monthstatis_avgSpeed_content); 
		monthStatis_TotalDistanceTxt = (TextView) findViewById(R.id.monthstatis_totalDistance_content);
		monthStatis_TotalTimeTxt = (TextView) findViewById(R.id.monthstatis_totalTime_content);
		monthStatis_MonthFuelLvTxt = (TextView) findViewById(R.id.monthstatis_monthFuelLv_content);
		monthStatis_MonthFuelCosts = (TextView) findViewById(R.id.monthstatis_monthFuelCosts_content);
		beforeBtn = (Button) findViewById(R.id.monthStatis_beforeBtn);
		dateBtn = (Button) findViewById(R.id.monthStatis_dataBtn);
		nextBtn = (Button) findViewById(R.id.monthStatis_nextBtn);

		dateStr = getNowTimeStr();
		setDateBtnTxt(dateStr);
	}
	private void setValue(MonthStatisModel model) {
		monthStatis_AvgSpeedTxt.setText(model.avgSpeedStr);
		monthStatis_TotalDistanceTxt.setText(model.totalDistanceStr);
		monthStatis_TotalTimeTxt.setText(model.totalTimeStr);
		monthStatis_MonthFuelLvTxt.setText(model.monthFuelLvStr);
		monthStatis_MonthFuelCosts.setText(model.monthFuelCostsStr);
	}

	class GetMonthStatisHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i("GetMonthStatisHandler", "In");
			try {
				// The worker has already finished its fetch before posting, so the state and model
				// read here belong to that call.
				state = monthStatisDAL.returnState();

				if (state == 0) {
					monthStatisModel = monthStatisDAL.returnMonthStatisModel();

					// Store the downloaded month in the local cache, then display the cached row
					if (monthStatisSQLiteDAL.selMonthStatisByIDRInt(context, userStr, deviceId, dateStr) == 0) {
						monthStatisSQLiteDAL.addMonthStatis(context, monthStatisModel, userStr, deviceId, dateStr);
					} else {
						monthStatisSQLiteDAL.updateMonthStatisByID(context, monthStatisModel, userStr, deviceId, dateStr);
					}
					
					monthStatisModel = getMonthStatisModel(userStr, deviceId);
					setValue(monthStatisModel);
					mProgressDialogDownload.dismiss();
				} else {
					mProgressDialogDownload.dismiss();
					toastStr = caseData.returnStr(context, "state", state);
	                Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
	            Toast.makeText(context, R.string.login_not_connect_host, Toast.LENGTH_LONG).show();
				Log.i("GetMonthStatisHandler Exception", "Out");
			}
			Log.i("GetMonthStatisHandler", "Out");
		}
	}

	class getMonthStatisThread implements Runnable {
		@Override
		public void run() {
			Log.i("getMonthStatisThread", "In");
			try {
				// Runs on a pool thread and reads dateStr as it is at this moment, not as it was
				// when the task was submitted.
				monthStatisDAL.getMonthStatisData(context, deviceId, dateStr, timeZoneStr);
				Message msg = getMonthStatisHandler.obtainMessage();
				getMonthStatisHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// No message follows, so the dialog is closed here; dismiss() posts to the UI thread.
				mProgressDialogDownload.dismiss();
				Log.i("getMonthStatisThread Exception", "Out");
			}
			Log.i("getMonthStatisThread", "Out");
		}
	}
	
	/**
	 * Returns whatever the cache query returns.
	 */
	private MonthStatisModel getMonthStatisModel(String userStr, int deviceId) {
		return monthStatisSQLiteDAL.selMonthStatisByID(context, userStr, deviceId, dateStr);
	}

	private String getNowTimeStr() {
		// Stays null, and is returned as null, only if formatting throws.
		String resultStr = null;
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
			resultStr = sDateFormat.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	
}
