/*
 * Shows the user's tracked devices as markers on a Google map, with one shared info window that
 * describes the selected device. onCreate sets up the buttons and asks for the map, and onMapReady
 * then builds the info window, the location listener and the detail-button listeners, and starts
 * thingworxGetAllDevices. That task fetches JSON off the main thread. Its onPostExecute parses the
 * JSON with returnDeviceList, places markers through drawPoint and centres on the first device
 * with showPopW. LatLngList, MarkList and inLocationList grow in step, so the shared index mCount
 * names the same device in each. getLocation picks a location provider, and onPause and onResume
 * stop and restart location updates.
 */
package com.lanberix.qattrack.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.google.android.maps.GeoPoint;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.DeviceDAL;
import com.lanberix.qattrack.logic.DeviceSQLiteDAL;
import com.lanberix.qattrack.model.DeviceStatusModel;
import com.lanberix.qattrack.model.DeviceStatusSEModel;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;
import com.lanberix.qattrack.util.MapWrapperLayout;
import com.lanberix.qattrack.util.MyPoi;
import com.lanberix.qattrack.util.OnInfoWindowElemTouchListener;

import io.nlopez.clusterer.Cluster;
import io.nlopez.clusterer.Clusterer;
import io.nlopez.clusterer.MarkerAnimation;
import io.nlopez.clusterer.OnPaintingClusterListener;
import io.nlopez.clusterer.OnPaintingClusterableMarkerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapLocationActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Index of the selected device in LatLngList, MarkList and inLocationList; the previous/next
     * buttons, the info-window adapter and the detail listeners all read or write it.
     */
    private int mCount = 0;
    private boolean isAll = false;
    private Context context;
    private Resources res;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private GeoPoint geoPoint;
    private int latitude;
    private int longitude;
    private String provider;
    private MapWrapperLayout mapWrapperLayout;
    private ViewGroup infoWindow;
    private MapFragment mapFragment;
    private ImageView forwardBtn;
    private ImageView backwardBtn;
    private ImageView changeMapTypeBtn;         //更換地圖類型
    private ImageView getNowLocationBtn;
    private View mPopupW;
    private GoogleMap googleMap;
    private Location mylastknowlocation;
    private TextView carsMonitor_tittleTxt;
    private TextView statusTxt;                         //即時狀態TV
    private TextView nameTxt;                           //名稱TV
    private TextView accTxt;                               //引擎狀態TV
    private ImageView detailBtn;
    private List<LatLng> LatLngList;
    private List<Marker> MarkList;
    /**
     * Replaced by a new list on each parse in returnDeviceList; holds every row, including rows
     * whose coordinates drawPoint later skips.
     */
    private ArrayList<DeviceStatusModel> locationList;
    /**
     * Only the devices that drawPoint actually placed, in marker order, so mCount indexes it the
     * same way it indexes MarkList.
     */
    private ArrayList<DeviceStatusModel> inLocationList;
    private ArrayList<DeviceStatusSEModel> locationSEList;
    private DeviceDAL deviceDAL;
    private DeviceSQLiteDAL deviceSQLiteDAL;
    private CaseData caseData;
    private int userIdInt;
    private int typeIdInt;
    private AppData appData;
    private ProgressDialog mProgressDialogLoading;
    private boolean setSatellite = false;
    private String userStr;
    private OnInfoWindowElemTouchListener detailBtnListener;
    private OnInfoWindowElemTouchListener carDetailesBtnListener;
    Clusterer<MyPoi> clusterer;
    /**
     * One point per placed marker, rebuilt by drawPoint; initClusterer reads it, so drawPoint must
     * run first.
     */
    private List<MyPoi> pointsOfInterest;
    /**
     * Toggle state of getNowLocationBtn: true while the camera shows the phone's own position,
     * false while it follows the selected device.
     */
    private boolean getManLocation = false;
    private int IconId;

    // activity 建置事件: 初始化 activity, 例如顯示一個使用者 interface
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);

        // Request code 1 is the one onRequestPermissionsResult switches on.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        context = this;

        caseData = new CaseData();
        // These lists are created before any data arrives, so the button handlers can call isEmpty
        // without hitting a null reference.
        LatLngList = new ArrayList<LatLng>();
        MarkList = new ArrayList<Marker>();
        inLocationList = new ArrayList<DeviceStatusModel>();
        appData = (AppData) getApplication();
        res = getResources();

        typeIdInt = appData.getLoginType();          //哪一種使用者登入 (0使用帳號登入 1使用裝置登入)

        // Non-cancelable spinner shared with thingworxGetAllDevices, which shows it before the
        // fetch and dismisses it after the fetch on both the success and the exception path.
        mProgressDialogLoading = new ProgressDialog(this, R.style.MyThemeDialog);
        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
        mProgressDialogLoading.setMessage(this.getResources().getText(R.string.list_loading));
        mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogLoading.setCancelable(false);

        //找到地圖所放置的位置
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap);
        mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);

        // onMapReady runs later on the main thread; googleMap, the info-window views and
        // locationManager are set only there.
        mapFragment.getMapAsync(this);

        //按下上一台按鈕後
        forwardBtn = (ImageView) findViewById(R.id.forwardBtn);
        forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back with wraparound: with 3 cars, mCount goes 2, 1, 0, then 2 again. With
                // 1 car it stays at 0, and with no cars (or none loaded yet) nothing happens.
                if (LatLngList.isEmpty()) {
                    return;
                }
                if (mCount != 0) {            //使用mCount判斷車子顯示到哪一台車,如果大於0將mCount-1
                    mCount = mCount - 1;
                } else {
                    if (LatLngList.size() > 1) {
                        mCount = LatLngList.size() - 1;       //若LatLngList大於1表示有兩台以上車,顯示LatLngList的最後一筆至地圖
                    } else {
                        mCount = 0;                                //如果非上述情況mCount指定給0
                    }
                }
                showPopW(LatLngList.get(mCount));
                setView(mCount);
            }
        });

        //按下下一台按鈕後
        backwardBtn = (ImageView) findViewById(R.id.backwardBtn);
        // Steps forward with wraparound: with 3 cars, mCount goes 0, 1, 2, then 0 again. With 1
        // car it stays at 0, and with none loaded nothing happens.
        backwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LatLngList.isEmpty()) {
                    return;
                }
                if (LatLngList.size() > 1) {                             //有幾台車
                    if (mCount == LatLngList.size() - 1) {       //有幾台車 == 到最後一台，顯示完跳顯示到第一台
                        mCount = 0;
                    } else {
                        mCount = mCount + 1;
                    }
                } else {
                    mCount = 0;
                }
                showPopW(LatLngList.get(mCount));
                setView(mCount);
            }
        });

        changeMapTypeBtn = (ImageView) findViewById(R.id.changeMapTypeBtn);
        //按下衛星地圖按鈕後
        changeMapTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between hybrid (satellite with labels) and normal; both branches set the
                // same button image, so only the map shows the change.
                if (setSatellite == false) {
                    setSatellite = true;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    changeMapTypeBtn.setImageResource(R.drawable.maptype);
                } else {
                    setSatellite = false;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    changeMapTypeBtn.setImageResource(R.drawable.maptype);
                }

            }
        });

        // Its click listener is attached in onMapReady, since the handler needs locationManager,
        // provider and googleMap.
        getNowLocationBtn = (ImageView) findViewById(R.id.getLocationBtn);

    }

    /**
     * 將dp轉成px，用于处理不同分辨率的情況
     *
     * @param context
     * @param dp
     * @return
     */
    public static int getPixelsFromDp(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 59 dp at
        // density 1.5 gives 88.5 + 0.5 = 89 px.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
            default:
                break;
        }
    }

    // check if app have permission to use gps
    public boolean checkLocationPermission() {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        // Returns PERMISSION_GRANTED or PERMISSION_DENIED, and only fine location is tested here.
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void initClusterer() {
        // Builds the clusterer from pointsOfInterest and hides the individual markers. After that,
        // the camera listener switches between grouped markers below zoom 10 and the individual
        // markers at zoom 10 or more.
        clusterer = new Clusterer<MyPoi>(this, googleMap);
        clusterer.addAll(pointsOfInterest);
        // Matches the 10.0 threshold in the camera listener below, so grouping stops at the same
        // zoom where the individual markers reappear.
        clusterer.setMaxZoomScale(10.0f);
        clusterer.setAnimationEnabled(true);
        clusterer.setMarkerAnimation(new MarkerAnimation() {
            @Override
            public void animateMarker(Marker marker, float alpha) {
                marker.setAlpha(alpha);
            }
        });
        // Hides the markers from drawPoint so that only the clusterer's markers show until the
        // camera reaches zoom 10.
        for (int i = 0; i < MarkList.size(); i++) {
            MarkList.get(i).setVisible(false);
        }
        clusterer.setOnCameraChangeListener(new Clusterer.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                float zoomSize = position.zoom;
                // At zoom 12 every device marker is shown and the clusterer is emptied; at zoom 8
                // the markers are hidden, all points are added back and forceUpdate redraws the
                // groups.
                if (zoomSize >= 10.0f) {
                    for (int i = 0; i < MarkList.size(); i++) {
                        MarkList.get(i).setVisible(true);
                    }
                    clusterer.clear();
                } else {
                    for (int i = 0; i < MarkList.size(); i++) {
                        MarkList.get(i).setVisible(false);
                    }
                    clusterer.clear();
                    // Refills from pointsOfInterest after the clear above, so each zoom-out
                    // regroups the full set of devices.
                    clusterer.addAll(pointsOfInterest);
                    clusterer.forceUpdate();
                }
            }
        });
        clusterer.setClustererListener(new Clusterer.ClustererClickListener<MyPoi>() {
            @Override
            public void markerClicked(MyPoi point) {
                Log.e("Clusterer", "marker clicked");
            }

            @Override
            public void clusterClicked(Cluster cluster) {
                Log.e("Clusterer", "cluster clicked");
            }
        });
        clusterer.setOnPaintingMarkerListener(new OnPaintingClusterableMarkerListener<MyPoi>() {

            @Override
            public MarkerOptions onCreateMarkerOptions(MyPoi poi) {
                return new MarkerOptions().position(poi.getPosition())
                        .title(poi.getName())
                        .snippet(poi.getDescription());
            }

            @Override
            public void onMarkerCreated(Marker marker, MyPoi clusterable) {
                // If you need to do something else with the markers that Clusterer creates.
            }
        });
        clusterer.setOnPaintingClusterListener(new OnPaintingClusterListener<MyPoi>() {

            @Override
            public MarkerOptions onCreateClusterMarkerOptions(Cluster<MyPoi> cluster) {
                // The cluster marker's title and drawn icon both carry the number of grouped
                // points taken from getWeight.
                return new MarkerOptions()
                        .title("Clustering " + cluster.getWeight() + " items")
                        .position(cluster.getCenter())
                        .icon(BitmapDescriptorFactory.fromBitmap(getClusteredLabel(cluster.getWeight(), MapLocationActivity.this)));
            }

            @Override
            public void onMarkerCreated(Marker marker, Cluster<MyPoi> cluster) {
                // If you need to do something else with the markers that Clusterer creates.
            }
        });
    }

    /**
     * Draws the cluster count in bold black at the centre of the cluster_icon image. Text size is
     * 16 dp, and the baseline sits a third of the text size below the middle so the digits look
     * centred: at density 2 the text is 32 px and the baseline is about 10.7 px below the centre.
     */
    private Bitmap getClusteredLabel(Integer clusteredText, Context context) {
        final Resources res = getResources();
        final float scale = res.getDisplayMetrics().density;

        // Bitmaps decoded from resources are immutable and a Canvas needs a mutable bitmap, so a
        // mutable ARGB_8888 copy is drawn on.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.cluster_icon).copy(Bitmap.Config.ARGB_8888, true);

        android.graphics.Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16 * scale);
        canvas.drawText(String.valueOf(clusteredText.toString()), icon.getWidth() / 2, icon.getHeight() / 2 + (paint.getTextSize() / 3), paint);

        return icon;
    }

    private void getLocation() {

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // With enabledOnly true, the provider must be switched on; when none is, null comes back.
        provider = locationManager.getBestProvider(criteria, true);

        if (provider == null) {
            // An empty string stands in for no provider, so later equals checks work without a
            // null test.
            provider = "";
        }

    }

    //讓抓到的經緯度座標依序放入LatLngList List中
    private ArrayList<DeviceStatusModel> getLocationList(String userIDStr) {
        try {
            // The task runs asynchronously, and markers appear only in its onPostExecute; the
            // value returned below is whatever the field holds at call time, and onMapReady does
            // not use it.
            new thingworxGetAllDevices().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return locationList;
    }

    private void drawPoint(ArrayList<DeviceStatusModel> locationList) {

        int locationCount = locationList.size();
        pointsOfInterest = new ArrayList<MyPoi>();
        for (int i = 0; i < locationCount; i++) {
            // Skips rows whose latitude or longitude text is exactly "0.0" or "-1.0". The test
            // compares strings, so text such as "0" or "0.00" is not skipped, and the row then
            // goes to parseDouble.
            if (locationList.get(i).lat.equals("0.0") || locationList.get(i).lng.equals("0.0") || locationList.get(i).lat.equals("-1.0") || locationList.get(i).lng.equals("-1.0")) {
            } else {
                // Marker image resource chosen from the row's icon name and status.
                IconId = caseData.returnIconInt(this, "icon", "status", locationList.get(i).icon, locationList.get(i).status);
                // Every kept row is appended to LatLngList, inLocationList, MarkList and
                // pointsOfInterest in the same order. With rows [A at 0.0, B, C], B gets index 0
                // and C index 1 in all four lists, which differs from their positions in
                // locationList.
                LatLngList.add(new LatLng(Double.parseDouble(locationList.get(i).lat), Double.parseDouble(locationList.get(i).lng)));
                inLocationList.add(locationList.get(i));
                // Anchoring the info window at 0.5, 0.5 places it over the centre of the marker
                // icon.
                Marker myMarker = googleMap.addMarker(new MarkerOptions().
                        position(new LatLng(Double.parseDouble(locationList.get(i).lat), Double.parseDouble(locationList.get(i).lng)))
                        .icon(BitmapDescriptorFactory.fromResource(IconId)).infoWindowAnchor(0.5f, 0.5f));
                MarkList.add(myMarker);

                // Name and description are empty, so the clusterer's individual markers carry
                // empty title and snippet.
                MyPoi poi = new MyPoi(new LatLng(Double.parseDouble(locationList.get(i).lat), Double.parseDouble(locationList.get(i).lng)), "", "");
                pointsOfInterest.add(poi);
            }
        }
    }

    //進地圖後跳出
    private void showPopW(LatLng myLatLng) {

        // Callers pass LatLngList.get(mCount), so the text views, the camera target and the opened
        // info window all describe the same device.
        setView(mCount);

        // Zoom 8 is below the clusterer threshold of 10, though drawPoint's markers stay visible
        // unless initClusterer has run.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(myLatLng).zoom(8).build();

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // showInfoWindow makes the map call the adapter's getInfoWindow, which matches the marker,
        // sets mCount to its index and calls setView again.
        MarkList.get(mCount).showInfoWindow();
    }

    //設定要抓取填入TV的內容
    private void setView(int count) {
        // count must be a valid index into inLocationList, or get throws
        // IndexOutOfBoundsException.
        nameTxt.setText(inLocationList.get(count).name);                                                                                                            //車輛名

        accTxt.setText(res.getString(R.string.acc_statue)+caseData.returnStr(this, "acc", inLocationList.get(count).acc));

        // The ACC text is filled in but then hidden, so only the name and status show in the
        // window.
        accTxt.setVisibility(View.GONE);
        String carstatusStr = caseData.returnStr(this, "status", inLocationList.get(count).status);
        statusTxt.setText(carstatusStr);
    }

    //用findViewById找到要動態增加文字的TV
    private void getView() {
        // Must run after infoWindow is inflated in onMapReady: the name, ACC and status views and
        // detailBtn live inside it, while the title view is in the activity layout.
        carsMonitor_tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        // 設定 mainpage navigationbar
        carsMonitor_tittleTxt.setVisibility(View.VISIBLE);
        carsMonitor_tittleTxt.setText(R.string.app_carsmonitorTittle);
        nameTxt = (TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_name);
        accTxt = (TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_acc);
        statusTxt = (TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_status);
        detailBtn = (ImageView) infoWindow.findViewById(R.id.maploc_popcarstatus_btn);
    }

    // 在 GoogleMap 物件可使用之後會被呼叫
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        // 將地圖繪製到指定的視圖下，并将Infowindow设置成我们布局的内容
        mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));

        // One view is inflated once and reused for every marker, so its text views hold whatever
        // setView last wrote.
        infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.maplocation_popwindowlayout_basic, null);
        getView();

        // 获取地理位置管理器
        getLocation();

        // When getInfoWindow returns a view, the map uses it as the whole window and
        // getInfoContents is not used.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                return null;

            }

            @Override
            public View getInfoWindow(final Marker marker) {
                // Setting up the infoWindow with current's marker info
                try {
                    // Tells both touch listeners which marker the button now belongs to. Any
                    // exception is printed and the window view is still returned.
                    detailBtnListener.setMarker(marker);
                    carDetailesBtnListener.setMarker(marker);

                    mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);

                    // Compares against every marker without stopping early; marker ids are unique,
                    // so at most one index matches.
                    for (int i = 0; i < MarkList.size(); i++) {
                        // Matches the touched marker to its device by marker id, and the MarkList
                        // position doubles as the inLocationList index for setView and mCount.
                        if (marker.getId().toString().equals(MarkList.get(i).getId().toString())) {
                            mCount = i;
                            setView(i);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return infoWindow;
            }
        });

        // Showing Zoom controls
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // Stores each new fix in mylastknowlocation and logs it. It is registered in onResume and
        // by the current-location button, and removed in onPause.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    // 記錄 Latitude 及 Longitude 到 log
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    mylastknowlocation = location;
                    Log.i("maplovation", "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00c2\u00b5\u00c4\u00b6\u00ef\u00bf\u00bd\u00ce\u00bb\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ce\u00aa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd" + lat + "  " + lng);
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



        // Both detail listeners pick the device by mCount. On account login (typeIdInt 0) they
        // store that device's id and name in AppData before the new screen starts; on device login
        // AppData keeps its existing device.
        carDetailesBtnListener = new OnInfoWindowElemTouchListener(detailBtn,
                this.getResources().getDrawable(R.drawable.detailes),
                this.getResources().getDrawable(R.drawable.detailes)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // Here we can perform some action triggered after clicking the button
                if (typeIdInt == 0) {
                    appData.setDeviceID(inLocationList.get(mCount).id);
                    appData.setDeviceName(inLocationList.get(mCount).name);
                }

                //Switch to Detail Page
                Intent detailby_cars = new Intent(MapLocationActivity.this, DeviceDetailActivity.class);
                startActivity(detailby_cars);

            }
        };

        // A View holds one touch listener, so the call at the end of this block replaces this one;
        // touching detailBtn then opens TrackingTabhostActivity, while both listeners still get
        // setMarker in getInfoWindow.
        detailBtn.setOnTouchListener(carDetailesBtnListener);

        detailBtnListener = new OnInfoWindowElemTouchListener(detailBtn,
                this.getResources().getDrawable(R.drawable.detail),
                this.getResources().getDrawable(R.drawable.detail)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // Here we can perform some action triggered after clicking the button
                if (typeIdInt == 0) {
                    appData.setDeviceID(inLocationList.get(mCount).id);
                    appData.setDeviceName(inLocationList.get(mCount).name);
                }

                //Switch to Detail Page
                Intent detail = new Intent(MapLocationActivity.this, TrackingTabhostActivity.class);
                startActivity(detail);

            }
        };

        detailBtn.setOnTouchListener(detailBtnListener);

        getNowLocationBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"MissingPermission", "WrongConstant"})
            @Override
            public void onClick(View view) {
                // The icon is set from the state before the flip: switching to the phone's
                // position shows carlocation, and switching back shows manlocation.
                if(getManLocation){
                    getNowLocationBtn.setImageResource(R.drawable.manlocation);
                }else {
                    getNowLocationBtn.setImageResource(R.drawable.carlocation);
                }
                getManLocation = !getManLocation;

                // Both fine and coarse permission are needed. Otherwise they are requested with
                // code 17 and this press does nothing else, though getManLocation has already
                // flipped.
                if (ContextCompat.checkSelfPermission(MapLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(MapLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    if(getManLocation){
                        // Asks for updates every 3 seconds or 1 metre, then uses the last cached
                        // fix at once instead of waiting for the first update.
                        // With location off there is no provider ("") to ask for updates.
                        if (!provider.equals("")) {
                            locationManager.requestLocationUpdates(provider, 3 * 1000, 1, locationListener);
                        }

                        // The last cached fix from the chosen provider is used first, with the
                        // network provider's cached fix as a fallback.
                        mylastknowlocation = locationManager.getLastKnownLocation(provider);

                        if(mylastknowlocation == null){
                            mylastknowlocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }

                        if(mylastknowlocation != null) {

                            // Each press that finds a fix adds a new manlocation marker centred on
                            // it; zoom 15 is closer than the zoom 8 that showPopW uses for
                            // devices.
                            googleMap.addMarker(new MarkerOptions().position(new LatLng(mylastknowlocation.getLatitude(), mylastknowlocation.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.manlocation)).anchor(0.5f, 0.5f));

                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(mylastknowlocation.getLatitude(), mylastknowlocation.getLongitude())).zoom(15).build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }else {
                            Toast.makeText(MapLocationActivity.this , R.string.warming_location , 3000).show();
                        }
                    }else {
                        //回到目前車輛
                        if (!LatLngList.isEmpty()) {
                            // Returns to the device last chosen through mCount; nothing happens if
                            // no device was placed.
                            showPopW(LatLngList.get(mCount));
                            setView(mCount);
                        }
                    }

                }else {
                    ActivityCompat.requestPermissions(MapLocationActivity.this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION ,Manifest.permission.ACCESS_COARSE_LOCATION },17);
                }
            }
        });

        try {
            deviceSQLiteDAL = new DeviceSQLiteDAL();

            if (typeIdInt == 0) {
                //設置user的ID
                userIdInt = appData.getUserID();
            } else {
                //設置device的ID
                userIdInt = appData.getDeviceID();
            }
            // The id is followed by the login-type digit: user 25 on account login gives "250",
            // and device 25 on device login gives "251". AsyncSQL uses this key for the SQLite
            // rows.
            userStr = userIdInt + "" + typeIdInt;
            getLocationList(userStr);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    // 即將切換到其他 activity 時被呼叫
    @Override
    protected void onPause() {
        // 如果有取得過 GPS 資訊
        try {
            // locationManager is set only in onMapReady, so it is null if the map never became
            // ready.
            if (locationManager != null) {
                // 停止接收 GPS 資訊
                locationManager.removeUpdates(locationListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    // 切換回此 activity 時被呼叫
    @Override
    protected void onResume() {

        try {
            // 如果有取得過 GPS 資訊
            boolean isLocationPermissionOK = this.checkLocationPermission();
            // Updates are requested every 30 ms at any distance, a far faster rate than the 3 s or
            // 1 m that the location button asks for.
            if (locationManager != null && isLocationPermissionOK == true) {
                // 啟動接收 GPS 資訊
                locationManager.requestLocationUpdates(provider, 30, 0,
                        this.locationListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * Expects a JSON object with a "rows" array. Each row needs id, name, car, icon, groupID,
     * latitude and longitude, and a null status or acc becomes 0. A JSONException is printed and
     * the list built so far is returned. If parsing fails before the list is created, the field's
     * earlier value comes back.
     */
    private ArrayList<DeviceStatusModel> returnDeviceList(String jsonString) {

        try {
            //將回傳jsonObj轉換成Jsonarray
            JSONObject jsonObj = new JSONObject(jsonString);            //回傳資料
            JSONArray jsonArray = jsonObj.getJSONArray("rows");
            locationList = new ArrayList<DeviceStatusModel>();
            if (jsonArray.length() != 0) {
                JSONObject jsonData = null;
                //抓取資料寫入Array
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonData = jsonArray.getJSONObject(i);    //讀數資料
                    DeviceStatusModel deviceStatus = new DeviceStatusModel();

                    deviceStatus.id = jsonData.getInt("id");                       //車輛id
                    deviceStatus.name = jsonData.getString("name");            //車輛名
                    deviceStatus.car = jsonData.getString("car");              //車牌碼
                    if (jsonData.isNull("status")) {
                        deviceStatus.status = 0;
                    } else {
                        deviceStatus.status = jsonData.getInt("status");               //狀態
                    }
                    deviceStatus.icon = jsonData.getString("icon");           //車輛圖示
                    deviceStatus.groupID = jsonData.getInt("groupID");         //車輛群組

                    // Coordinates stay as strings here; drawPoint filters them as text and parses
                    // them to doubles.
                    deviceStatus.lat = jsonData.getString("latitude");               //車輛座標latitude
                    deviceStatus.lng = jsonData.getString("longitude");              //車輛座標longitude

                    if (jsonData.isNull("acc")) {
                        deviceStatus.acc = 0;
                    } else {
                        deviceStatus.acc = jsonData.getInt("acc");                 //車輛acc是否開啟
                    }

                    Log.v("deviceStatus.carstatus", deviceStatus.carstatus + "");
                    locationList.add(deviceStatus);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationList;
    }

    /**
     * Runs only for one exact action string. It fetches the SE list and rewrites the SQLite rows
     * for userStr only when the fetched count equals the stored count. It returns 0 on success and
     * 1 on any exception, and onPostExecute does nothing different for either result.
     */
    class AsyncSQL extends AsyncTask<String, Integer, Integer> {

        protected Integer doInBackground(String... params) {

            try {
                if (params[0].equals("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.MapLocation")) {
                    locationSEList = new ArrayList<>();
                    locationSEList = deviceDAL.returnDeviceSEList();
                    int locationCount = deviceSQLiteDAL.selDeviceByUserStrRInt(context, userStr);

                    // A count mismatch skips every update and leaves the stored rows as they were.
                    if (locationSEList.size() == locationCount) {
                        for (int i = 0; i < locationSEList.size(); i++) {
                            deviceSQLiteDAL.updateDevicesByDeviceIDAll(context, locationSEList.get(i), userStr);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                return 1;
            }
            return 0;
        }

        protected void onPostExecute(Integer result) {
            switch (result) {
                case 0:
                    break;


                case 1:
                    break;

            }

            super.onPostExecute(result);
        }
    }

    /**
     * Fetches all devices for the account saved under "userAccount" in the MY_GPS_UserInfo
     * preferences, or an empty id if none is saved. The work runs off the main thread and the
     * drawing happens back on it.
     */
    private class thingworxGetAllDevices extends AsyncTask<Void , Void , StringBuilder>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                mProgressDialogLoading.show();
        }

        @Override
        protected StringBuilder doInBackground(Void... voids) {
            String userId = getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE)
                    .getString("userAccount", "");
            ThingWorx twx = new ThingWorx();
            // Stays null if the API call throws, which onPostExecute then handles through its
            // catch.
            StringBuilder result = null;

            try {
                result = twx.getAllDevicesApi(MapLocationActivity.this, userId);
            }catch (Exception e){
                e.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            super.onPostExecute(result);

            try {
                // A null result throws here, and an empty device list makes LatLngList.get throw.
                // Either way the catch dismisses the dialog. googleMap is already set, because the
                // task is started from onMapReady.
                drawPoint(returnDeviceList(result.toString()));
                // mCount is still 0 on the first load, so the first placed device is shown.
                showPopW(LatLngList.get(mCount));
                mProgressDialogLoading.dismiss();
            }catch (Exception e){
                e.printStackTrace();
                // 失敗時也關閉不可取消的讀取對話框
                mProgressDialogLoading.dismiss();
            }

        }
    }

}
