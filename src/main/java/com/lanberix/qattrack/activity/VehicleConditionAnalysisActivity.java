/*
 * Loads a vehicle-condition summary for the logged-in device, caches it in SQLite and shows it in
 * a set of text views. onCreate wires up the views and a blocking progress dialog, then runs the
 * network fetch on a pooled worker thread. The worker signals completion by sending an empty
 * message to a handler created on the UI thread. That handler reads the outcome from the same DAL
 * object the worker filled. On success it inserts or updates the cached row for the user key and
 * device, reads the row back and displays it; otherwise it shows a toast for the status code.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.VehicleConditionAnalysisDAL;
import com.lanberix.qattrack.logic.VehicleConditionAnalysisSQLiteDAL;
import com.lanberix.qattrack.model.VehicleConditionAnalysisModel;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VehicleConditionAnalysisActivity extends Activity {

	private Context context;
	private Resources res;
	private ExecutorService executorService;
	private AppData appData;
	private ProgressDialog mProgressDialogDownload;
	private int deviceIdInt;
	private String timeZoneStr;
	private Handler getVehicleConditionAnalysisHandler;
	private VehicleConditionAnalysisDAL vehicleConditionAnalysisDAL;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private VehicleConditionAnalysisSQLiteDAL vehicleConditionAnalysisSQLiteDAL;
	private int typeInt;
	/**
	 * Cache key, used together with deviceIdInt to find the SQLite row.
	 */
	private String userStr;
	/**
	 * Status code from the last fetch as reported by the DAL; 0 is the only value treated as
	 * success.
	 */
	private int state;
	private CaseData caseData;
	private String toastStr;
	private TextView VehicleConditionAnalysisTittle;
	private TextView faultCountTxt;
	private TextView faultTimeTxt;
	private TextView faultVssTxt;
	private TextView faultEctTxt;
	private TextView faultFuelTxt;
	private TextView faultRpmTxt;
	private TextView faultDistanceTxt;
	private TextView faultVpwrTxt;
	private TextView faultLoadingTxt;
	private TextView faultFuelLvTxt;
	private TextView faultRunTimeTxt;
	private ImageView backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehiclecondition_analysisview);

		context = this;
		res = context.getResources();
		executorService = Executors.newCachedThreadPool();
		caseData = new CaseData();
		appData = (AppData) getApplicationContext();
		deviceIdInt = appData.getDeviceID();
		timeZoneStr = appData.getTimeZone();
		typeInt = appData.getLoginType();
		// The key is the device ID and the login type joined as text, so device 1234 with type 2
		// gives "12342". If this format changes, rows cached under the old format are no longer
		// found.
		userStr = deviceIdInt + "" + typeInt;
		vehicleConditionAnalysisDAL = new VehicleConditionAnalysisDAL();
		vehicleConditionAnalysisSQLiteDAL = new VehicleConditionAnalysisSQLiteDAL();
		// This runs on the main thread in onCreate, so the no-argument Handler binds to the UI
		// looper and handleMessage may touch views.
		getVehicleConditionAnalysisHandler = new GetVehicleConditionAnalysisHandler();
		vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();

		mProgressDialogDownload = new ProgressDialog(this,
				R.style.MyThemeDialog);
		FadingCircle fadingCircle = new FadingCircle();
		mProgressDialogDownload.setIndeterminateDrawable(fadingCircle);
		mProgressDialogDownload.setMessage(res
				.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog can't be cancelled, so the screen stays blocked until the handler or the
		// worker's catch dismisses it.
		mProgressDialogDownload.setCancelable(false);

		// init must run before the click listener below, because init is what assigns backButton.
		init();
		// The fetch runs off the UI thread. The handler's message is only processed after onCreate
		// returns, so show() always comes before the handler's dismiss().
		executorService.submit(new getVehicleConditionAnalysisThread());
		mProgressDialogDownload.show();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {

		faultCountTxt = (TextView) findViewById(R.id.vehicleCondition_faultNumber_content);
		faultTimeTxt = (TextView) findViewById(R.id.vehicleCondition_faultDeviceUtcTime_content);
		faultVssTxt = (TextView) findViewById(R.id.vehicleCondition_vss_content);
		faultRpmTxt = (TextView) findViewById(R.id.vehicleCondition_rpm_content);
		faultEctTxt = (TextView) findViewById(R.id.vehicleCondition_ect_content);
		faultVpwrTxt = (TextView) findViewById(R.id.vehicleCondition_vpwr_content);
		faultLoadingTxt = (TextView) findViewById(R.id.vehicleCondition_loading_content);
		faultFuelLvTxt = (TextView) findViewById(R.id.vehicleCondition_fuelLv_content);
		faultRunTimeTxt = (TextView) findViewById(R.id.vehicleCondition_runTime_content);
		faultFuelTxt = (TextView) findViewById(R.id.vehicleCondition_fuel_content);
		faultDistanceTxt = (TextView) findViewById(R.id.vehicleCondition_distance_content);
		VehicleConditionAnalysisTittle = (TextView) findViewById(R.id.main_title_textview_center);
		VehicleConditionAnalysisTittle.setText(res
				.getString(R.string.vehicleCondition_Analysis));
		VehicleConditionAnalysisTittle.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.back_btn);
		backButton.setVisibility(View.VISIBLE);

	}

	/**
	 * Copies each display string from the model into its matching view. Callers must be on the UI
	 * thread, which holds for the handler.
	 */
	private void setValue(VehicleConditionAnalysisModel vehicleConditionAnalysisModel) {
		faultCountTxt.setText(vehicleConditionAnalysisModel.faultCountStr);
		faultTimeTxt.setText(vehicleConditionAnalysisModel.deviceUtcTimeStr);
		faultVssTxt.setText(vehicleConditionAnalysisModel.vssStr);
		faultRpmTxt.setText(vehicleConditionAnalysisModel.rpmStr);
		faultEctTxt.setText(vehicleConditionAnalysisModel.ectStr);
		faultVpwrTxt.setText(vehicleConditionAnalysisModel.vpwrStr);
		faultLoadingTxt.setText(vehicleConditionAnalysisModel.loadingStr);
		faultFuelLvTxt.setText(vehicleConditionAnalysisModel.fuelLvStr);
		faultRunTimeTxt.setText(vehicleConditionAnalysisModel.runTimeStr);
		faultFuelTxt.setText(vehicleConditionAnalysisModel.fuelStr);
		faultDistanceTxt.setText(vehicleConditionAnalysisModel.distanceStr);
	}

	class getVehicleConditionAnalysisThread implements Runnable {

		@Override
		public void run() {
			// The DAL call keeps its result and status inside the DAL object rather than returning
			// them; the empty message only tells the handler they are ready.
			try {
				vehicleConditionAnalysisDAL.getVehicleConditionAnalysisData(
						context, deviceIdInt, timeZoneStr);
				Message msg = getVehicleConditionAnalysisHandler
						.obtainMessage();
				getVehicleConditionAnalysisHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// No message follows, so the dialog is closed here; dismiss() posts to the UI thread.
				mProgressDialogDownload.dismiss();
			}
		}

	}

	class GetVehicleConditionAnalysisHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			try {
				// Reads the status that the worker's call left in the shared DAL. It is valid here
				// only because the message is sent after that call returns.
				state = vehicleConditionAnalysisDAL.returnState();
				if (state == 0) {
					vehicleConditionAnalysisModel = vehicleConditionAnalysisDAL
							.returnVehicleConditionAnalysisModel();
					// A count of 0 means there is no row yet for this key and device, so one is
					// inserted; otherwise the existing row is updated.
					if (vehicleConditionAnalysisSQLiteDAL
							.selVehicleConditionAnalysisByIDRInt(context,
									userStr, deviceIdInt) == 0) {
						vehicleConditionAnalysisSQLiteDAL
								.addVehicleConditionAnalysis(context,
										vehicleConditionAnalysisModel, userStr,
										deviceIdInt);
					} else {
						vehicleConditionAnalysisSQLiteDAL
								.updateVehicleConditionAnalysisByID(context,
										vehicleConditionAnalysisModel, userStr,
										deviceIdInt);
					}
					
					// The view is filled from the row read back from SQLite, not from the network
					// model, so it shows what was cached.
					vehicleConditionAnalysisModel = getVehicleConditionAnalysisModel(
							userStr, deviceIdInt);
					setValue(vehicleConditionAnalysisModel);
					mProgressDialogDownload.dismiss();
				} else {
					mProgressDialogDownload.dismiss();
					// CaseData maps the non-zero status, under the "state" category, to the
					// message shown.
					toastStr = caseData.returnStr(context, "state", state);
					Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
				Toast.makeText(context, R.string.login_not_connect_host,
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	/**
	 * Returns the stored row for this user key and device.
	 */
	private VehicleConditionAnalysisModel  getVehicleConditionAnalysisModel(
			String userName, int deviceId) {
		return vehicleConditionAnalysisSQLiteDAL
				.selVehicleConditionAnalysisByID(context, userName, deviceId);
	}
}
