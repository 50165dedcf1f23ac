/*
 * Lets the user pick a time range for device history and passes it on to the history screen. A
 * radio group sets timeTypeInt to one of three modes: today, the three days before today, or a
 * custom range. After a radio change, the start and end text views are visible only in custom
 * mode; tapping one opens a date-and-time dialog that writes its choice back into that view. On
 * confirm, getTime turns the current mode into start and end strings, stores them in the shared
 * AppData application object and opens DevicesHistoryActivity. init also inflates a separate
 * wheel-based picker view and fills its wheels once.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.WheelView.ArrayWheelAdapter;
import com.lanberix.qattrack.WheelView.WheelView;
import com.lanberix.qattrack.util.AppData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceHistoryTimePickerActivity extends Activity {
	private AppData appData;
	private ImageView backBtn;
	private TextView startTimeTxt,endTimeTxt,deviceHistoryTimePickerTittle;
	private View timePickView;
	private RadioGroup timePickerRadioGroup;
	private RadioButton timePickerRadioBtn_Today,timePickerRadioBtn_LastThreeDay,timePickerRadioBtn_SelfDefined;
	private Button comfirmBtn,popWinComfirmBtn,popWinCancelBtn;
	private Resources res;
	/**
	 * timeTypeInt holds the range mode (0 today, 1 previous three days, 2 custom); timeInt records
	 * which field, STARTTIME or ENDTIME, a picker should write.
	 */
	private int timeTypeInt,timeInt;

	/**
	 * Filled by getTime and read straight after it by the confirm handler; nothing else sets them.
	 */
	private String startTimeStr,endTimeStr;
	private PopupWindow popupWindow;
	private final int STARTTIME = 0,ENDTIME = 1;
	/**
	 * Label arrays loaded from resources; a wheel's current item index is looked up in these to
	 * get the text to display.
	 */
	private String[] year, month, day, hour, mins;
	private WheelView timePicker_Year = null, timePicker_Month = null, timePicker_Day = null, timePicker_Hour = null, timePicker_Min = null;	

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistorytimepicker);
		res = getResources();
		// init must run before the listeners below are attached, because it looks up every view
		// they use; otherwise these calls would hit null fields.
		init();

		timePickerRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id is matched against the three buttons; any other id leaves the
				// mode unchanged.
				if (checkedId == timePickerRadioBtn_Today.getId()){
					timeTypeInt = 0;
					editeTextShowOrClose(timeTypeInt);
				} else if (checkedId == timePickerRadioBtn_LastThreeDay.getId()){
					timeTypeInt = 1;
					editeTextShowOrClose(timeTypeInt);
				} else if (checkedId == timePickerRadioBtn_SelfDefined.getId()){
					timeTypeInt = 2;
					editeTextShowOrClose(timeTypeInt);
				}
			}

		});

		comfirmBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// getTime must come first so the strings match the mode selected now; in custom
				// mode the text currently in the two views is passed on as is.
				getTime();
				appData.setStartTime(startTimeStr);
				appData.setEndTime(endTimeStr);
				Intent intent = new Intent(DeviceHistoryTimePickerActivity.this,DevicesHistoryActivity.class);
				// The range is handed over through AppData, not through intent extras, and this
				// activity stays on the back stack.
				startActivity(intent);
			}

		});	
		
		startTimeTxt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The field is set as well as passed, so later code can see which end was last
				// edited.
				timeInt = STARTTIME;
				AlertDialogTimePicker(timeInt);
			}
			
		});
		
		endTimeTxt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				timeInt = ENDTIME;
				AlertDialogTimePicker(timeInt);
			}
			
		});
		
		backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	private void init(){
		// Starting at mode 0 means confirming before any radio change gives today's range.
		timeTypeInt = 0;
		timeInt = 0;
		// The cast only works if the application class declared for the app is AppData; otherwise
		// it throws ClassCastException.
		appData =  (AppData) this.getApplicationContext();

		timePickerRadioGroup = (RadioGroup) this.findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
		timePickerRadioBtn_Today = (RadioButton) this.findViewById(R.id.deviceHistoryTimePicker_Today);
		timePickerRadioBtn_LastThreeDay = (RadioButton) this.findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
		timePickerRadioBtn_SelfDefined = (RadioButton) this.findViewById(R.id.deviceHistoryTimePicker_SelfDefined);

		comfirmBtn = (Button) this.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);

		backBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.back_btn);
		
		deviceHistoryTimePickerTittle = (TextView) this.findViewById(R.id.main_title_textview_center);
		deviceHistoryTimePickerTittle.setText(R.string.deviceshistorytimepick_timeset);
		deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);

		startTimeTxt = (TextView) this.findViewById(R.id.deviceHistoryTimePicker_StartTime);
		endTimeTxt = (TextView) this.findViewById(R.id.deviceHistoryTimePicker_EndTime);
		
		// Wheel view time picker for the popup window
		LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once here and reused for every popup, so the wheels keep their last position
		// between uses.
		timePickView =  mLayoutInflater.inflate(R.layout.timepicker_view, null, true);
		popWinComfirmBtn = (Button) timePickView.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Year = (WheelView) timePickView.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView.findViewById(R.id.timepicker_minutes);
		initiWheelView();
	}
	
	private void getTime(){
		// Fixed modes build strings as "yyyy-MM-dd" followed by an unpadded hour, so a day spans
		// "0:00" to "23:59".
		if (timeTypeInt == 0){
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				startTimeStr = sdf.format(curDate) + " 0:00";
				endTimeStr = sdf.format(curDate) + " 23:59";
				Log.i("timeTypeInt",""+timeTypeInt);
				Log.i("Time",startTimeStr + " ================= " + endTimeStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else if (timeTypeInt == 1){
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar start = Calendar.getInstance();
				// Today is left out: on the 10th, start is the 7th at 0:00 and end is the 9th at
				// 23:59. Calendar.add crosses month ends, so on the 2nd after a 31-day month the
				// start is the 30th.
				start.add(Calendar.DATE, -3);
				Calendar end = Calendar.getInstance();
				end.add(Calendar.DATE, -1);
				startTimeStr = sdf.format(start.getTime()) + " 0:00";
				endTimeStr = sdf.format(end.getTime()) + " 23:59";
				Log.i("timeTypeInt",""+timeTypeInt);
				Log.i("Time",startTimeStr + " ================= " + endTimeStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else if (timeTypeInt == 2){
			try {
				// trim only removes outer whitespace; the double space the dialog puts between
				// date and time stays in the string.
				startTimeStr = startTimeTxt.getText().toString().trim();
				endTimeStr = endTimeTxt.getText().toString().trim();
				Log.i("timeTypeInt",""+timeTypeInt);
				Log.i("Time",startTimeStr + " ================= " + endTimeStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	private void editeTextShowOrClose(int timeType){
		// Modes 0 and 1 compute their own range, so the manual fields are hidden; any other value
		// shows them.
		if (timeType == 0 ||timeType == 1){
			startTimeTxt.setVisibility(View.GONE);
			endTimeTxt.setVisibility(View.GONE);					
		} else {
			startTimeTxt.setVisibility(View.VISIBLE);
			endTimeTxt.setVisibility(View.VISIBLE);					
		}
	}
	
	private void AlertDialogTimePicker(int timeInt){
		// Builds a fresh dialog on every tap. Both pickers start at the current date and time, and
		// only the confirm button writes back to a text view, so dismissing the dialog leaves the
		// field as it was.
		AlertDialog.Builder builder = new  AlertDialog.Builder(this);    
        View view = View.inflate(this, R.layout.date_time_dialog, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);         
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);   
                
        builder.setView(view);         
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),   
        cal.get(Calendar.DAY_OF_MONTH), null);        
        // 24-hour mode keeps getCurrentHour in 0..23, matching the format used by the fixed
        // ranges.
        timePicker.setIs24HourView(true);        
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));   
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));   
        if (timeInt == STARTTIME){
        	builder.setTitle(res.getString(R.string.date_start)); 
        	builder.setPositiveButton(res.getString(R.string.btn_confirm),new DialogInterface.OnClickListener() {  
               @Override  
               public void onClick(DialogInterface dialog, int which) { 
            	   StringBuffer sb = new StringBuffer();  
                   // DatePicker months are zero-based, hence the +1. %02d pads month and day, so
                   // month index 2 and day 5 give "03-05". Hour and minute are appended as plain
                   // integers, so 9:05 becomes "9:5".
                   sb.append(String.format("%d-%02d-%02d",  
                           datePicker.getYear(),   
                           datePicker.getMonth() + 1,  
                           datePicker.getDayOfMonth()))  
                     .append("  ")     
                     .append(timePicker.getCurrentHour())  
                     .append(":")  
                     .append(timePicker.getCurrentMinute());                    
             
                   startTimeTxt.setText(sb);  
                   dialog.cancel();
               }  
           });
        } else if (timeInt == ENDTIME){
        	 builder.setTitle(res.getString(R.string.date_end)); 
             // Same formatting as the start branch, but the result goes to the end field.
             builder.setPositiveButton(res.getString(R.string.btn_confirm),new DialogInterface.OnClickListener() {  
                 @Override  
                 public void onClick(DialogInterface dialog, int which) {  
                	StringBuffer sb = new StringBuffer();  
                	sb.append(String.format("%d-%02d-%02d",  
                            datePicker.getYear(),  
                            datePicker.getMonth() + 1,  
                            datePicker.getDayOfMonth()))   
                      .append("  ")    
                      .append(timePicker.getCurrentHour())  
                      .append(":")  
                      .append(timePicker.getCurrentMinute());  
                      endTimeTxt.setText(sb);        
                      dialog.cancel();
                 }  
             });
        }
        Dialog dialog = builder.create();
        dialog.show();  
       
	}
	
	private void popoFilterTimePicker(final int timeInt){
		try {
			popupWindow = new PopupWindow(timePickView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
			popWinComfirmBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					final String yearStr = year[timePicker_Year.getCurrentItem()];
					final String monthStr = month[timePicker_Month.getCurrentItem()];
					final String dayStr = day[timePicker_Day.getCurrentItem()];
					final String hourStr = hour[timePicker_Hour.getCurrentItem()];
					final String minStr = mins[timePicker_Min.getCurrentItem()];
					if (timeInt == STARTTIME){
						startTimeTxt.setText(yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minStr);
					} else if (timeInt == ENDTIME){
						endTimeTxt.setText(yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minStr);
					}
					popupWindow.dismiss();
				}
				
			});
			
			popWinCancelBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
					
			});
			popupWindow.showAtLocation((View) findViewById(R.id.deviceHistoryTimePickerLayout),
					Gravity.RIGHT|Gravity.CENTER_VERTICAL, 0,140);
			popupWindow.update();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * The arrays are kept in fields so the popup's confirm handler can turn each wheel's index
	 * back into its label. Every wheel is cyclic, so scrolling past the last item wraps to the
	 * first.
	 */
	private void initiWheelView(){
		
		year = getResources().getStringArray(R.array.timepicker_year_array);
		month = getResources().getStringArray(R.array.timepicker_month_array);
		day = getResources().getStringArray(R.array.timepicker_day_array);
		hour = getResources().getStringArray(R.array.timepicker_hour_array);
		mins = getResources().getStringArray(R.array.timepicker_mins_array);


		timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
		timePicker_Year.setVisibleItems(7);
		timePicker_Year.setCyclic(true);
		timePicker_Year.setCurrentItem(new Date().getYear() + 2); 
		timePicker_Year.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_year));

		timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
		timePicker_Month.setVisibleItems(7);
		timePicker_Month.setCyclic(true);
		// Date.getMonth is zero-based and is used as the wheel index with no offset.
		timePicker_Month.setCurrentItem(new Date().getMonth()); 
		timePicker_Month.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_month));

		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
		timePicker_Day.setVisibleItems(7);
		timePicker_Day.setCyclic(true);
		// The day of month is 1-based, so 1 is subtracted: the 15th selects index 14.
		timePicker_Day.setCurrentItem(new Date().getDate() - 1); 
		timePicker_Day.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_day));

		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		// Hour and minute wheels show 5 rows, against 7 for the date wheels.
		timePicker_Hour.setVisibleItems(5);
		timePicker_Hour.setCyclic(true);
		timePicker_Hour.setCurrentItem(new Date().getHours()); 
		timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));

		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);	
		timePicker_Min.setCurrentItem(new Date().getMinutes()); 
		timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));
	}

}
