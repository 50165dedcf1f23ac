/*
 * Lets the user choose a geofence centre and radius for the current device on a map, then send
 * them. At startup and on reset, AsyncGetLoc waits for GetLocationDAL to load the device's
 * location, and addRedOItem rebuilds the overlays as a red marker plus a circle. Map taps handled
 * by OverItemT swap in a blue marker and circle. The seek bar sets the radius in 100 m steps,
 * MyOverlay draws the circle around geoPointCircle, and confirm sends that centre and radius
 * through AsyncSendGeoFence. Loading and sending share one progress dialog, and all of these parts
 * read the shared fields geoPointCircle, radiusInt and overlayItemCount.
 */
package com.lanberix.qattrack.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.GetLocationDAL;
import com.lanberix.qattrack.logic.SendGeoFenceDAL;
import com.lanberix.qattrack.model.TrackingModel;
import com.lanberix.qattrack.util.AppData;

import java.util.ArrayList;
import java.util.List;

public class GeoFecneMapSet extends MapActivity {

    private Context context;
    private MapView mapView;

    private ImageView backBtn;
    private TextView tittleCenterTxt;
    private TrackingModel trackingModel;
    private SeekBar radiusSeekBar;
    private TextView radiusTxt;
    private Button comfirmBtn;
    private Button resetBtn;

    /**
     * Overlay-list size right after addRedOItem, normally 2: red marker and circle. The seek bar
     * and tap handlers remove entries only when the list has grown past this baseline.
     */
    private int overlayItemCount = 0;
    private Drawable marker;
    private GeoPoint geopoint;
    private int deviceInt;
    /**
     * Seek bar steps. The drawn radius in metres is radiusInt * radiusUnit, so the default 1 shows
     * as 100M.
     */
    private int radiusInt = 1;
    private int radiusUnit = 100;
    /**
     * Geofence centre. Both MyOverlay.draw and AsyncSendGeoFence read it; it stays null until a
     * location loads or the map is tapped.
     */
    private GeoPoint geoPointCircle;
    private ProgressDialog mProgressDialogSend;

    private GetLocationDAL getLoc;
    private SendGeoFenceDAL sendGeoFenceDAL;
    /**
     * Loaded position in decimal degrees, parsed from the TrackingModel strings and turned into
     * microdegrees by addRedOItem.
     */
    private double latDou = 0.0;
    private double lngDou = 0.0;
    /**
     * Time zone
     */
    private String timeZoneStr;
    /**
     * Map controller
     */
    private MapController mapController;
    /**
     * Geo Fence drawable circle
     */
    private MyOverlay myOverlay;
    private AppData appData;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.geofenceset);
        context = GeoFecneMapSet.this;
        appData = (AppData) getApplicationContext();
        trackingModel = new TrackingModel();
        getLoc = new GetLocationDAL();
        sendGeoFenceDAL = new SendGeoFenceDAL();
        // get data
        deviceInt = appData.getDeviceID();
        timeZoneStr = appData.getTimeZone();
        mapView = (MapView) findViewById(R.id.geofenceMapview_google);
        mapView.setBuiltInZoomControls(true);
        mapView.setClickable(true);
        mapView.setEnabled(true);
        mapController = mapView.getController();
        mapController.setZoom(15);
        mapController = mapView.getController();
        myOverlay = new MyOverlay();

        tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
        tittleCenterTxt.setText(R.string.app_geofence);
        tittleCenterTxt.setVisibility(View.VISIBLE);
        backBtn = (ImageView) findViewById(R.id.main_title_button_left);
        backBtn.setImageResource(R.drawable.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radiusSeekBar = (SeekBar) findViewById(R.id.geoFenceSeekBar);
        radiusSeekBar.setProgress(radiusInt);
        radiusTxt = (TextView) findViewById(R.id.geoFence_SeekBar_CurrentTxt);
        radiusTxt.setText(radiusInt * radiusUnit + "M");
        comfirmBtn = (Button) findViewById(R.id.geoFenceComfirmBtn);
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No centre until a location has loaded: there is nothing to send.
                if (geoPointCircle == null) {
                    Toast.makeText(context, "No Data", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog is shown after execute, and its dismissal happens in onPostExecute on
                // the main thread, so it cannot run before this show call.
                new AsyncSendGeoFence().execute(0);
                mProgressDialogSend.show();
            }
        });
        resetBtn = (Button) findViewById(R.id.geoFenceResetBtn);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncGetLoc().execute(0);
                mProgressDialogSend.show();
            }
        });
        // add buttons
        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();
        myOverlay = new MyOverlay();

        // execute runs onPreExecute at once, but onPostExecute only runs later on the main thread,
        // so the dialog created just below exists when it is dismissed.
        new AsyncGetLoc().execute(0);

        mProgressDialogSend = new ProgressDialog(context, R.style.MyThemeDialog);
        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogSend.setIndeterminateDrawable(fadingCircle);
        mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
        mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogSend.setCancelable(false);
        mProgressDialogSend.show();

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 3 gives a 300M label and a 300 m circle on the next redraw.
                radiusInt = progress;
                // With size 2 (no tap yet) nothing is removed and a circle entry is added, giving
                // 3. Later changes remove the last entry and add it back, so the list stops
                // growing. After a tap the size is 4, and the same step swaps the trailing circle.
                if (mapView.getOverlays().size() > overlayItemCount && mapView.getOverlays().size() > 2) {
                    mapView.getOverlays().remove(mapView.getOverlays().size() - 1);
                    mapView.invalidate();
                }
                mapView.getOverlays().add(myOverlay);
                mapView.invalidate();
                radiusTxt.setText(radiusInt * radiusUnit + "M");
            }
        });
    }

    private void addRedOItem() {
        // Clearing drops any blue marker from earlier taps. That is why overlayItemCount is reset
        // at the end.
        mapView.getOverlays().clear();
        // Degrees are scaled to integer microdegrees, e.g. 22.543210 becomes 22543210, and the
        // cast drops any further digits.
        geopoint = new GeoPoint((int) (latDou * 1E6), (int) (lngDou * 1E6));
        // The loaded position becomes the geofence centre, so confirm can send without a tap.
        geoPointCircle = geopoint;
        marker = getResources().getDrawable(R.drawable.iconmarka_red);
        mapView.getOverlays().add(new OverItemT(marker, this, geopoint, null));
        // add our geofence circle
        mapView.getOverlays().add(myOverlay);
        mapController.setCenter(geopoint);
        mapController.animateTo(geopoint);
        overlayItemCount = mapView.getOverlays().size();
    }

    /**
     * SendGeoFence
     */
    class AsyncSendGeoFence extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // Microdegrees go back to degree strings, e.g. 22543210 becomes "22.54321".
            String latitudeStr = (geoPointCircle.getLatitudeE6() / 1E6) + "";
            String longitudeStr = (geoPointCircle.getLongitudeE6() / 1E6) + "";
            // The radius sent is the raw seek bar step, not the metre value drawn and shown in the
            // label.
            sendGeoFenceDAL.sendGeoFence(context, deviceInt, latitudeStr, longitudeStr, radiusInt);
            return sendGeoFenceDAL.returnStateStr(context);
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // The toast shows whatever status string the DAL returned.
                Toast.makeText(context, s, 5000).show();
                mProgressDialogSend.dismiss();

            } catch (Exception e) {
                Toast.makeText(context, "Wrong", 5000).show();
                mProgressDialogSend.dismiss();
            }
        }
    }

    /**
     * This asynctask is for getting the location
     */
    class AsyncGetLoc extends AsyncTask<Integer, Integer, TrackingModel> {
        @Override
        protected void onPreExecute() {
            // GetLocationDAL builds a dialog and its own AsyncTask, so it starts on the main thread;
            // its result lands in GetLocationDAL.trackingMod when it raises the finished flag.
            GetLocationDAL.isgetTrackingDataFinished = false;
            getLoc.getDeviceLocData(context, deviceInt, timeZoneStr, "Baidu");
        }

        @Override
        protected TrackingModel doInBackground(Integer... params) {
            // Polls every 50 ms until GetLocationDAL raises its flag. There is no time limit, so
            // the task waits as long as the flag stays false.
            while (!GetLocationDAL.isgetTrackingDataFinished) {
                SystemClock.sleep(50);
            }
            trackingModel = GetLocationDAL.trackingMod;

            return trackingModel;

        }

        @Override
        protected void onPostExecute(TrackingModel t) {
            try {
                // getValue
                latDou = Double.parseDouble(t.latitude);
                lngDou = Double.parseDouble(t.longitude);
                addRedOItem();
                mProgressDialogSend.dismiss();

            } catch (Exception e) {
                Toast.makeText(context, "No Data", 5000).show();
                mProgressDialogSend.dismiss();
            }
        }
    }

    /**
     * Item overlay holding exactly one marker at one point; a new instance is created for each
     * marker placed.
     */
    private class OverItemT extends ItemizedOverlay<OverlayItem> {
        private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

        public OverItemT(Drawable marker, Context context, GeoPoint p,
                         String title) {
            // boundCenterBottom anchors the marker image so its bottom centre sits on the point.
            super(boundCenterBottom(marker));

            mGeoList.add(new OverlayItem(p, title, null));

            // populate must run after the list is filled, because it reads items through size and
            // createItem.
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return mGeoList.get(i);
        }

        @Override
        public int size() {

            return mGeoList.size();
        }

        @Override
        public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
            Log.e("ItemizedOverlayDemo", "enter onSnapToItem()!");
            // Returning false means the map never snaps to this marker.
            return false;
        }

        @Override
        protected boolean onTap(int index) {
            Log.i("mapView.getOverlays()", mapView.getOverlays().size() + "");
            // Example: after a load the size is 4 once a blue pair exists, so the previous blue
            // marker and circle, the last two entries, are removed. This leaves the red marker and
            // its circle, which are at least 4 and above the baseline of 2.
            if (mapView.getOverlays().size() > overlayItemCount && mapView.getOverlays().size() > 3) {
                mapView.getOverlays().remove(mapView.getOverlays().size() - 1);
                mapView.getOverlays().remove(mapView.getOverlays().size() - 1);
                mapView.invalidate();
            }
            marker = getResources().getDrawable(R.drawable.iconmarka_blue);
            // A tap on a marker moves the geofence centre onto that marker's point and recentres
            // the map there.
            geoPointCircle = mGeoList.get(index).getPoint();
            mapView.getOverlays().add(new OverItemT(marker, GeoFecneMapSet.this, geoPointCircle, null));
            mapView.getOverlays().add(myOverlay);
            mapController.setCenter(geoPointCircle);
            mapController.animateTo(geoPointCircle);
            Log.i("mapView.getOverlays()", mapView.getOverlays().size() + "");
            return true;
        }

        @Override
        public boolean onTap(GeoPoint p, MapView mapView) {
            Log.i(" Loc ", "p.Lat:" + p.getLatitudeE6() + "<=================>p.Lng:" + p.getLongitudeE6());
            // Any map tap enables the seek bar, so the radius can be adjusted for the new centre.
            radiusSeekBar.setEnabled(true);
            // Same replacement as for item taps: a second tap turns 4 entries into 2, then back
            // into 4 with the new blue marker and circle.
            if (mapView.getOverlays().size() > overlayItemCount && mapView.getOverlays().size() > 3) {
                mapView.getOverlays().remove(mapView.getOverlays().size() - 1);
                mapView.getOverlays().remove(mapView.getOverlays().size() - 1);
                mapView.invalidate();
            }
            marker = getResources().getDrawable(R.drawable.iconmarka_blue);
            // Every map tap that reaches this overlay moves the centre, whether or not it hits a
            // marker.
            geoPointCircle = p;
            mapView.getOverlays().add(new OverItemT(marker, GeoFecneMapSet.this, geoPointCircle, null));
            // add circle
            mapView.getOverlays().add(myOverlay);
            // The base class decides the return value and handles taps that land on a marker.
            return super.onTap(p, mapView);
        }
    }

    private class MyOverlay extends Overlay {
        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            super.draw(canvas, mapView, shadow);

            // A new Paint is built on each draw call: a blue 3 px outline with no fill.
            Paint mPaint = new Paint();
            mPaint.setColor(Color.BLUE);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeWidth(3);

            Projection projection = mapView.getProjection();
            Point point = new Point();
            projection.toPixels(geoPointCircle, point);
            // metersToEquatorPixels scales metres at the equator for the current zoom, so radius 3
            // draws a 300 m circle centred on geoPointCircle's screen position.
            canvas.drawCircle(point.x, point.y, projection.metersToEquatorPixels(radiusInt * radiusUnit), mPaint);
        }
    }

    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this method; this screen shows no route.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
