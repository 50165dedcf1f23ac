/*
 * Shows a list of records fetched through GetWarmListDAL, with a blocking progress dialog while
 * the data loads. onCreate picks an id by the intent's "Type" extra and asks the loader to fill
 * the public warmList. It then starts a checkDataListFinished task, which spins off the UI thread
 * until the static isWarnListFinished flag is true. On the UI thread that task either binds a
 * WarmListAdapter or shows the no-data text. Refresh and onResume repeat the same load-then-wait
 * sequence.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.GetWarmListDAL;
import com.lanberix.qattrack.model.WarmListModel;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class WarmActivity extends Activity {
	
	private ImageView warmBackBtn,warmRefreshBtn;
	private TextView tittleTxt;
	private ListView warmLv;
	
	private Resources res;

	/**
	 * Filled by the loader: the list for this activity, the finished flag shared statically
	 * (volatile, so that the waiting task sees the loader's write). This class never sets the flag.
	 */
	public List<WarmListModel> warmList;
	public static volatile boolean isWarnListFinished;
	private GetWarmListDAL getWarmListDal;
	private WarmListAdapter warmListAdapter;
	
	private ProgressDialog mProgressDialogDownload;
	private AppData appData;
	private SharedPreferences globalvariablesp;
		
	private CaseData caseData;
	private String notificationTypeStr;
	private int notificationType;
	/**
	 * For type 1, ID holds the device id from AppData that is passed to the loader; for type 0 it
	 * holds the user id, but the loader is given 0 instead.
	 */
	private int deviceId = 0,ID = 0;
	private int userId;
	TextView noData_Tv;
	
	/**
	 * Read from the "Type" extra with a default of 0; only 0 and 1 are handled, and any other
	 * value still loads, passing ID, which stays 0.
	 */
	private int typeId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlist);
	
		appData = (AppData) getApplicationContext();
		globalvariablesp = getSharedPreferences("globalvariablesp",
				MODE_PRIVATE);
		caseData = new CaseData();
		getWarmListDal = new GetWarmListDAL();
		
		Intent intent = getIntent();
		typeId = intent.getIntExtra("Type", 0);
		
		warmBackBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		warmBackBtn.setImageResource(R.drawable.back_btn);
		warmLv = (ListView)findViewById(R.id.warmList_ListView);
		noData_Tv = (TextView)findViewById(R.id.noData_Tv);
		
		mProgressDialogDownload = new ProgressDialog(this,
				R.style.MyThemeDialog);
		FadingCircle fadingCircle = new FadingCircle();
		mProgressDialogDownload.setIndeterminateDrawable(fadingCircle);
		mProgressDialogDownload.setMessage(getResources().getText(R.string.list_loading));

		mProgressDialogDownload
		.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		// The dialog cannot be cancelled, so it stays up until checkDataListFinished.onPostExecute
		// dismisses it.
		mProgressDialogDownload.show(); 
		
		if(typeId == 0){
			userId = appData.getUserID();
			ID = userId;
			warmBackBtn.setVisibility(View.GONE);
		}
		
		if(typeId == 1){
			deviceId = globalvariablesp.getInt("deviceid", 0);
			ID = appData.getDeviceID();
			warmBackBtn.setVisibility(View.VISIBLE);
			// For type 1 the list's layout params are replaced so it fills its parent with zero
			// margins.
			LinearLayout.LayoutParams lParams_params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			lParams_params.setMargins(0, 0, 0, 0);
			warmLv.setLayoutParams(lParams_params);		
		}	
		
		warmRefreshBtn = (ImageView) this.findViewById(R.id.main_title_button_right);
		warmRefreshBtn.setImageResource(R.drawable.refresh_btn);
		warmRefreshBtn.setVisibility(View.VISIBLE);
		
		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_warmlist);
		tittleTxt.setVisibility(View.VISIBLE);
		
		warmList = new LinkedList<WarmListModel>();
		
		// The loader is handed this activity so it can reach the public warmList; type 0 always
		// sends id 0.
		if(typeId == 0){
			getWarmListDal.returnWarmList(WarmActivity.this, typeId, 0);			
		}else{
			getWarmListDal.returnWarmList(WarmActivity.this, typeId, ID);			
		}

		// This must follow the load request, because the task only waits for the flag and then
		// reads warmList.
		new checkDataListFinished().execute();	
		
		warmLv.setTextFilterEnabled(true);
		warmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}		
		});
		
		warmRefreshBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Each press shows the dialog again and starts a new load and a new waiting task.
				mProgressDialogDownload.show();	
				if(typeId == 0){
					getWarmListDal.returnWarmList(WarmActivity.this, typeId, 0);			
				}else{
					getWarmListDal.returnWarmList(WarmActivity.this, typeId, ID);			
				}
				new checkDataListFinished().execute();
			}
		});
		warmBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WarmActivity.this.finish();
			}
		});
	}
	
	public class checkDataListFinished extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Wait until the list loader signals that loading has finished
			while (!isWarnListFinished) {
			}
			// No result is passed on; onPostExecute reads warmList directly.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialogDownload.dismiss();
			// A new adapter is built after each finished load, so the view is rebuilt from the
			// current warmList.
			if(warmList.size() > 0){
				warmLv.setVisibility(View.VISIBLE);
				noData_Tv.setVisibility(View.GONE);
				warmListAdapter = new WarmListAdapter(WarmActivity.this);
				warmLv.setAdapter(warmListAdapter);
			}else{
				warmLv.setVisibility(View.GONE);
				noData_Tv.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Formats in 12-hour time with an AM/PM marker in the Asia/Dubai zone (UTC+4); for example,
	 * epoch 0 gives "01-01-1970 04:00 AM".
	 */
	private String dateFormat(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
		return sdf.format(date);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only type 0 reloads here. mark becomes 1 once any id differs from the id before it. For
		// ids 5,5,5 mark stays 0 and a reload starts. For ids 5,7 mark is 1 and nothing reloads.
		int mark = 0;
		int previousId = 0;
		
		if(typeId == 0){
			if(warmList.size() > 0){
				for(int i = 0 ; i < warmList.size(); i++){
					if(i == 0){
						mark = 0;
					}else{
						if(warmList.get(i).id != previousId){			
							mark = 1;
						}
					}	
					previousId = warmList.get(i).id;
				}
				// A single-element list also leaves mark at 0, so it is reloaded as well.
				if(mark == 0){
					mProgressDialogDownload.show();	
					getWarmListDal.returnWarmList(WarmActivity.this, typeId, 0);	
					new checkDataListFinished().execute();
				}
			}else{
				mProgressDialogDownload.show();	
				getWarmListDal.returnWarmList(WarmActivity.this, typeId, 0);	
				new checkDataListFinished().execute();
			}			
		}
		
	}
	/**
	 * Holds the row's views so that recycled rows skip repeated findViewById lookups.
	 */
	static class ViewWarm {
		
		TextView _deviceModel,_deviceName,_createDate,_deviceDate,_geoName,_notificationType,warmList_geofenceName;
		
	}

	private class WarmListAdapter extends BaseAdapter {
		private Context mContext;

		public WarmListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return warmList.size();
		}

		/**
		 * Returns the position rather than the model; callers must index warmList themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewWarm viewWarm = null;
			// Inflates and tags a new row only when no recycled view is offered; otherwise it
			// reuses the holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.warmlist_item_new,
								parent, false);
				viewWarm = new ViewWarm();
				viewWarm._deviceName = (TextView) convertView.findViewById(R.id.warmList_deviceName);
				viewWarm._deviceModel = (TextView) convertView.findViewById(R.id.warmList_deviceModel);
				viewWarm._notificationType = (TextView) convertView.findViewById(R.id.warmList_notificationType);
				viewWarm._geoName = (TextView) convertView.findViewById(R.id.warmList_geoName);
				viewWarm._deviceDate = (TextView) convertView.findViewById(R.id.warmList_deviceDate);
				viewWarm._createDate = (TextView) convertView.findViewById(R.id.warmList_createDate);
				viewWarm.warmList_geofenceName = (TextView) convertView.findViewById(R.id.warmList_geofenceName);
				convertView.setTag(viewWarm);
			} else {
				viewWarm = (ViewWarm) convertView.getTag();
			}
			res = getResources();
			viewWarm._deviceName.setText(warmList.get(position).name);
			viewWarm.warmList_geofenceName.setText(warmList.get(position).geoName);
			// The model line gets its text but stays hidden.
			viewWarm._deviceModel.setVisibility(View.GONE);
			viewWarm._deviceModel.setText(res.getText(R.string.warmlist_deviceModel)+warmList.get(position).model);
			// notificationType and notificationTypeStr are activity fields, overwritten for each
			// row as it is drawn.
			notificationType = warmList.get(position).notificationType;
			notificationTypeStr = caseData.returnStr(WarmActivity.this, "notificationType", warmList.get(position).notificationType);
			// For codes outside 1 to 24, the label falls back to the record's geoName instead of
			// the CaseData text.
			if(notificationType<1 || notificationType>24){
				notificationTypeStr = warmList.get(position).geoName;
			}
			viewWarm._notificationType.setText(notificationTypeStr);			
			// Only codes 1 and 2 show the extra geo line, prefixed with the warmlist_geoName
			// string.
			if(notificationType == 1 || notificationType == 2){
				viewWarm._geoName.setVisibility(View.VISIBLE);
				viewWarm._geoName.setText(res.getText(R.string.warmlist_geoName)+warmList.get(position).geoName);
			}else{
				viewWarm._geoName.setVisibility(View.GONE);
			}
			// Dates arrive as strings of epoch milliseconds; a non-empty string is parsed with
			// Long.parseLong and shown through dateFormat.
			if(warmList.get(position).deviceDate.length()>0){
				long date = Long.parseLong(warmList.get(position).deviceDate);
				Date d = new Date(date);
				viewWarm._deviceDate.setText(dateFormat(d));
			}
			if(warmList.get(position).createDate.length()>0){
				long date1 = Long.parseLong(warmList.get(position).createDate);
				Date dd = new Date(date1);
				viewWarm._createDate.setText(dateFormat(dd));
			}
			return convertView;
		}
	}
}
