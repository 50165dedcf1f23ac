/*
 * Shows one month of weekly fuel readings for the chosen device as a bar chart, with the month's
 * average consumption above it, and lets the user step back or forward a month or pick one.
 * onCreate builds the single series and its renderer, the buttons and the month picker. Each
 * onResume opens a new non-cancelable progress dialog and starts an AsyncLoader for dateStr, and
 * the first resume also adds the chart view. Every month change rewrites dateStr as "yyyy-MM",
 * updates the date button, shows the dialog and starts another loader. That loader's onPostExecute
 * closes the dialog and refills the series.
 */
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.AvgFuelDAL;
import com.lanberix.qattrack.model.AvgFuelModel;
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
 * Shows one month of weekly fuel for the current device as a bar chart, with the month's average
 * fuel consumption above it. Tab 0 of OilTabhostActivity, which supplies the title bar.
 */
public class AvgFuelActivity extends Activity {
	private Context context;
	private Resources res;
	private AppData appData;
	private Calendar calendar;
	/**
	 * Read once from AppData in onCreate, together with TimeZoneStr, and passed to every load.
	 */
	private int deviceId;
	/**
	 * The month on show, kept in dateFormat's "yyyy-MM" pattern so that the month buttons can
	 * parse it back.
	 */
	private String dateStr;
	private String TimeZoneStr;
	private AvgFuelDAL avgFuelDAL;
	private AvgFuelModel avgFuelModel;
	private Button beforeBtn;
	private Button nextBtn;
	private Button dateBtn;
	private TextView monthAvgFuelTxt;
	private SimpleDateFormat dateFormat;

	private GraphicalView mChartView;
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	/**
	 * The chart's only series, cleared and refilled by each finished load.
	 */
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	private MDatePickerDialog mDatePickerDialog;
	private ProgressDialog mProgressDialogDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avgfuel);

		context = this;
		res = context.getResources();
		appData = (AppData) getApplicationContext();
		// Must match the pattern of getNowTimeStr and onDateSet, or parsing dateStr in the month
		// buttons throws ParseException and the click does nothing.
		dateFormat = new SimpleDateFormat("yyyy-MM");

		String title = res.getString(R.string.app_oilFuel);
		XYSeries series = new XYSeries(title);
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(0xFF00FFFF);
		renderer.setFillBelowLine(false);
		renderer.setFillPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setLineWidth(3);
		
		mRenderer.addSeriesRenderer(renderer);
		// set some renderer properties
		mRenderer.setLabelsTextSize(15);
		mRenderer.setAxisTitleTextSize(20);
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);
		// Fixed axes: X 0..7 leaves a margin around weeks 1..6.
		mRenderer.setYAxisMin(-1);
		mRenderer.setYAxisMax(300);
		mRenderer.setXAxisMin(0);
		mRenderer.setXAxisMax(7);
		mRenderer.setShowGrid(true);
		mRenderer.setXLabels(7);
		mRenderer.setYLabels(5);
		mRenderer.setChartTitle(res.getString(R.string.oil_avgFuel));
		mRenderer.setXTitle(res.getString(R.string.avgFuel_date));
		mRenderer.setYTitle(res.getString(R.string.avgFuel_weekFuelUnit));
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setBarSpacing(0.5);
		mRenderer.setFitLegend(true);

		mCurrentRenderer = renderer;

		avgFuelDAL = new AvgFuelDAL();
		deviceId = appData.getDeviceID();
		TimeZoneStr = appData.getTimeZone();
		// Must run before the listeners below are set, since it assigns the buttons and the first
		// dateStr.
		init();

		beforeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date();
				try {
					calendar = Calendar.getInstance();
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					// Calendar handles the year change, so a January month string steps back to
					// December of the year before.
					calendar.add(Calendar.MONTH, -1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					// The dialog is not cancelable; only onPostExecute or onPause dismisses it.
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date();
				try {
					calendar = Calendar.getInstance();
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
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

		dateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickerDialog.show();
			}
		});

		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int nowDayOfMonth) {
				// monthOfYear counts from 0, so 2 becomes "-03"; months below 10 get a leading
				// zero to keep the "yyyy-MM" pattern.
				if ((monthOfYear + 1) < 10) {
					dateStr = year + "-0" + (monthOfYear + 1);
				} else {
					dateStr = year + "-" + (monthOfYear + 1);
				}
				setDateBtnTxt(dateStr);

				Date date = new Date();
				try {
					date = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// calendar is never null here, because it is assigned below before the picker can
				// be shown.
				calendar.setTime(date);
				mProgressDialogDownload.show();
				new AsyncLoader().execute(dateStr);
			}
		};

		calendar = Calendar.getInstance();
		// The picker opens on the current year and month, not on the month on show.
		mDatePickerDialog = new MDatePickerDialog(this, dateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

	}

	private void setDateBtnTxt(String dateStr) {
		dateBtn.setText(dateStr);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new dialog on every resume, which is why onPause only needs to dismiss the current
		// one.
		mProgressDialogDownload = new ProgressDialog(context,
				R.style.MyThemeDialog);
		FadingCircle drawable = new FadingCircle();
		mProgressDialogDownload.setIndeterminateDrawable(drawable);
		mProgressDialogDownload.setMessage(res
				.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		mProgressDialogDownload.show();

		// Reloads on every resume, including the first one straight after onCreate, so the initial
		// month loads here.
		new AsyncLoader().execute(dateStr);

		// mDataset and mRenderer outlive a pause, so the view built on the first resume keeps
		// showing later loads.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.avgfuel_chart);
			mChartView = ChartFactory.getBarChartView(this, mDataset,
					mRenderer, BarChart.Type.DEFAULT);
			layout.addView(mChartView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume shows a new dialog and load; close this one even if its load still runs.
		mProgressDialogDownload.dismiss();
	}


	private void init() {
		beforeBtn = (Button) findViewById(R.id.avgFuel_beforeBtn);
		dateBtn = (Button) findViewById(R.id.avgFuel_dataBtn);
		nextBtn = (Button) findViewById(R.id.avgFuel_nextBtn);
		monthAvgFuelTxt = (TextView) findViewById(R.id.avgFuel_monthAvgFuelTxt_content);

		dateStr = getNowTimeStr();
		setDateBtnTxt(dateStr);

	}

	/**
	 * The current month in the same pattern as dateFormat; on an exception it returns null.
	 */
	private String getNowTimeStr() {
		String timeStr = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			timeStr = format.format(new Date(System.currentTimeMillis()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return timeStr;
	}

	/**
	 * Loads one month in the background. params[0] is the "yyyy-MM" month string. The result goes
	 * through the shared avgFuelModel field. If the DAL throws, the fresh empty model created
	 * first is returned.
	 */
	class AsyncLoader extends AsyncTask<String, Integer, AvgFuelModel> {
		@Override
		protected AvgFuelModel doInBackground(String... params) {
			try {
				// A fresh model first, so that a DAL failure returns an empty model rather than
				// the previous month's model.
				avgFuelModel = new AvgFuelModel();
				avgFuelDAL.getMonthAvgFuelData(context, deviceId,
						params[0], TimeZoneStr);
				// The DAL keeps the result of getMonthAvgFuelData until returnAvgFuelModel is
				// called, so the two calls must stay in this order.
				avgFuelModel = avgFuelDAL.returnAvgFuelModel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return avgFuelModel;
		}

		@Override
		protected void onPostExecute(AvgFuelModel tmodel) {
			// Runs on the main thread, so touching the dialog, the text and the series here is
			// allowed.
			mProgressDialogDownload.dismiss();
			// Cleared before adding, so a new month never mixes with the bars of the last one.
			mCurrentSeries.clear();
			// monthAvgFuelStr is shown as given, with the unit appended.
			monthAvgFuelTxt.setText(tmodel.monthAvgFuelStr + "L/100KM");
			try {
				for (int i = 0; i < tmodel.fuelLvDataList.size(); i++) {
					double lV = Double.parseDouble(tmodel.fuelLvDataList
							.get(i));
					// X starts at 1 so list entry 0 sits on week 1.
					mCurrentSeries.add(i + 1, lV);
				}
				// The series changed outside the view, so the chart is repainted by hand.
				mChartView.repaint();
			} catch (Exception e) {
				e.printStackTrace();
				
				// Any exception while reading the list ends here: the average text is replaced and
				// one zero bar is placed on week 1.
				monthAvgFuelTxt.setText("No Data");
				double lV = 0;
				int days = 1;
				for (int j = 0; j < days; j++) {
					mCurrentSeries.add(j + 1, lV);
				}
				mChartView.repaint();

			}
		}
	}

}
