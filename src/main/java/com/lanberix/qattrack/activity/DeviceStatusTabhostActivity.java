/*
 * Hosts three tabs, each running HomeActivity with a StatusType extra of 0, 1 or 2, under a title
 * bar with search and refresh buttons. The refresh button sends a home-refresh broadcast. A
 * receiver registered in onCreate and unregistered in onDestroy listens for a title-refresh
 * broadcast carrying counts and rewrites the three tab labels with them.
 */
package com.lanberix.qattrack.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.lanberix.qattrack.R;

public class DeviceStatusTabhostActivity extends TabActivity {
	private ImageView selectBtn;
	private ImageView refreshBtn;
	private TextView deviceListTittleTxt;
	private TabHost tabHost;
	private RefreshReceiver refreshReceiver;
	private Resources res;
	/**
	 * The last counts received; they are only used to build the tab labels.
	 */
	private int all,online,outline;
	private TextView allText,onlineText,outlineText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicestatustabhost);

		// Registered dynamically and tied to this activity's lifetime; onDestroy removes it.
		refreshReceiver = new RefreshReceiver();
		IntentFilter reiIF = new IntentFilter();
		reiIF.addAction("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
		registerReceiver(refreshReceiver, reiIF);

		tabHost = getTabHost();
		res = getResources();

		//All Tab
		Intent intentAll = new Intent(DeviceStatusTabhostActivity.this, HomeActivity.class);
		//Online Tab
		Intent intentOnline = new Intent(DeviceStatusTabhostActivity.this, HomeActivity.class);
		//Outline Tab
		Intent intentOutline = new Intent(DeviceStatusTabhostActivity.this, HomeActivity.class);

		// All Tab send 0
		intentAll.putExtra("StatusType", 0);
		// Online Tab send 1
		intentOnline.putExtra("StatusType", 1);
		// Outline Tab send 2
		intentOutline.putExtra("StatusType", 2);
		
		//All Tab
		View dcTabStyleAllView = View.inflate(this, R.layout.statustabhost_tab, null);
		// Each indicator's TextView is kept in a field so the receiver can change its label later.
		allText = (TextView)dcTabStyleAllView.findViewById(R.id.statustabText);
		allText.setText(R.string.app_all);
		TabSpec dcTabSpecAll = tabHost
				.newTabSpec("all")
				.setIndicator(dcTabStyleAllView)
				.setContent(intentAll);
		tabHost.addTab(dcTabSpecAll);

		//Online Tab
		View dcTabStyleOnlineView = View.inflate(this, R.layout.statustabhost_tab, null);
		onlineText = (TextView)dcTabStyleOnlineView.findViewById(R.id.statustabText);
		onlineText.setText(R.string.app_online);
		TabSpec dcTabSpecOnline = tabHost
				.newTabSpec("online")
				.setIndicator(dcTabStyleOnlineView)
				.setContent(intentOnline);
		tabHost.addTab(dcTabSpecOnline);

		//Outline Tab
		View dcTabStyleOutlineView = View.inflate(this, R.layout.statustabhost_tab, null);
		outlineText = (TextView)dcTabStyleOutlineView.findViewById(R.id.statustabText);
		outlineText.setText(R.string.app_offline);
		TabSpec dcTabSpecOutline = tabHost
				.newTabSpec("offline")
				.setIndicator(dcTabStyleOutlineView)
				.setContent(intentOutline);
		tabHost.addTab(dcTabSpecOutline);

		// Opens on the first tab, which runs HomeActivity with StatusType 0.
		tabHost.setCurrentTab(0);
						
		selectBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		selectBtn.setVisibility(View.VISIBLE);
		selectBtn.setImageResource(R.drawable.search_icon);
		
		refreshBtn = (ImageView) this.findViewById(R.id.main_title_button_right);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setImageResource(R.drawable.refresh_btn);
		
		deviceListTittleTxt = (TextView) this.findViewById(R.id.main_title_textview_center);
		deviceListTittleTxt.setVisibility(View.VISIBLE);
		deviceListTittleTxt.setText(R.string.app_devicelistTittle);
		
		selectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
            	intent.setClass(DeviceStatusTabhostActivity.this, SearchActivity.class);
            	startActivity(intent);
			}

		});
		
		refreshBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
            	Intent refresh = new Intent();
            	// The refresh button does not reload anything itself; it only broadcasts the
            	// refresh action for any registered receiver to handle.
            	refresh.setAction("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHome");
            	sendBroadcast(refresh); 
			}
        	
        });
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the activity leaking a registered receiver after it is
		// destroyed.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	/**
	 * Updates the tab titles with the device counts.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter holds only this one action.
			if (intent.getAction().equals("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle")){
				
				// Bundle.getInt returns 0 for a missing key, so an absent count is shown as [0].
				all = intent.getExtras().getInt("all");
				online = intent.getExtras().getInt("online");
				outline = intent.getExtras().getInt("outline");
				
				// Each label is rebuilt from its resource string, so repeated broadcasts replace
				// the count and do not stack it: a count of 12 appends "[12]" to the base label.
				allText.setText(res.getText(R.string.app_all) + "["+ all + "]");
				onlineText.setText(res.getText(R.string.app_online) + "["+ online + "]");
				outlineText.setText(res.getText(R.string.app_offline) + "["+ outline + "]");
				
			}
			
		}
		
	}

}
