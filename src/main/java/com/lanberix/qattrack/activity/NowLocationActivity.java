/*
 * Shows a tracked device's latest position on a Google map and keeps it updated. onCreate asks
 * GetLocationDAL for the data and polls its static finished flag off the UI thread. Once the flag
 * is set, the loaded model is copied and the map is requested. onMapReady then builds the views,
 * info window and progress dialog, registers a receiver and starts NowLocationService. Each
 * broadcast stores a state and model and posts to UIChangedHandler, which redraws the marker,
 * joins past positions with green lines, fills the texts and saves the model to SQLite. The
 * service is stopped on pause, back and destroy, and restarted on resume.
 */
package com.lanberix.qattrack.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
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
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.GetAddressDAL;
import com.lanberix.qattrack.logic.GetLocationDAL;
import com.lanberix.qattrack.logic.TrackingSQLiteDAL;
import com.lanberix.qattrack.model.TrackingModel;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;
import com.lanberix.qattrack.util.CustomItemizedOverlay;
import com.lanberix.qattrack.util.MapWrapperLayout;
import com.lanberix.qattrack.util.OnInfoWindowElemTouchListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements OnMapReadyCallback so that getMapAsync, called after each finished data load, reaches
 * onMapReady.
 */
public class NowLocationActivity extends FragmentActivity implements OnMapReadyCallback{
	Context context;
	private AppData appData;
	private CaseData caseData;
	private ProgressDialog mProgressDialogDownload;
	private Resources res;
	private MapController mapController;
	MyLocationOverlay mLocationOverlay = null;
	private CustomItemizedOverlay overlay;
	private TextView nowLocationShowDeviceHistoryTxt;
	private TextView nowLocationShowWarmingTxt;
	private TextView nowLocationShowDeviceDetailTxt;
	private TextView nowLocationTrackingTxt;
	private TextView nowLocationTittleTxt;
	private TextView nowLocationAddressTxt;
	private ImageView trackingBackBtn;
	private ImageView trackingMenuBtn;
    
	/**
	 * Device ID joined with login type; together with the device ID it keys this user's row in the
	 * tracking table.
	 */
	private String userStr;
	private int latitude;
	private int longitude;
	private int IconId;
	private String toastStr;
	private String Address;
	private String provider;
	private GeoPoint geoPoint;
	private String addressStr;
	/**
	 * Result code of the latest broadcast: only 0 draws the position, and any other value shows a
	 * message and stops the service. It starts at the int default 0, so the first draw posted from
	 * onMapReady takes the drawing branch.
	 */
	private int state;
	private PopupWindow popupWindow;  
	private MapFragment mapFragment;
	LocationListener mLocationListener = null;
	private NowLocationReceiver nowLocationReceiver;
	private Intent timerService;
	private Bundle bundle;
	/**
	 * Latest position model, first taken from GetLocationDAL and then replaced by each broadcast;
	 * read by setView, the handler and AsyncSQL.
	 */
	private TrackingModel trackingMod;
	private  TrackingSQLiteDAL trackingSQLiteDAL;
	private GetAddressDAL getAddress;
	private String LanguageStr;
	/**
	 * Every position drawn so far, in arrival order; each consecutive pair becomes one green line
	 * segment.
	 */
	private List<LatLng> latLngPointList;
	private GoogleMap googleMap;
	/**
	 * Holds the newest point only while its marker is placed and is reset to null afterwards, so
	 * the next message draws again.
	 */
	private LatLng latLngPoint;
	private TextView popDeviceName;
	private TextView popLocationTime;
	private TextView popSpeed;
	private ImageView carDetailesBtn;
	private MapWrapperLayout mapWrapperLayout; 
	private ViewGroup infoWindow;
	private OnInfoWindowElemTouchListener carDetailesBtnListener;
	
	/**
	 * Created in onMapReady; both onMapReady and the receiver post to it so redraws run on the UI
	 * thread.
	 */
	private Handler UIChangedHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nowlocationlayout); 
        appData = (AppData) getApplicationContext();
        caseData = new CaseData();
        context = this;
        latLngPointList = new ArrayList<LatLng>();
        trackingMod = new TrackingModel();
        trackingSQLiteDAL = new TrackingSQLiteDAL();
        getAddress = new GetAddressDAL();
        // Maps the device language to a region tag: zh becomes zh-CN, en becomes en-US, and any
        // other code, such as fr, stays as it is.
        LanguageStr = Locale.getDefault().getLanguage();
		if(LanguageStr.equals("zh")){
			LanguageStr = "zh-CN";
		}else if(LanguageStr.equals("en")){
			LanguageStr = "en-US";
		}
        userStr = appData.getDeviceID()+""+appData.getLoginType();
        res = this.getResources();
		// Starts the location load; the map is only requested once that load finishes, in
		// checkGetTRackingDataFinished.
		getTrackingData();
		// Read only in onPostExecute, which runs on the UI thread after onCreate has returned, so
		// assigning it after the load starts is still in time.
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap);
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		// MapWrapperLayout initialization
		// 39 - default marker height
		// 20 - offset between the default InfoWindow bottom edge and it's content bottom edge
		mapWrapperLayout.init(this.googleMap, TrackingActivity.getPixelsFromDp(this, 39 + 20));
		// We want to reuse the info window for all the markers, 
		// so let's create only one class member instance
		this.infoWindow = (ViewGroup)getLayoutInflater().inflate(R.layout.popwindowlayout_basic, null);
		// Must follow the inflation above, because getView looks up the name, time, speed and
		// button views inside infoWindow.
		getView();
		
		UIChangedHandler = new UIChangedHandler();				
	    // Non-cancelable spinner that stays up until the handler's first draw or error; each
	    // handler branch, including the catch, dismisses it.
	    mProgressDialogDownload = new ProgressDialog(context,  R.style.MyThemeDialog);
	    FadingCircle circle = new FadingCircle();
	    
	    mProgressDialogDownload.setIndeterminateDrawable(circle);
	    mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
	    mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    mProgressDialogDownload.setCancelable(false);					        	    			        
        mProgressDialogDownload.show();
		
		// Setting custom OnTouchListener which deals with the pressed state
		// so it shows up
		this.carDetailesBtnListener = new OnInfoWindowElemTouchListener(carDetailesBtn,
				getResources().getDrawable(R.drawable.detailes),
				getResources().getDrawable(R.drawable.detailes))
		{
		    @Override
		    protected void onClickConfirmed(View v, Marker marker) {
		        // Here we can perform some action triggered after clicking the button
		    	Intent intent = new Intent(NowLocationActivity.this,DeviceDetailActivity.class);
		    	startActivity(intent);
		    }
		};
		this.carDetailesBtn.setOnTouchListener(carDetailesBtnListener);
		// Every marker shares the single infoWindow view. Because getInfoWindow supplies the whole
		// window, the map does not consult getInfoContents.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(final Marker marker) {
				// Setting up the infoWindow with current's marker info
				carDetailesBtnListener.setMarker(marker);
				// We must call this to set the current marker and infoWindow references
				// to the MapWrapperLayout
				mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
				return infoWindow;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});

		googleMap.getUiSettings().setZoomControlsEnabled(true); 
		
		// Registers the receiver once and starts NowLocationService; from here on, updates arrive
		// as broadcasts.
		startTimeService();
		
		trackingBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		trackingMenuBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popoFilterMenu();
			}
		});
		
        
	 	// Posts one empty message so the handler draws the model loaded by GetLocationDAL at once,
	 	// without waiting for the first broadcast.
	 	Message msg = UIChangedHandler.obtainMessage();
		UIChangedHandler.sendMessage(msg);
	}
	
	/**
	 * Binds the title bar and the info-window views; the device name is set once here, while time
	 * and speed are refreshed by setView.
	 */
	private void getView(){
		nowLocationAddressTxt = (TextView) findViewById(R.id.nowLocationAddress);
        nowLocationTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        nowLocationTittleTxt.setText(R.string.app_nowlocation);
        nowLocationTittleTxt.setVisibility(View.VISIBLE);
        
        trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
        trackingBackBtn.setImageResource(R.drawable.back_btn);
        trackingBackBtn.setVisibility(View.VISIBLE);
        
        trackingMenuBtn = (ImageView) findViewById(R.id.main_title_button_right);
        trackingMenuBtn.setImageResource(R.drawable.menu_icon);
        trackingMenuBtn.setVisibility(View.VISIBLE);
        
       popDeviceName = (TextView)infoWindow.findViewById(R.id.popcarstatus_name);
       popDeviceName.setText(appData.getDeviceName());
       popLocationTime = (TextView)infoWindow.findViewById(R.id.popcarstatus_time);
       popSpeed = (TextView)infoWindow.findViewById(R.id.popcarstatus_speed);
       carDetailesBtn = (ImageView)infoWindow.findViewById(R.id.maploc_popcarstatus_btn);

	}
	/**
	 * Fills the on-screen texts from trackingMod and then saves it; called only from the handler's
	 * drawing branch.
	 */
	private void setView(){
		
		
		// An empty address hides the text view rather than showing a blank line.
		if(trackingMod.Address.equalsIgnoreCase("")){
			nowLocationAddressTxt.setVisibility(View.GONE);
		}else{
			nowLocationAddressTxt.setText(trackingMod.Address);
			nowLocationAddressTxt.setVisibility(View.VISIBLE);
		}
		long checkTime = 0;
		// deviceUtcDate holds epoch milliseconds as text. A blank value leaves the previous time
		// text in place, and a non-numeric one throws into the handler's catch.
		if(trackingMod.deviceUtcDate.trim().length()>0){
			checkTime = Long.parseLong(trackingMod.deviceUtcDate.trim());
			Date utc = new Date(checkTime);
			popLocationTime.setText(dateFormat(utc));
		}
        // Speed is shown as the label, the raw value and the unit string, with no spacing added
        // here.
        popSpeed.setText(res.getString(R.string.popcarstatus_speed)+trackingMod.speed+ res.getString(R.string.app_unit));
        // Writes the model to SQLite off the UI thread.
        new AsyncSQL().execute(0);
	}
	
	 /**
	  * Reverse-geocodes a coordinate to at most one result and joins its address lines, each
	  * followed by a newline. It returns an empty string when geocoding throws or the list is
	  * null; an empty list makes get(0) throw into the same catch.
	  */
	 private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		    String strAdd = "";
		    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		    try {
		    	List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
		     if (addresses != null) {
		      Address returnedAddress = addresses.get(0);
		      StringBuilder strReturnedAddress = new StringBuilder("");

		      // Runs from 0 to getMaxAddressLineIndex inclusive; that index is -1 for an address
		      // with no lines, which leaves the string empty.
		      for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
		       strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
		      }
		      strAdd = strReturnedAddress.toString();
		     }
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    return strAdd;
		  }
	 
	 /**
	  * Formats as day-month-year with a 12-hour clock and AM/PM marker, always in the Asia/Dubai
	  * zone whatever the device zone is.
	  */
	 private String dateFormat(Date date){
	 	 SimpleDateFormat bartDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		 bartDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
		return  bartDateFormat.format(date);
	 }
	
	/**
	 * Builds a fresh popup on every menu tap. Each of its three entries starts its screen and then
	 * dismisses the popup.
	 */
	private void popoFilterMenu(){
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
		View layout = inflater.inflate(R.layout.nowlocation_menu_layout, null, true);
		nowLocationShowDeviceHistoryTxt = (TextView) layout.findViewById(R.id.nowlocation_popup_devicehistory);
		nowLocationShowDeviceHistoryTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NowLocationActivity.this,DevicesHistoryActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		
		nowLocationShowWarmingTxt = (TextView) layout.findViewById(R.id.nowlocation_popup_warming);
		nowLocationShowWarmingTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NowLocationActivity.this,WarmActivity.class);
				// WarmActivity receives Type 1, the same value NowLocationPopupActivity passes.
				intent.putExtra("Type", 1);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		
		nowLocationShowDeviceDetailTxt = (TextView) layout.findViewById(R.id.nowlocation_popup_devicedetail);
		nowLocationShowDeviceDetailTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NowLocationActivity.this,DeviceDetailActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});

		//宽高
		popupWindow = new PopupWindow(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);   
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_style_alert_dialog_background));
		popupWindow.showAtLocation((View) findViewById(R.id.nowLocationBasicLayout), Gravity.BOTTOM|Gravity.RIGHT, 0, 0);

		popupWindow.update();   
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Only the first back press, with repeat count 0, stops the service and finishes, so
		// held-key repeats do nothing. Every key returns false, so none is reported as consumed.
		switch (keyCode){     
		  case KeyEvent.KEYCODE_BACK:  
			  if(event.getRepeatCount() == 0){
				  if(timerService != null){
					  this.stopService(timerService);
				  }
					finish();
			  }
			break;     
		  }     
		  return false; 
	}
	
	@Override 
	protected void onResume() {        
	    // Restarts the service that onPause stopped and reloads the data. Each finished load calls
	    // getMapAsync, so onMapReady runs again and rebuilds the dialog and info window.
	    // Exceptions are only printed, so super.onResume is still reached.
	    try {        	
			startTimeService();
			getTrackingData();
			System.out.println("TrackingActivity --->onResume");
		} catch (Exception e) { 
			e.printStackTrace();
		}  
	    super.onResume();         
    } 
	
	/**
	 * Repeats onResume's service restart and data reload, then calls the superclass onResume.
	 */
	protected void onResumeAfterLaoded() {        
	    try {        	
			startTimeService();
			getTrackingData();
			System.out.println("TrackingActivity --->onResume");
		} catch (Exception e) { 
			e.printStackTrace();
		}  
	    super.onResume();         
} 
	
	@Override 
	protected void onPause() {
	    // Stops polling while the screen is hidden; the receiver stays registered until onDestroy.
	    if(timerService != null){
	    	stopService(timerService);
	    }
		System.out.println("TrackingActivity --->onPause");  
		super.onPause();         
	} 
	
	@Override 
	protected void onDestroy() {        
	    if(timerService != null){
	    	stopService(timerService);
	    }
	    // unregisterReceiver throws for a receiver that was never registered, hence the null
	    // check.
	    if(nowLocationReceiver != null){
	    	unregisterReceiver(nowLocationReceiver);
	    }
	    super.onDestroy();         
	} 
	
	/**
	 * Requests the device location with the app's time zone and the "Google" source, then waits
	 * for it in the background. The result comes back through GetLocationDAL's static trackingMod,
	 * not a return value.
	 */
	private void getTrackingData(){
		GetLocationDAL getLocationDAL = new GetLocationDAL();
		getLocationDAL.getDeviceLocData(this, appData.getDeviceID(), appData.getTimeZone(), "Google");
		new checkGetTRackingDataFinished().execute();
	}

	
	/**
	 * doInBackground spins until GetLocationDAL's static flag turns true. onPostExecute then runs
	 * on the UI thread, copies the model and requests the map.
	 */
	public class checkGetTRackingDataFinished extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			// Wait until GetLocationDAL has finished loading the tracking data
			while (!GetLocationDAL.isgetTrackingDataFinished) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			trackingMod = GetLocationDAL.trackingMod;
			mapFragment.getMapAsync(NowLocationActivity.this);
		}

	}
	
	 /**
	  * Reacts only to the NowLocation action. A missing "state" extra defaults to 2002, which takes
	  * the error branch. The bundle replaces trackingMod before the redraw.
	  */
	 public class NowLocationReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("com.lanberix.qattrack.service.action.NowLocation")){
					state = intent.getIntExtra("state", 2002);
					bundle = intent.getExtras();
					trackingMod = (TrackingModel) bundle.getSerializable("TrackingMod");
					Log.e("trackingMod", trackingMod+"");
					// addressStr is stored here, but the address text on screen comes from
					// trackingMod.Address in setView.
					addressStr = bundle.getString("Address");
					Message msg = UIChangedHandler.obtainMessage();
					UIChangedHandler.sendMessage(msg);
				}
			}
	    	 
	     }
	    
	 
	 private void startTimeService(){
		// The null check keeps the receiver registered only once, even though this runs from both
		// onResume and onMapReady; the service itself is started on every call.
		if(nowLocationReceiver == null){
			nowLocationReceiver = new NowLocationReceiver();
			registerReceiver(nowLocationReceiver, new IntentFilter("com.lanberix.qattrack.service.action.NowLocation"));
		}
		timerService = new Intent(this, com.lanberix.qattrack.service.NowLocationService.class);
		startService(timerService);
	    }
	class UIChangedHandler extends Handler{
    	@SuppressLint("WrongConstant")
		public void handleMessage(Message msg) {
    		
     		try {
     			
     		// Resolves the marker image resource from the model's icon value.
     		IconId = caseData.returnIconInt(NowLocationActivity.this, "icon", "status", trackingMod.icon, 1);
	    	if(state == 0){
	    		// latLngPoint is null between draws, so each message clears the map and places one
	    		// marker for the newest position.
	    		if(latLngPoint == null){
	    			
	    			// Clearing removes the old marker and every line segment; the loop below
	    			// redraws the segments from latLngPointList.
	    			googleMap.clear();
	    			// Latitude and longitude arrive as text; a malformed value throws into the
	    			// catch, which dismisses the dialog.
	    			latLngPoint = new LatLng(Double.parseDouble(trackingMod.latitude), Double.parseDouble(trackingMod.longitude));
					Marker marker = googleMap.addMarker(new MarkerOptions()
					        .position(latLngPoint)
					        .icon(BitmapDescriptorFactory.fromResource(IconId))
					        .infoWindowAnchor(0.5f,0.5f));
					CameraPosition cameraPosition = new CameraPosition.Builder()
				    .target(latLngPoint)      // Sets the center of the map to location user
				    .zoom(15)                   // Sets the zoom
				    .build();                   // Creates a CameraPosition from the builder
				googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				setView();
				// Opened after setView so the window shows the freshly set time and speed.
				marker.showInfoWindow();				
				latLngPointList.add(latLngPoint);
				latLngPoint = null;
		}
	    			// With n points, n-1 segments are drawn: for 3 points, k = 1 and 2 join points
	    			// 0-1 and 1-2.
	    			if(latLngPointList.size()>=2){
		    			for(int k = 1;k<latLngPointList.size();k++){
		    				googleMap.addPolyline((new PolylineOptions())
		    				        .add(latLngPointList.get(k-1), latLngPointList.get(k)).width(5).color(Color.GREEN)
		    				        .geodesic(true));
		    			}
	    			}
				mProgressDialogDownload.dismiss();
    	}else{
    		
          // Any nonzero state is turned into message text by CaseData and shown; polling stays
          // stopped until onResume starts the service again.
          toastStr = caseData.returnStr(NowLocationActivity.this, "state", state);
          Toast.makeText(NowLocationActivity.this, toastStr, Toast.LENGTH_LONG).show();
  		  stopService(timerService);
  		  mProgressDialogDownload.dismiss();
    	}  
     		} catch (Exception e) {
     			e.printStackTrace();
     			mProgressDialogDownload.dismiss();

     		}  
        }
    	
    }
	
	 /**
	  * Upserts the current model: it inserts when no row matches userStr and the device ID,
	  * otherwise it updates that row. Errors are printed and the task returns null.
	  */
	 class AsyncSQL extends AsyncTask<Integer, Integer, Integer> { 

	        @Override 
	       protected Integer doInBackground(Integer... params) {
	        	try {
		        	if(trackingSQLiteDAL.selTrackingByIDRInt(NowLocationActivity.this, 
		        			userStr, appData.getDeviceID()) == 0){
		        		trackingSQLiteDAL.addTracking(NowLocationActivity.this,trackingMod,appData.getDeviceID(),userStr);
		        	}else{
		        		trackingSQLiteDAL.updateTrackingByID(NowLocationActivity.this,trackingMod,userStr,appData.getDeviceID());
		        	}
				} catch (Exception e) {
					e.printStackTrace();
				}
	            return null;  
	        } 
	 
	  }
	
	
}
