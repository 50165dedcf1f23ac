package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.DistanceDAL;
import com.lanberix.qattrack.model.DistanceModel;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.MDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Shows one month of per-day distance as a bar chart, with the month total and daily average above
 * it.
 */
public class DistanceActivity extends Activity{
	public static final String TYPE = "type";
	
	private GraphicalView mChartView;
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();//bar chart
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	private String mDateFormat;

	private Context context;
	private Resources res;
	private AppData appData;
	
	private TextView distanceTittleTxt;			//title
	private TextView monthDistanceTxt;			//distance driven this month
	private TextView dayAvgDistanceTxt;			//average daily distance
	private Button dateBtn;						//shows the chosen date
	private Button beforeBtn;						//goes to the previous month
	private Button nextBtn;						//goes to the next month
	private ImageView backButton;
	
	private DistanceModel distanceModel;
	private String dateStr;							//the month shown, yyyy-MM
	private String TimeZoneStr;						//time zone
	
	private DistanceDAL distanceDAL;
	private ProgressDialog mProgressDialogDownload;		//progress dialog
	private SimpleDateFormat dateFormat;
	private Calendar calendar; 										//the chosen month, marked on the chart's date picker
	
	private MDatePickerDialog mDatePickerDialog;					//month picker dialog
	private int deviceId;											//device ID
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		// Each saved object comes back as its own copy, so the series to fill is the dataset's.
		mCurrentSeries = mDataset.getSeriesAt(0);
		mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
		mDateFormat = savedState.getString("date_format");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
		outState.putString("date_format", mDateFormat);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.distancelayout);
		context=this;
		res = context.getResources();
		appData=(AppData)getApplicationContext();
		dateFormat=new SimpleDateFormat("yyyy-MM");
		//the series
		String title = res.getString(R.string.app_distance);			//series title
		XYSeries series = new XYSeries(title);							//series data
		mDataset.addSeries(series);
		mCurrentSeries = series;
		//the series renderer
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.CYAN);
		//fill the area below the line
		renderer.setFillBelowLine(false);
		//fill the points on the line
		renderer.setFillPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setLineWidth(3);
		mRenderer.addSeriesRenderer(renderer);
		//label text size 
		mRenderer.setLabelsTextSize(15);
		//axis title text size
		mRenderer.setAxisTitleTextSize(20);
		//chart title text size
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setAxesColor(Color.BLACK);
	    mRenderer.setLabelsColor(Color.BLACK);
	
		// The X range of -1 to 32 leaves room for days 1 to 31, which are plotted at i + 1.
		mRenderer.setYAxisMin(-1);
		mRenderer.setYAxisMax(300);
		mRenderer.setXAxisMin(-1);
		mRenderer.setXAxisMax(32);

		//show the grid
	    mRenderer.setShowGrid(true);
		//number of labels on the x axis
		mRenderer.setXLabels(15);
		mRenderer.setYLabels(5);
		//chart title
		mRenderer.setChartTitle(res.getString(R.string.distance_monthDistance));
		//x and y axis titles
		mRenderer.setXTitle(res.getString(R.string.avgFuel_date));
		mRenderer.setYTitle(res.getString(R.string.distance_dayDistance));
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setBarSpacing(0.5);
		//fit the legend to the screen
		mRenderer.setFitLegend(true);
		
		mCurrentRenderer = renderer;
		
		distanceDAL=new DistanceDAL();
		deviceId=appData.getDeviceID();
		TimeZoneStr=appData.getTimeZone();
		init();
		//navigation listener
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//go to the previous month
		beforeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dateStr holds only yyyy-MM, so parsing gives the first of the month. Adding a
				// month never overflows the day, and January minus one gives December of the
				// previous year.
				Date dateTemp = new Date();
				calendar = Calendar.getInstance();
				try {
					dateTemp = dateFormat.parse(dateStr);
					calendar.setTime(dateTemp);
					calendar.add(Calendar.MONTH, -1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					// The dialog is created in onResume, so these buttons depend on the activity
					// having resumed.
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		//go to the next month
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date dateTemp = new Date();
				calendar = Calendar.getInstance();
				try {
					dateTemp = dateFormat.parse(dateStr);
					calendar.setTime(dateTemp);
					calendar.add(Calendar.MONTH, +1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		//the date button opens the month picker
		dateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickerDialog.show();
			}
		});
		
		//shows the chosen month and loads it
		//OnDateSetListener for the month picker
		DatePickerDialog.OnDateSetListener dateListner = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				// The picker's month is zero-based. For example, monthOfYear 2 becomes month 3,
				// written as "-03" so that it matches yyyy-MM.
				int month = monthOfYear + 1;
				if (month < 10)
					dateStr = year + "-0" + month ;
				else
					dateStr = year + "-" + month ;
				
				//show it on the date button
				setDateBtnTxt(dateStr);
				
				Date dateTemp = new Date();// the current time
				try {
					dateTemp = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// calendar is already set before the dialog is built, so it is not null here.
				calendar.setTime(dateTemp);

				mProgressDialogDownload.show();
				new AsyncLoader().execute(dateStr);
			}
			
		};
		//the month picker dialog
		calendar = Calendar.getInstance();
		// Opens on the current year and Calendar's zero-based month, the same convention onDateSet
		// receives.
		mDatePickerDialog = new MDatePickerDialog(this,dateListner,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
	}
	
	/******************date button********************************/
	//shows the date
	private void setDateBtnTxt(String dateStr) {
		dateBtn.setText(dateStr);
	}
	
	class AsyncLoader extends AsyncTask<String, Integer, DistanceModel>{

		@Override
		protected DistanceModel doInBackground(String... params) {
			try {
				// If the fetch throws, the new, empty model is returned.
				distanceModel=new DistanceModel();
				distanceDAL.getDistanceData(context, deviceId, params[0],TimeZoneStr);
				distanceModel=distanceDAL.returnDistanceModel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return distanceModel;
		}
		
		@Override
		protected void onPostExecute(DistanceModel fromModel) {
			mProgressDialogDownload.dismiss();
			// Old bars are cleared first so one month's values never mix with another's.
			mCurrentSeries.clear();
			monthDistanceTxt.setText(res.getString(R.string.distance_totalMonthDistance)+fromModel.monthTotalDistanceStr+"KM");
			dayAvgDistanceTxt.setText(res.getString(R.string.distance_dayAvgDistance)+fromModel.dayAvgDistanceStr+"KM");
			try {
				double valueTemp;
				for (int i = 0; i < fromModel.distanceDataList.size(); i++) {
					valueTemp = Double.parseDouble(fromModel.distanceDataList.get(i));
					// List index i is plotted at day i + 1, so the first entry lands on day 1.
					mCurrentSeries.add(i + 1, valueTemp);
				}
				mChartView.repaint();
			} catch (Exception e) {
				e.printStackTrace();
				monthDistanceTxt.setText("No Data");
				dayAvgDistanceTxt.setText("No Data");
				// Runs once and adds a single zero bar at day 1, so the chart still repaints after
				// a failed load.
				for(int i=0;i<1;i++) {
					mCurrentSeries.add(i + 1, 0);
				}
				mChartView.repaint();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mProgressDialogDownload = new ProgressDialog(context,R.style.MyThemeDialog);
		FadingCircle cricle = new FadingCircle();
		mProgressDialogDownload.setIndeterminateDrawable(cricle);
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be dismissed by the user. It stays until onPostExecute or onPause
		// closes it.
		mProgressDialogDownload.setCancelable(false);
		mProgressDialogDownload.show();

		// A reload starts on every resume. onPostExecute runs on the main thread only after
		// onResume returns, so mChartView exists by the time it repaints.
		new AsyncLoader().execute(dateStr);
		
		// The chart view is added to the layout only once, even though onResume can run many
		// times.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.distance_chart);
			
			mChartView = ChartFactory.getBarChartView(this, mDataset,mRenderer, BarChart.Type.DEFAULT);
			//show the chart
			layout.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume shows a new dialog and load; close this one even if its load still runs.
		mProgressDialogDownload.dismiss();
	}
	
	//find the views
	private void init(){
		beforeBtn=(Button)findViewById(R.id.distance_beforeBtn);
		dateBtn=(Button)findViewById(R.id.distance_dataBtn);
		nextBtn=(Button)findViewById(R.id.distance_nextBtn);
		monthDistanceTxt=(TextView)findViewById(R.id.distance_monthDistanceTxt);
		dayAvgDistanceTxt=(TextView)findViewById(R.id.distance_dayAvgDistanceTxt);
		distanceTittleTxt=(TextView)findViewById(R.id.main_title_textview_center);
		distanceTittleTxt.setText(res.getString(R.string.distance_distanceTotal));
		distanceTittleTxt.setVisibility(View.VISIBLE);
		backButton=(ImageView)findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.back_btn);
		backButton.setVisibility(View.VISIBLE);
		// dateStr starts at the current month and is not saved with the instance state.
		dateStr=getNowTimeStr();
		setDateBtnTxt(dateStr);
	}

	//the current month as yyyy-MM
	private String getNowTimeStr(){
		String nowTime = null; 
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM");
		try {
			nowTime=dateFormat.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTime;
	}
}
