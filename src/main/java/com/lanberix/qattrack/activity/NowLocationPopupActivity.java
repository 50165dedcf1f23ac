/*
 * Full-screen menu that fades in and offers tracking, device history, warnings and device details.
 * Each entry starts its screen and then finishes this activity, so going back from the target
 * skips the menu.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.lanberix.qattrack.R;

public class NowLocationPopupActivity extends Activity {
	private TextView nowLocationTrackingTxt;
	private TextView nowLocationShowDeviceHistoryTxt;
	private TextView nowLocationShowWarmingTxt;
	private TextView nowLocationShowDeviceDetailTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fades this activity in instead of using the default window animation.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		setContentView(R.layout.nowlocation_menu_layout2);
		
		nowLocationTrackingTxt = (TextView) findViewById(R.id.nowlocation_popup_tracking);
		nowLocationTrackingTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NowLocationPopupActivity.this,TrackingActivity.class);
				// TrackingActivity receives TypeId 1.
				intent.putExtra("TypeId", 1);
				startActivity(intent);
				finish();
			}
		});
		
		nowLocationShowDeviceHistoryTxt = (TextView) findViewById(R.id.nowlocation_popup_devicehistory);
		nowLocationShowDeviceHistoryTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NowLocationPopupActivity.this,DevicesHistoryActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		nowLocationShowWarmingTxt = (TextView) findViewById(R.id.nowlocation_popup_warming);
		nowLocationShowWarmingTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NowLocationPopupActivity.this,WarmActivity.class);
				// WarmActivity receives Type 1, the same value the popup in NowLocationActivity
				// passes.
				intent.putExtra("Type", 1);
				startActivity(intent);
				finish();
			}
		});
		
		nowLocationShowDeviceDetailTxt = (TextView) findViewById(R.id.nowlocation_popup_devicedetail);
		nowLocationShowDeviceDetailTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NowLocationPopupActivity.this,DeviceDetailActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}
	
}
