/*
 * Builds a four-tab screen with tabs for tracking, device history, warnings and details, and opens
 * on the tracking tab. Each tab's indicator is inflated from the same layout with its own icon and
 * label, and its content is an Intent that starts the matching activity. Only the warning tab's
 * Intent carries an extra.
 */
package com.lanberix.qattrack.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.util.AppData;

public class TrackingTabhostActivity extends TabActivity {

	private Context context;
	private Resources res;
	private TabHost tabHost;
	private AppData appData;
	private int isGT08 = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set; calling this
		// after setContentView throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.trackingtabhost);

		tabHost = getTabHost();
		context = this;
		res = context.getResources();
		appData = (AppData) getApplicationContext();

		isGT08 = appData.getIsGT08();

		// Each tab needs its own freshly inflated indicator, because one view can have only one
		// parent.
		View tabView = android.view.View.inflate(context,
				R.layout.maintabhost_tab, null);
		((ImageView) tabView.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.tracking_tab);
		((TextView) tabView.findViewById(R.id.tabDownTxt))
				.setText(R.string.app_tracking);
		// The tag names the tab for TabHost lookups such as setCurrentTabByTag.
		TabHost.TabSpec trackingSpec = tabHost.newTabSpec("Tracking");
		trackingSpec.setIndicator(tabView);
		trackingSpec
				.setContent(new Intent(TrackingTabhostActivity.this,
						TrackingActivity.class));
		tabHost.addTab(trackingSpec);

		View tabView02 = android.view.View.inflate(context,
				R.layout.maintabhost_tab, null);
		((ImageView) tabView02.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.history_tab);
		((TextView) tabView02.findViewById(R.id.tabDownTxt))
				.setText(R.string.app_deviceshistory);
		TabHost.TabSpec mTabSpec = tabHost.newTabSpec("Devicehistory");
		mTabSpec.setIndicator(tabView02);
		mTabSpec.setContent(new Intent(TrackingTabhostActivity.this,
				DevicesHistoryActivity.class));
		tabHost.addTab(mTabSpec);

		View tabView03 = android.view.View.inflate(context,
				R.layout.maintabhost_tab, null);
		((ImageView) tabView03.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.warn_tab);
		((TextView) tabView03.findViewById(R.id.tabDownTxt))
				.setText(R.string.app_warning);
		Intent intent03 = new Intent(TrackingTabhostActivity.this,
				WarmActivity.class);
		// The receiving activity must read the key "Type" exactly, since extra keys are
		// case-sensitive; this tab passes the value 1.
		intent03.putExtra("Type", 1);
		TabHost.TabSpec mTabSpec03 = tabHost.newTabSpec("warm");
		mTabSpec03.setIndicator(tabView03);
		mTabSpec03.setContent(intent03);
		tabHost.addTab(mTabSpec03);

		View tabView04 = android.view.View.inflate(context,
				R.layout.maintabhost_tab, null);
		((ImageView) tabView04.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.more_tab);
		((TextView) tabView04.findViewById(R.id.tabDownTxt))
				.setText(R.string.app_detailes);
		TabHost.TabSpec mTabSpec04 = tabHost.newTabSpec("detailes");
		mTabSpec04.setIndicator(tabView04);
		mTabSpec04.setContent(new Intent(TrackingTabhostActivity.this,
				DeviceDetailActivity.class));
		tabHost.addTab(mTabSpec04);

		// Tabs are indexed in the order they were added, so index 0 is the tracking tab.
		tabHost.setCurrentTab(0);
	}

}
