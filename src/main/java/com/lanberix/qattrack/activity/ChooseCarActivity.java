/*
 * Shows a paged list of the account's vehicles and, when one is tapped, stores its id in AppData
 * as the current device and opens DrivingActivity. onCreate ends by requesting the first page.
 * Each request runs in thingworxGetCar, which reads the saved account from shared preferences,
 * calls ThingWorx.getdevicesBySearchApi with pageNum, and passes the JSON to returnDeviceList,
 * which appends rows to deviceList. The adapter reads deviceList directly, so notifyDataSetChanged
 * after an append redraws the rows. Scrolling to the last row fetches the next page while fewer
 * rows than carCount are loaded and the previous request has finished.
 */
package com.lanberix.qattrack.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.DeviceSQLiteDAL;
import com.lanberix.qattrack.model.DeviceStatusModel;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCarActivity extends Activity {
	private CaseData caseData;
	private TextView tittleText;
	private ImageView searchBackBtn,allDeviceBtn;
	private ListView searchResultListView;
	private SearchListAdapter searchListAdapter;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private AppData appData;
	/**
	 * Login type from AppData: 0 takes ID from the user ID, 1 from the device ID; any other value
	 * leaves ID at 0.
	 */
	private int typeId;
	private int ID;
	private String userStr;
	/**
	 * Written by returnDeviceList and read by the adapter; each page is appended, so the list
	 * grows across pages and is not cleared here.
	 */
	ArrayList<DeviceStatusModel> deviceList;
	private String searchStr;
	/**
	 * Page number sent with each request, starting at 1 and incremented before each
	 * scroll-triggered load.
	 */
	int pageNum = 1;
	/**
	 * Only assigned here, so it stays true; the scroll check still requires it.
	 */
	private boolean loadMore = true;
	/**
	 * False until a response has been handled and cleared again when a scroll load starts, so only
	 * one page request runs at a time.
	 */
	private boolean loadfinish = false;
	/**
	 * Expected total number of cars, set by getcarCount; paging stops once the list holds this
	 * many rows.
	 */
	int carCount = 0;

	/**
	 * Non-cancelable, so the user cannot dismiss it while a page is loading.
	 */
	private ProgressDialog mProgressDialogLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_car_layout);
		appData = (AppData) getApplicationContext();
		caseData = new CaseData();
		deviceSQLiteDAL = new DeviceSQLiteDAL();
		typeId = appData.getLoginType();
		if (typeId == 0) {
			ID = appData.getUserID();
		} else if (typeId == 1) {
			ID = appData.getDeviceID();
		}
		// Concatenates the id and type as text; for example, ID 42 with typeId 0 gives "420".
		userStr = ID + "" + typeId;
		deviceList = new ArrayList<DeviceStatusModel>();

		mProgressDialogLoading = new ProgressDialog(this,R.style.MyThemeDialog);
		FadingCircle d = new FadingCircle();
		mProgressDialogLoading.setIndeterminateDrawable(d);
		mProgressDialogLoading.setMessage(getText(R.string.list_loading));
		mProgressDialogLoading
		.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogLoading.setCancelable(false);

		// Has to run before any scrolling: carCount starts at 0, so without it totalItemCount <
		// carCount never holds and no page after the first would load.
		getcarCount();
		// Must precede the listener setup below, because it assigns searchBackBtn and
		// searchResultListView.
		getView();
		thingworxGetCar th = new thingworxGetCar();
		th.execute();

		searchBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseCarActivity.this.finish();
			}
		});
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adapter rows map one-to-one to deviceList, so position indexes it directly.
				if (deviceList.size() > 0) {
					appData.setDeviceID(deviceList.get(position).id);
					Intent intent = new Intent(ChooseCarActivity.this,
							DrivingActivity.class);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so Back from
					// DrivingActivity does not return to the list.
					ChooseCarActivity.this.finish();
				}

			}
		});

		searchResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Load the next page once the last row is visible and more cars remain
				if (searchResultListView.getLastVisiblePosition() + 1 == totalItemCount) {
					// Example: with 20 rows loaded, the last visible position is 19, so 19 + 1 ==
					// 20; if carCount is 45, page 2 is requested. Once 45 rows are loaded, no
					// further request is made.
					if(totalItemCount<carCount && loadfinish == true && loadMore ==true){
					// Cleared before the request starts, so repeated onScroll callbacks during the
					// load do nothing.
					loadfinish = false;
					mProgressDialogLoading.show();
					pageNum++;
					thingworxGetCar th = new thingworxGetCar();
					th.execute();
					}
				}

			}
		});

	}
	
	/**
	 * Takes the car count from the entry whose status code is 0; if several entries match, the
	 * last one wins, and if none match, carCount stays 0.
	 */
	private void getcarCount(){
		for(int i = 0;i<appData.getDevicesCountModels().size();i++){
			if(appData.getDevicesCountModels().get(i).getStatusCode() == 0){
				carCount = appData.getDevicesCountModels().get(i).getCarCount();
			}
		}
	}

	/**
	 * The adapter is attached here while deviceList is still empty; rows appear once the first
	 * page arrives.
	 */
	private void getView() {
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.chooseCar_text);
		tittleText.setVisibility(View.VISIBLE);
		searchResultListView = (ListView) findViewById(R.id.searchList_ListView);
		searchListAdapter = new SearchListAdapter(this);
		searchResultListView.setAdapter(searchListAdapter);
		searchBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		searchBackBtn.setImageResource(R.drawable.back_btn);
		searchBackBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Expects an object with a "rows" array and appends one DeviceStatusModel per element. A
	 * JSONException is logged and ends parsing, but rows added before it stay in the list. An
	 * empty array shows the no-data toast.
	 */
	public void returnDeviceList(String jsonStr) {
		Log.i("returnDeviceList",jsonStr);
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray rows = jsonObj.getJSONArray("rows");
			if (rows.length() != 0) {
				for (int i = 0; i < rows.length(); i++) {
					JSONObject device = rows.getJSONObject(i);
					DeviceStatusModel deviceStatus = new DeviceStatusModel();
					deviceStatus.id = device.getInt("id");
					deviceStatus.name = device.getString("name");
					deviceStatus.car = device.getString("car");
					// A null status becomes 0, which the adapter shows with the inactive icon and
					// gray text; acc below is handled the same way.
					if (device.isNull("status")) {
						deviceStatus.status = 0;
					} else {
					deviceStatus.status = device.getInt("status");
					}
					deviceStatus.icon = device.getString("icon");
					deviceStatus.groupID = device.getInt("groupID");
					deviceStatus.lat = device.getString("latitude");
					deviceStatus.lng = device.getString("longitude");
					if (device.isNull("acc")) {
						deviceStatus.acc = 0;
					} else {
						deviceStatus.acc = device.getInt("acc");
					}
					Log.v("deviceStatus.carstatus",""+deviceStatus.carstatus);
					deviceList.add(deviceStatus);
				}
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.noSearchData_text), Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// thingworx
		private class thingworxGetCar extends AsyncTask<Void, Void, StringBuilder> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialogLoading.show();
			}

			@Override
			protected StringBuilder doInBackground(Void... param) {
				// The account was saved under "userAccount"; if it is absent, an empty string is
				// sent.
				SharedPreferences mUserInfo = getSharedPreferences("MY_GPS_UserInfo",MODE_PRIVATE);
				
				String userAccount = mUserInfo.getString("userAccount", "");
				StringBuilder SearchReturnStr = null;
				ThingWorx thingWorx = new ThingWorx();
				try {
					// Sends the current pageNum with an empty search string; any exception is
					// logged and leaves the result null.
					SearchReturnStr = thingWorx.getdevicesBySearchApi(ChooseCarActivity.this,userAccount, pageNum, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return SearchReturnStr;
			}

			@SuppressLint("WrongConstant")
			@Override
			protected void onPostExecute(StringBuilder result) {
				super.onPostExecute(result);
				// Dismissed before parsing, so an exception below cannot leave the dialog on
				// screen.
				mProgressDialogLoading.dismiss();
				try {
					// A failed call, an empty body and the literal text "null" are all treated as no data.
					if (result != null && !result.toString().equalsIgnoreCase("") && !result.toString().equalsIgnoreCase("null")) {
						returnDeviceList(result.toString());
						if (deviceList != null && deviceList.size() > 0) {
							try {
								// Redraws the list only when it holds at least one row.
								searchListAdapter.notifyDataSetChanged();
								if (deviceList.size() == 0) {
									searchListAdapter.notifyDataSetChanged();
									Toast.makeText(ChooseCarActivity.this, R.string.search_result_null, 5000).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.noSearchData_text),
								Toast.LENGTH_LONG).show();
					}
					// Reached after both branches, so later pages can still be requested after an
					// empty response; it is skipped only if an exception escapes.
					loadfinish = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	// adapter
	private class SearchListAdapter extends BaseAdapter {
		private Context mContext;

		public SearchListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return deviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DevicesView devicesView;
			// Row views are recycled: a new row is inflated only when none is offered, and its
			// child views are kept in a DevicesView tag so later binds skip findViewById.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) ChooseCarActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.devicelist_item, null);
				devicesView = new DevicesView();
				devicesView._deviceName = (TextView) convertView
						.findViewById(R.id.deviceStatus_Name);
				devicesView._deviceCar = (TextView) convertView
						.findViewById(R.id.deviceStatus_Car);
				devicesView._deviceStatus = (TextView) convertView
						.findViewById(R.id.deviceStatus_Status);
				devicesView._deviceImage = (ImageView) convertView
						.findViewById(R.id.deviceStatus_Image);
				convertView.setTag(devicesView);
			} else {
				devicesView = (DevicesView) convertView.getTag();
			}

			if (deviceList != null && deviceList.size() > 0) {
				// The status label text comes from CaseData.returnStr using the "status" key and
				// the numeric status.
				String statusStr = caseData.returnStr(ChooseCarActivity.this,"status", deviceList.get(position).status);
				int imageStatus = deviceList.get(position).status;

				devicesView._deviceName.setText(deviceList.get(position).name);
				devicesView._deviceCar.setText(statusStr);
				// An Arabic locale uses the _ar drawables. Status 0 to 4 map to the inactive,
				// moving, idle, stop and no-GPS icons, with gray, green, orange, brown and blue
				// text. Any other value leaves a recycled row's previous image and text color
				// unchanged.
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
					if (imageStatus == 0) {
						devicesView._deviceImage
								.setImageResource(R.drawable.vehicle_generalicon_inactive_ar);
						devicesView._deviceCar.setTextColor(ChooseCarActivity.this.getResources().getColor(R.color.gray));
					} else if (imageStatus == 1) {
						devicesView._deviceImage
								.setImageResource(R.drawable.vehicle_generalicon_moving_ar);
						devicesView._deviceCar.setTextColor(ChooseCarActivity.this.getResources().getColor(R.color.green));
					} else if (imageStatus == 2) {
						devicesView._deviceImage
								.setImageResource(R.drawable.vehicle_generalicon_idel_ar);
						devicesView._deviceCar.setTextColor(ChooseCarActivity.this.getResources().getColor(R.color.orange));
					} else if (imageStatus == 3) {
						devicesView._deviceImage
								.setImageResource(R.drawable.vehicle_generalicon_stop_ar);
						devicesView._deviceCar.setTextColor(ChooseCarActivity.this.getResources().getColor(R.color.brown));
					} else if (imageStatus == 4) {
						devicesView._deviceImage
								.setImageResource(R.drawable.vehicle_generalicon_nogps_ar);
						devicesView._deviceCar.setTextColor(ChooseCarActivity.this.getResources().getColor(R.color.blue));
					}
				} else {
					if (imageStatus == 0) {
						devicesView._deviceImage
								.setImageResource(R.drawable.vehicle_generalicon_inactive);
						devicesView._deviceCar.setTextColor(ChooseCarActivity.this.getResources().getColor(R.color.gray));
					} else if (imageStatus == 1) {
						devicesView._deviceImage
								.setImageResource(R.drawable.vehicle_generalicon_moving);
						devicesView._deviceCar.setTextColor(ChooseCarActivity.this.getResources().getColor(R.color.green));
					} else if (imageStatus == 2) {
						devicesView._deviceImage
								.setImageResource(R.drawable.vehicle_generalicon_idel);
						devicesView._deviceCar.setTextColor(ChooseCarActivity.this.getResources().getColor(R.color.orange));
					} else if (imageStatus == 3) {
						devicesView._deviceImage
								.setImageResource(R.drawable.vehicle_generalicon_stop);
						devicesView._deviceCar.setTextColor(ChooseCarActivity.this.getResources().getColor(R.color.brown));
					} else if (imageStatus == 4) {
						devicesView._deviceImage
								.setImageResource(R.drawable.vehicle_generalicon_nogps);
						devicesView._deviceCar.setTextColor(ChooseCarActivity.this.getResources().getColor(R.color.blue));
					}
				}

			}
			return convertView;

		}
	}

	/**
	 * Row holder stored in each convertView's tag; it caches the row's child views for reuse.
	 */
	static class DevicesView {
		TextView _deviceName, _deviceCar, _deviceStatus;
		ImageView _deviceImage;
	}

}
