/*
 * Shows one tracked device's latest position on a Google map: an icon marker with a popup, an
 * address bar, and green lines joining every position drawn so far. Data arrives two ways.
 * getTrackingData starts a GetLocationDAL load plus an AsyncTask that waits for its static
 * finished flag; it then copies GetLocationDAL.trackingMod and either requests the map (first
 * time) or posts to UIChangedHandler. TrackingReceiver takes TrackingService broadcasts, sets
 * state and trackingMod, and posts to the same handler. updateData re-polls every 5 seconds unless
 * paused, and each drawn position is saved to SQLite through AsyncSQL.
 */
package com.lanberix.qattrack.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.GetAddressDAL;
import com.lanberix.qattrack.logic.GetLocationDAL;
import com.lanberix.qattrack.logic.TrackingSQLiteDAL;
import com.lanberix.qattrack.model.TrackingModel;
import com.lanberix.qattrack.service.TrackingService;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;
import com.lanberix.qattrack.util.MapWrapperLayout;
import com.lanberix.qattrack.util.OnInfoWindowElemTouchListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * onMapReady is reached only through getMapAsync in checkGetTRackingDataFinished.onPostExecute, so
 * buttons, the info window and the service are wired only after the first load has finished.
 */
public class TrackingActivity extends FragmentActivity implements OnMapReadyCallback {
	private GoogleMap googleMap;//google map
	private MapFragment mapFragment;
	private MapWrapperLayout mapWrapperLayout;
	private View mPopupW;
	private ViewGroup infoWindow;
	private ImageView changeMapTypeBtn,locationBtn,carDetailesBtn;
	private ImageView trackingBackBtn;
	/**
	 * True while the map shows the hybrid type; changeMapTypeBtn flips it and the map type
	 * together.
	 */
	private boolean setSatellite = false;
	private TextView popDeviceName,popLocationTime,popSpeed;
	private int IconId;
	
	private TrackingSQLiteDAL trackingSQLiteDAL;

	private CaseData caseData;
	private TrackingReceiver trackingRecever;
	private Resources res;
	private Bundle bundle;
	private AppData appData;
	private String toastStr="";
	private String userStr ="";
	private TextView trackingTittleTxt,trackingLocationAddressTxt;

	private Context context;
	private Intent timerService;
	private OnInfoWindowElemTouchListener carDetailesBtnListener;
	
    private LocationManager locationManager;//google Map
    
	private GetAddressDAL getAddress;
	
	/**
	 * Set from each broadcast; 0 means draw the position, any other value shows a toast and stops
	 * the service. As an int field it starts at 0, so polled loads draw before any broadcast
	 * arrives.
	 */
	private int state;
	/**
	 * Runs the delayed re-poll posted by updateData; onPause drops its pending callbacks.
	 */
	Handler handler;
	private Handler UIChangedHandler;
	private TrackingModel trackingMod;
	private ProgressDialog mProgressDialogDownload;
	
	/**
	 * Holds the point only while it is being drawn; it is reset to null after being appended to
	 * latLngPointList, so the next draw builds a fresh point.
	 */
	private LatLng latLngPoint;
	/**
	 * Every drawn position in arrival order; it is only appended to here, and after each
	 * googleMap.clear the lines between consecutive entries are drawn again from it.
	 */
	private List<LatLng> latLngPointList;
	private List<Overlay> overlays;
	public static boolean isgetTrackingDataFinished;
	private int size ;
	private String addressStr ="";
	private String Address = "";
	
	private Drawable marker;
	/**
	 * True while the location button shows the phone's own position instead of the device.
	 */
	private boolean getManLocation =false;
	private Location mylastknowlocation;
	
	
	/**
	 * Fixed to the network provider by getLocation and used for the last-known-location lookup.
	 */
	private String provider ="";
	private String LanguageStr ="";
	/**
	 * Set in onPause and cleared in onResume; updateData checks it so no poll is scheduled while
	 * the activity is paused.
	 */
	private boolean isPaused = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tracking);


        // Request code 1 is what onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions( this,
                new String[]{  Manifest.permission.ACCESS_FINE_LOCATION  },
                1 );

		// The cast only holds if the application class is AppData.
		appData = (AppData) this.getApplicationContext();
		handler = new Handler();
		caseData = new CaseData();
		context = TrackingActivity.this;
		latLngPointList = new ArrayList<LatLng>();
		trackingMod = new TrackingModel();
		getAddress = new GetAddressDAL();
		trackingSQLiteDAL = new TrackingSQLiteDAL();
		LanguageStr = Locale.getDefault().getLanguage();
		// The leading "" forces string joining, so if both parts are numbers, 12 and 3 give "123"
		// rather than 15; this string plus the device id keys the SQLite row.
		userStr = ""+appData.getDeviceID()+appData.getLoginType();
		res = context.getResources();
		// The load starts before the fragment lookups below, which is fine: its onPostExecute runs
		// on the main thread only after onCreate returns.
		getTrackingData();
		
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap);
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
	}
	
	@Override
	public void onMapReady(GoogleMap gMap) {
		googleMap = gMap;
		// Passes 59 dp converted to pixels, for example 118 px at density 2.0.
		mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));
		// One info-window view is inflated and reused for every marker; getView looks up its
		// children, so it must run after this line.
		this.infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindowlayout_basic, null);
		changeMapTypeBtn = (ImageView)findViewById(R.id.tracking_changeMapTypeBtn);
		locationBtn = (ImageView)findViewById(R.id.tracking_getLocation);
		// Must come before the listener setup below, because it assigns carDetailesBtn and
		// trackingBackBtn.
		getView();
		getLocation();
		// Created before startTimeService registers the receiver, so broadcasts always find the
		// handler.
		UIChangedHandler = new UIChangedHandler();
		mProgressDialogDownload = new ProgressDialog(context, R.style.MyThemeDialog);
		FadingCircle mFadingCircle = new FadingCircle();
		mProgressDialogDownload.setIndeterminateDrawable(mFadingCircle);
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		// Stays up until UIChangedHandler dismisses it, which happens on every path through
		// handleMessage, including its catch.
		mProgressDialogDownload.show();
		// Touching the popup's details button opens DeviceDetailActivity; both the normal and the
		// pressed drawable are the same image.
		this.carDetailesBtnListener = new OnInfoWindowElemTouchListener(carDetailesBtn,
	            getResources().getDrawable(R.drawable.detailes),
	            getResources().getDrawable(R.drawable.detailes))
	        {
	            @Override
	            protected void onClickConfirmed(View v, Marker marker)
	            {
	            	Intent intent = new Intent(TrackingActivity.this,DeviceDetailActivity.class);
	    			startActivity(intent);
	            }
	        };
        carDetailesBtn.setOnTouchListener(carDetailesBtnListener);
	    // Returning a non-null view from getInfoWindow means the map never asks getInfoContents;
	    // the marker is recorded on both the touch listener and the wrapper before the shared view
	    // is handed back.
	    googleMap.setInfoWindowAdapter(new InfoWindowAdapter() {
            @Override public View getInfoWindow(Marker marker) {
            	carDetailesBtnListener.setMarker(marker);
                mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
                return infoWindow;
            }

            @Override public View getInfoContents(Marker marker) {
                return null;
            }
        });
        
	    googleMap.getUiSettings().setZoomControlsEnabled(true);
		// Only keeps the newest fix in mylastknowlocation and logs it; onPause removes this
		// listener.
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if(location !=null){
					mylastknowlocation= location;
					Log.i("maplovation", mylastknowlocation.getLatitude()+"  "+mylastknowlocation.getLongitude());
				}
			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onProviderEnabled(String provider) {
			}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
		};
		// Registers the broadcast receiver once and starts TrackingService now that the map
		// exists.
		startTimeService();
		carDetailesBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrackingActivity.this,DeviceDetailActivity.class);
    			startActivity(intent);
			}
		});
		trackingBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    changeMapTypeBtn.setOnClickListener(new OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				if(setSatellite == false){
					setSatellite = true;
	        		googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}else{
					setSatellite = false;
	        		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
	        	
			}
		});
	    locationBtn.setOnClickListener(new OnClickListener() {
			@SuppressLint({"WrongConstant", "MissingPermission"})
			@Override
			public void onClick(View v) {
				// The icon shows the mode the next press returns to: leaving car mode shows the
				// car icon while the phone position is displayed.
				if(getManLocation){
					locationBtn.setImageResource(R.drawable.manlocation);
				}else{
					locationBtn.setImageResource(R.drawable.carlocation);
				}

				getManLocation = !getManLocation;
				// Both fine and coarse location must be granted. Otherwise it asks under code 17,
				// with the mode already toggled and nothing drawn.
				if(ContextCompat.checkSelfPermission(TrackingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(TrackingActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){

					ActivityCompat.requestPermissions (TrackingActivity.this, new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION},17);// appear permission !


				} else {
					if (getManLocation) {
						// Uses a cached fix only; no fresh location is requested here.
						mylastknowlocation = locationManager.getLastKnownLocation(provider);
						if (mylastknowlocation == null)
							mylastknowlocation = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (mylastknowlocation != null) {
							Log.i("maplovation", "");
							googleMap.clear();
							googleMap.addMarker(new MarkerOptions()
									.position(new LatLng(mylastknowlocation.getLatitude(),
											mylastknowlocation.getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.manlocation))
									.anchor(0.5f, 0.5f));
							CameraPosition cameraPosition = new CameraPosition.Builder()
									.target(new LatLng(mylastknowlocation.getLatitude(),
											mylastknowlocation.getLongitude())).zoom(15).build();
							googleMap.animateCamera(CameraUpdateFactory
									.newCameraPosition(cameraPosition)); // move camera
							// Unregistering stops service broadcasts from redrawing the device
							// over the phone marker. The exception is ignored when the receiver is
							// not registered, and startTimeService registers a new one on the next
							// onResume.
							try {
								unregisterReceiver(trackingRecever);
								trackingRecever = null;
							} catch (Exception e) {
							}
						} else {
							Toast.makeText(TrackingActivity.this,
									R.string.warming_location, 3000).show();
						}
					} else {
						try {
							// Back in car mode, the last trackingMod is redrawn at once and a new
							// load is started below.
							IconId = caseData.returnIconInt(TrackingActivity.this, "icon", "status", trackingMod.icon, trackingMod.status);
							googleMap.clear();
							if(state==0){
								Log.v("getAddress", "");
								
								if(latLngPoint == null){
									latLngPoint = new LatLng(
											Double.parseDouble(trackingMod.latitude),
											Double.parseDouble(trackingMod.longitude));
									Marker mk = googleMap.addMarker(new MarkerOptions().position(latLngPoint)
											.icon(BitmapDescriptorFactory.fromResource(IconId))
											.infoWindowAnchor(0.5f, 0.5f));

									CameraPosition cameraPosition = new CameraPosition.Builder()
											.target(latLngPoint)
											.zoom(15) // Sets the zoom
											.build();
							        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
									setView();
									mk.showInfoWindow();
									latLngPointList.add(latLngPoint);
									latLngPoint = null;
								}
								
								size = latLngPointList.size();
								if(size >= 2){
									for(int i = 1;i < size;i++){
										googleMap.addPolyline(new PolylineOptions().add(latLngPointList.get(i-1),latLngPointList.get(i)).width(5).color(Color.GREEN).geodesic(true));
									}
								}

							}else{
								toastStr = caseData.returnStr(TrackingActivity.this, "state", state);
								Toast.makeText(TrackingActivity.this, toastStr, 5000).show();
					        	
								// A non-zero state stops the polling service as well as showing
								// its message.
								stopService(timerService);
							}


						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs even when drawing failed, so the next load still happens.
						getTrackingData();
					}
				}
			}
		});
	    // Draws the first position right after setup, using the model copied in onPostExecute.
	    Message message=UIChangedHandler.obtainMessage();
	    UIChangedHandler.sendMessage(message);
	}


	/**
	 * Title and back button come from the activity layout, while the popup fields come from the
	 * inflated infoWindow, so those lookups need infoWindow set.
	 */
	private void getView() {
		trackingLocationAddressTxt = (TextView)findViewById(R.id.trackingLocationAddress);
		trackingTittleTxt = (TextView)findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);
		popDeviceName = (TextView)infoWindow.findViewById(R.id.popcarstatus_name);
		popDeviceName.setText(appData.getDeviceName());
		popLocationTime = (TextView)infoWindow.findViewById(R.id.popcarstatus_time);
		popSpeed = (TextView)infoWindow.findViewById(R.id.popcarstatus_speed);
		carDetailesBtn = (ImageView)infoWindow.findViewById(R.id.maploc_popcarstatus_btn);
		trackingBackBtn = (ImageView)findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);
	}
	/**
	 * Hides the address bar when the address is empty. The time is read as epoch milliseconds in a
	 * string and left unchanged when blank. Finally the model is stored through AsyncSQL.
	 */
	private void setView() {
		if(trackingMod.Address.equalsIgnoreCase("")){

			trackingLocationAddressTxt.setVisibility(View.GONE);
		}else{
			trackingLocationAddressTxt.setText(trackingMod.Address);
			trackingLocationAddressTxt.setVisibility(View.VISIBLE);
		}
		if( trackingMod.deviceUtcDate.trim().length()>0) {
			// A non-numeric value throws here, and the draw's catch block absorbs it.
			long rTime =  Long.parseLong(trackingMod.deviceUtcDate.trim());
			popLocationTime.setText(dateFormat(new Date(rTime)));
		}
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)+trackingMod.speed+res.getString(R.string.app_unit));
		  new AsyncSQL().execute(0);
	}
    /**
     * Joins every line of the first geocoder match, each followed by a newline; it returns "" when
     * the lookup throws.
     */
    private String  getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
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
    private String dateFormat(Date date){
        // A 12-hour clock with an AM/PM marker, always shown in the Asia/Dubai zone whatever the
        // phone's own zone is.
        SimpleDateFormat FormatTab = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        FormatTab.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        return FormatTab.format(date);
    }
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 59 dp at density 1.5 is 88.5, plus 0.5 gives 89.
        return (int) (dp * scale + 0.5f);
    }

	private LocationListener locationListener;
	private int longitude,latitude;
	/**
	 * Sets locationManager, whose non-null value onResume takes to mean the map was already set
	 * up.
	 */
	private void getLocation() {
		 locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		 Criteria criteria = new Criteria();
		 criteria.setAccuracy(Criteria.ACCURACY_FINE);
		 criteria.setAltitudeRequired(false);
		 criteria.setBearingRequired(false);
		 criteria.setCostAllowed(true);
		 criteria.setPowerRequirement(Criteria.POWER_LOW);
		  provider = LocationManager.NETWORK_PROVIDER;
	}
	private void updateToNewLocation(Location location) {

	    if (location != null) {
	        double latitude  = location.getLatitude();
	        double longitude = location.getLongitude();
	        GeoPoint point = new GeoPoint ((int) latitude * 1000000,    //we will now create a geopoint from the new coordinates
	                (int) longitude * 1000000);
	        Log.i("LocationPoint", latitude+"<=====>"+longitude);
	    }
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
		// Only code 1 is matched; the location button's code 17 falls through with no action.
		switch (requestCode) {
			case 1: {

				// If request is cancelled, the result arrays are empty.

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {

				}
				return;
			}
		}
	}
	/**
	 * True when fine location is granted to this app or to the process calling it.
	 */
	public boolean checkLocationPermission()
	{
		String permission = "android.permission.ACCESS_FINE_LOCATION";
		int res = this.checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	@SuppressLint("MissingPermission")
	@Override
	protected void onResume() {


		// Cleared before polling restarts so updateData can schedule again.
		isPaused = false;
		try {
			// locationManager is still null on the first onResume after onCreate, so that pass
			// skips, and onCreate's own load is the only one.
			if(locationManager !=null){
				startTimeService();
				getTrackingData();
				System.out.println("TrackingActivity --->"+"onResume");
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	/**
	 * Restarts the service without starting a new load.
	 */
	private void onResumeAfterLoad() {
		try {
			if(locationManager !=null){
				startTimeService();
				
				System.out.println("TrackingActivity --->"+"onResume");
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		
		isPaused = true;
		// Drops the pending poll. A load already in flight still reaches updateData, which returns
		// early because isPaused is set.
		handler.removeCallbacksAndMessages(null);
		if(locationManager != null )
			locationManager.removeUpdates(locationListener);
		if (timerService != null)
			stopService(timerService);
		System.out.println("TrackingActivity --->"+"onPause");
		super.onPause();
	}
	@Override
	@SuppressLint("LongLogTag")
	protected void onDestroy() {
		Log.i("TrackingActivity.onDestroy", "");
		if(timerService != null)
			stopService(timerService);
		// The location button sets the field to null after unregistering, so this does not
		// unregister twice.
		if(trackingRecever != null)
			unregisterReceiver(trackingRecever);
		super.onDestroy();
	}

	
	


	/**
	 * Loading has two steps: GetLocationDAL fills its static model, and the task below waits for
	 * its flag before using it.
	 */
	private void getTrackingData() {
		new GetLocationDAL().getDeviceLocData(this,appData.getDeviceID(),appData.getTimeZone(),"Google");

		new checkGetTRackingDataFinished().execute();
	}
	public class checkGetTRackingDataFinished extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// waits until GetLocationDAL has finished loading the tracking data
			while (!GetLocationDAL.isgetTrackingDataFinished){
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Replaces any model set by a broadcast with the freshly loaded one.
			trackingMod = GetLocationDAL.trackingMod;

			// The map is set up once; later polls only redraw the position.
			if (googleMap == null) {
				mapFragment.getMapAsync(TrackingActivity.this);
			} else {
				UIChangedHandler.sendMessage(UIChangedHandler.obtainMessage());
			}

			updateData();
		}
	}
	private void updateData() {
		// One poll pending at a time; none while paused, as onResume starts polling again.
		handler.removeCallbacksAndMessages(null);
		if (isPaused) {
			return;
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				getTrackingData();

			}
		}, 5000);
	}
	/**
	 * Stores one row per user string and device id: a count of 0 inserts it, otherwise the
	 * existing row is updated. Exceptions are printed and dropped.
	 */
	class AsyncSQL extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				if(trackingSQLiteDAL.selTrackingByIDRInt(TrackingActivity.this, userStr,appData.getDeviceID()) == 0){
					trackingSQLiteDAL.addTracking(TrackingActivity.this, trackingMod,appData.getDeviceID(),userStr);
				}else{
					trackingSQLiteDAL.updateTrackingByID(TrackingActivity.this, trackingMod, userStr,appData.getDeviceID());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * Created on the main thread, so handleMessage always runs there, whether the message comes
	 * from a finished load or from a broadcast.
	 */
	class UIChangedHandler extends Handler{
	    @Override     
	    @SuppressLint("WrongConstant")
	    public void handleMessage(Message msg) {
	    	try {
	    		IconId = caseData.returnIconInt(TrackingActivity.this, "icon", "status", trackingMod.icon, trackingMod.status);
		    	if(state==0){
			    	if(latLngPoint == null){
						// Clearing removes the old marker and lines; the lines are rebuilt from
						// the whole list below.
						googleMap.clear();
			    		latLngPoint = new LatLng(Double.parseDouble(trackingMod.latitude),Double.parseDouble(trackingMod.longitude));
			    		Marker mk = googleMap.addMarker(new MarkerOptions().position(latLngPoint)
						 					.icon(BitmapDescriptorFactory.fromResource(IconId))
						 					.infoWindowAnchor(0.5f, 0.5f));

					   CameraPosition cameraPosition = new CameraPosition.Builder()
					      .target(latLngPoint)
					      .zoom(15)                   // Sets the zoom
					      .build();
					   googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					   setView();
					   mk.showInfoWindow();
					   latLngPointList.add(latLngPoint);
					   latLngPoint = null;
				}
			    // Lines are redrawn outside the null check, so they come back after every clear.
			    if(latLngPointList.size() >= 2){
			    	for(int i = 1;i < latLngPointList.size();i++){
			    		googleMap.addPolyline(new PolylineOptions().add(latLngPointList.get(i-1),latLngPointList.get(i)).width(5).color(Color.GREEN).geodesic(true));
			    	}
			    }
			    mProgressDialogDownload.dismiss();
		    }else{
		    	// Converts the non-zero state into its message text.
		    	toastStr = caseData.returnStr(TrackingActivity.this, "state", state);
				Toast.makeText(TrackingActivity.this, toastStr, 5000).show();
	        	
		    	stopService(timerService);
				mProgressDialogDownload.dismiss();
		    }
	}catch (Exception e) {
		e.printStackTrace();
		mProgressDialogDownload.dismiss();
	}

	    }
	}
	@SuppressLint("LongLogTag")
	private void startTimeService() {
		// The receiver is registered only once, but the service gets a new start request on every
		// call.
		if (trackingRecever == null) {
			trackingRecever = new TrackingReceiver();
			registerReceiver(trackingRecever, new IntentFilter("com.lanberix.qattrack.service.action.Tracking"));
		}
		timerService = new Intent(this, TrackingService.class);
		startService(timerService);
    }
	public class TrackingReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.lanberix.qattrack.service.action.Tracking")){
				// A missing extra defaults to 2002, which is non-zero, so the handler shows a
				// toast and stops the service.
				state = intent.getIntExtra("state", 2002);
			    bundle = intent.getExtras();
			    // Assumes the broadcast carries extras with a serialized TrackingModel under this
			    // key.
			    trackingMod = (TrackingModel)bundle.getSerializable("TrackingMod");
				Log.e("trackingMod",""+String.valueOf(trackingMod));
		    	addressStr = bundle.getString("Address");
				Message message=UIChangedHandler.obtainMessage();
		 		UIChangedHandler.sendMessage(message);
			}
		}
	}
	
	

	

}
