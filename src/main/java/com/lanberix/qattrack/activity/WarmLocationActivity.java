/*
 * Shows the location of one record on a Google map, with its looked-up address. onCreate reads the
 * "ExceptionID" extra, prepares the map at zoom 15 and a non-cancellable progress dialog, then
 * starts AsyncGetData. In the background the task fetches a "lat,lon" string through
 * GetWarmLocationDAL and passes those parts to GetAddressDAL. On the UI thread it either drops a
 * single red marker and shows the address, or shows a no-location toast.
 */
package com.lanberix.qattrack.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.GetAddressDAL;
import com.lanberix.qattrack.logic.GetWarmLocationDAL;
import com.lanberix.qattrack.util.AppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WarmLocationActivity extends MapActivity {
	private ImageView warmLocationBackBtn;
	private TextView tittleTxt,warmLocationAddressTxt;
	
	private ProgressDialog mProgressDialogDownload;
	
	private MapView mapView;
    private MapController mapController;	
    private GeoPoint geoPoint;
    private Drawable marker;
    
    private int exceptionId;
    private GetWarmLocationDAL getWarmLocationDAL;
    private GetAddressDAL getAddressDAL;
    private String resultStr;
    private double latDou,lonDou;
    private Resources res;
    
    private AppData appData;
    /**
     * Locale code sent to the address lookup: "zh" becomes "zh-CN", "en" becomes "en-US", and any
     * other language is sent as its bare code.
     */
    private String LanguageStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlocation);

		appData = (AppData) getApplicationContext();
		res = getResources();
		getWarmLocationDAL = new GetWarmLocationDAL();
		getAddressDAL = new GetAddressDAL();

		LanguageStr = Locale.getDefault().getLanguage();
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
	 	}else if (LanguageStr.equals("en")) {
	 		LanguageStr = "en-US";
	 	}
				
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing, and the request is still made with that id.
		exceptionId = intent.getIntExtra("ExceptionID", 0);

		warmLocationBackBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		warmLocationBackBtn.setImageResource(R.drawable.back);		
		warmLocationBackBtn.setVisibility(View.VISIBLE);
		
		warmLocationAddressTxt = (TextView) this.findViewById(R.id.warmLocationAddress);
		
		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_warmlocation);
		tittleTxt.setVisibility(View.VISIBLE);

		mapView = (MapView) findViewById(R.id.warmLocation_MapView_google);
		mapView.setBuiltInZoomControls(true);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapController = mapView.getController();
		mapController.setZoom(15);

		warmLocationBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WarmLocationActivity.this.finish();
			}
		});
		mProgressDialogDownload = new ProgressDialog(this,
				R.style.MyThemeDialog);
		FadingCircle fadingCircle = new FadingCircle();
		mProgressDialogDownload.setIndeterminateDrawable(fadingCircle);
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_getdata));

		mProgressDialogDownload
		.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		// Only AsyncGetData.onPostExecute dismisses this dialog, on every one of its paths.
		mProgressDialogDownload.show(); 	
		
		new AsyncGetData().execute(0);
	}

	/**
	 * Clears the overlays first, so at most one marker is shown. Degrees are turned into
	 * microdegrees for GeoPoint; for example, 25.2048 becomes 25204800.
	 */
	private void addRedOItem(Double latitude, Double longitude) {
		mapView.getOverlays().clear();
		geoPoint = new GeoPoint((int) (latitude * 1000000),
				(int) (longitude * 1000000));
		marker = getResources().getDrawable(
				R.drawable.iconmarka_red);
		OverItemT OverItems = new OverItemT(marker, this, geoPoint,
				null);
		mapView.getOverlays().add(OverItems);
		mapController.setCenter(geoPoint);
		mapController.animateTo(geoPoint);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * An itemized overlay holding the one point given to its constructor.
	 */
	private class OverItemT extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

		public OverItemT(Drawable drawable, Context context,
				GeoPoint point, String title) {
			super(
					ItemizedOverlay.boundCenterBottom(drawable));
			mGeoList.add(new OverlayItem(point, title, null));

			// populate() runs after the item is added, because the overlay then reads its items
			// through size() and createItem().
			populate();
		}

		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		public int size() {
			return mGeoList.size();
		}

		/**
		 * Returning false means no snapping to this item.
		 */
		public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
			Log.e("ItemizedOverlayDemo", "enter onSnapToItem()!");
			return false;
		}
	}

	class AsyncGetData extends AsyncTask<Integer, Integer, String> {

	
		@Override
		protected void onPostExecute(String result) {

			try {
				// The same "lat,lon" string is parsed again here; any parse failure still
				// dismisses the dialog in the catch.
				String[] strings = result.split(",");
				String lat = strings[0];
				String lon = strings[1];
				latDou = Double.parseDouble(lat);
				lonDou = Double.parseDouble(lon);

				// Both 0,0 and -1,-1 count as no location; 0,0 is also what doInBackground returns
				// after any exception.
				if ((latDou == 0 && lonDou == 0) || (latDou == -1 && lonDou == -1)) {
					Toast.makeText(WarmLocationActivity.this, R.string.warmlocation_nolocation, 5000)
							.show();
					mProgressDialogDownload.dismiss();
				}else{
					addRedOItem(latDou, lonDou);
					// Reads the address that doInBackground already requested for these
					// coordinates.
					warmLocationAddressTxt.setText(getAddressDAL.returnAddress());

					mProgressDialogDownload.dismiss();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				mProgressDialogDownload.dismiss();
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// The fetch runs first, and its result string is read right after through
				// returnWarmLocationStr.
				getWarmLocationDAL.getWarmLocationData(WarmLocationActivity.this, exceptionId);
				resultStr = getWarmLocationDAL.returnWarmLocationStr();

				String[]str = resultStr.split(",");				
				String lat = str[0];
				String lon = str[1];
				
				// Only the text parts are sent to the address lookup; the numbers are parsed on
				// the UI thread.
				getAddressDAL.getAddressData(WarmLocationActivity.this, lat, lon, LanguageStr);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the fetch, the split or the address lookup is turned into "0,0",
				// which onPostExecute shows as no location.
				resultStr = "0,0";
			}
			return resultStr;
		}
	}
}
