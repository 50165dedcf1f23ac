/*
 * Lets the user pick a time range and hands it to the device history screen: today, the last three
 * days, or custom start and end times. A radio group sets timeTypeInt and shows or hides the two
 * time fields. Tapping a time field opens a popup of five wheels. Its confirm button writes the
 * chosen value into that field. The main confirm button calls getTime to build the start and end
 * strings, stores them in AppData, then starts DevicesHistoryActivity.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.WheelView.ArrayWheelAdapter;
import com.lanberix.qattrack.WheelView.WheelView;
import com.lanberix.qattrack.util.AppData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetPhotoPickerActivity extends Activity {
	private AppData appData;
	private RadioGroup timePickerRadioGroup;
	private RadioButton timePickerRadioBtn_Today;
	private RadioButton timePickerRadioBtn_LastThreeDay;
	private RadioButton timePickerRadioBtn_SelfDefined;
	private Button comfirmBtn;
	private TextView deviceHistoryTimePickerTittle;
	private ImageView backBtn;
	private TextView startTimeTxt;
	private TextView endTimeTxt;
	private PopupWindow popupWindow;
	private View timePickView;
	private Button popWinComfirmBtn;
	private Button popWinCancelBtn;
	private WheelView timePicker_Year = null;
	private WheelView timePicker_Month = null;
	private WheelView timePicker_Day = null;
	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;
	private String[] year;
	private String[] month;
	private String[] day;
	private String[] hour;
	private String[] mins;
	private String startTimeStr;
	private String endTimeStr;
	/**
	 * Range mode used by getTime and editeTextShowOrClose: 0 is today, 1 is the last three days, 2
	 * takes the text of the two time fields.
	 */
	private int timeTypeInt;
	/**
	 * Says which field the popup writes to, STARTTIME or ENDTIME; popoFilterTimePicker also
	 * receives it as an argument.
	 */
	private int timeInt;
	private final int STARTTIME = 0;
	private final int ENDTIME = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistorytimepicker);
		// Must run before the listeners below are attached, because it assigns every view field
		// they dereference.
		init();

		timePickerRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == timePickerRadioBtn_Today.getId()) {
							timeTypeInt = 0;
							editeTextShowOrClose(timeTypeInt);
						} else if (checkedId == timePickerRadioBtn_LastThreeDay
								.getId()) {
							timeTypeInt = 1;
							editeTextShowOrClose(timeTypeInt);
						} else if (checkedId == timePickerRadioBtn_SelfDefined
								.getId()) {
							timeTypeInt = 2;
							editeTextShowOrClose(timeTypeInt);
						}
					}
				});
		comfirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getTime fills startTimeStr and endTimeStr from the current mode, so it must come
				// before the AppData setters. This activity is not finished, so Back from the
				// history screen returns here.
				getTime();
				appData.setStartTime(startTimeStr);
				appData.setEndTime(endTimeStr);
				Intent intent = new Intent(GetPhotoPickerActivity.this,
						DevicesHistoryActivity.class);
				startActivity(intent);
			}
		});
		startTimeTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeInt = STARTTIME;
				popoFilterTimePicker(timeInt);
			}
		});
		endTimeTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeInt = ENDTIME;
				popoFilterTimePicker(timeInt);
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Resets the mode to today, finds the screen views, and inflates the popup layout once. The
	 * Year, Month, Day, Hour and Min wheels are then set to the current moment.
	 */
	private void init() {
		timeTypeInt = 0;
		timeInt = STARTTIME;
		// The application object is cast directly, so the app must be declared with AppData as its
		// Application class or this throws ClassCastException.
		appData = (AppData) getApplicationContext();
		timePickerRadioGroup = (RadioGroup) findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
		timePickerRadioBtn_Today = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_Today);
		timePickerRadioBtn_LastThreeDay = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
		timePickerRadioBtn_SelfDefined = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_SelfDefined);
		comfirmBtn = (Button) findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.back_btn);
		deviceHistoryTimePickerTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTimePickerTittle
				.setText(R.string.deviceshistorytimepick_timeset);
		deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);
		startTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_StartTime);
		endTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_EndTime);
		// Inflated a single time. Each popup created later wraps this same view, so the wheel
		// positions carry over between openings.
		timePickView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.timepicker_view, null, true);
		popWinComfirmBtn = (Button) timePickView
				.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView
				.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Year = (WheelView) timePickView
				.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView
				.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView
				.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView
				.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView
				.findViewById(R.id.timepicker_minutes);
		initiWheelView();
	}

	/**
	 * Each branch overwrites both strings. A mode outside 0 to 2 leaves them as they were from the
	 * last call, or null on the first call.
	 */
	private void getTime() {
		if (timeTypeInt == 0) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date nowDate = new Date(System.currentTimeMillis());
				// Times use an unpadded hour, for example "0:00", which does not match the
				// two-digit layout of the date part.
				startTimeStr = format.format(nowDate) + " 0:00";
				endTimeStr = format.format(nowDate) + " 23:59";
				Log.i("timeTypeInt",timeTypeInt+"");
				Log.i("Time",startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 1) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Calendar start = Calendar.getInstance();
				// The range covers the three days before today and leaves today out. If today is
				// the 10th, start is the 7th at 0:00 and end is the 9th at 23:59.
				start.add(Calendar.DATE, -3);
				Calendar end = Calendar.getInstance();
				end.add(Calendar.DATE, -1);
				startTimeStr = format.format(start.getTime()) + " 0:00";
				endTimeStr = format.format(end.getTime()) + " 23:59";
				Log.i("timeTypeInt",timeTypeInt+"");
				Log.i("Time",startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 2) {
			try {
				// Takes whatever text the fields hold. If the user never confirmed a wheel value,
				// this is the field's initial layout text.
				startTimeStr = startTimeTxt.getText().toString().trim();
				endTimeStr = endTimeTxt.getText().toString().trim();
				Log.i("timeTypeInt",timeTypeInt+"");
				Log.i("Time",startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only mode 2 shows the time fields. Modes 0 and 1 hide them with GONE, so they also take no
	 * layout space.
	 */
	private void editeTextShowOrClose(int timeType) {
		if (timeType == 0 || timeType == 1) {
			startTimeTxt.setVisibility(View.GONE);
			endTimeTxt.setVisibility(View.GONE);
		} else {
			startTimeTxt.setVisibility(View.VISIBLE);
			endTimeTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a new focusable PopupWindow around the shared timePickView on each call. Both button
	 * listeners are reassigned each time, so they capture this call's timeInt and popupWindow.
	 */
	private void popoFilterTimePicker(final int timeInt) {
		try {
			popupWindow = new PopupWindow(timePickView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popWinComfirmBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each wheel's current index is looked up in the matching resource array. The
					// picked text is joined as "year-month-day hour:mins", so its format depends
					// on the array entries.
					String yearTem = year[timePicker_Year.getCurrentItem()];
					String monthTem = month[timePicker_Month.getCurrentItem()];
					String dayTem = day[timePicker_Day.getCurrentItem()];
					String hourTem = hour[timePicker_Hour.getCurrentItem()];
					String minsTem = mins[timePicker_Min.getCurrentItem()];
					if (timeInt == STARTTIME) {
						startTimeTxt.setText(yearTem + "-" + monthTem + "-"
								+ dayTem + " " + hourTem + ":" + minsTem);
					} else if (timeInt == ENDTIME) {
						endTimeTxt.setText(yearTem + "-" + monthTem + "-"
								+ dayTem + " " + hourTem + ":" + minsTem);
					}
					popupWindow.dismiss();
				}
			});
			popWinCancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();

				}
			});
			// Anchored to the root layout, placed at the right edge and centred vertically, then
			// shifted down 140 pixels.
			popupWindow.showAtLocation(
					(View) this.findViewById(R.id.deviceHistoryTimePickerLayout),
					Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140); // where the popup shows
			popupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the five string arrays that back both the wheel adapters and the lookups in the popup
	 * confirm handler. Each wheel is then set cyclic, given a visible row count and a label, and
	 * placed on the current time.
	 */
	private void initiWheelView() {
		year = getResources().getStringArray(R.array.timepicker_year_array);
		month = getResources().getStringArray(R.array.timepicker_month_array);
		day = getResources().getStringArray(R.array.timepicker_day_array);
		hour = getResources().getStringArray(R.array.timepicker_hour_array);
		mins = getResources().getStringArray(R.array.timepicker_mins_array);
		timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
		timePicker_Year.setVisibleItems(7);
		timePicker_Year.setCyclic(true);
		// Date.getYear counts years from 1900. The index is that count plus 2, so which entry
		// appears depends on how the year array is ordered.
		timePicker_Year.setCurrentItem((new Date().getYear() + 2));
		timePicker_Year.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_year));
		timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
		timePicker_Month.setVisibleItems(7);
		timePicker_Month.setCyclic(true);
		// Date.getMonth is zero-based, so it is used directly as the index.
		timePicker_Month.setCurrentItem(new Date().getMonth());
		timePicker_Month.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_month));
		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
		timePicker_Day.setVisibleItems(7);
		timePicker_Day.setCyclic(true);
		// Date.getDate starts at 1, so one is subtracted to get a zero-based index.
		timePicker_Day.setCurrentItem(new Date().getDate() - 1);
		timePicker_Day.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_day));
		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);
		timePicker_Hour.setCyclic(true);
		// getHours and getMinutes are zero-based and are used directly as wheel indexes.
		timePicker_Hour.setCurrentItem(new Date().getHours());
		timePicker_Hour.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_hour));
		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		timePicker_Min.setCurrentItem(new Date().getMinutes());
		timePicker_Min.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_minute));
	}
}
