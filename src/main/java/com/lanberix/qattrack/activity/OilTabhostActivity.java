/*
 * Hosts the fuel statistics as three tabs, each running its own activity: average fuel, total fuel
 * and monthly statistics. init fills the title bar first. Each tab then gets its own indicator
 * view, inflated from the same layout with a different label, and the first tab is selected. The
 * back button finishes the host along with its tabs.
 */
package com.lanberix.qattrack.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.lanberix.qattrack.R;

@SuppressWarnings("deprecation")
public class OilTabhostActivity extends TabActivity {
	
	 private TabHost tabHost;
     private Context context;
     private TextView tittleText;
 	 private ImageView backBtn;
 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oiltabhost);
		tabHost = this.getTabHost();
		context = this;
		
		// Must run before the back button's listener is set below, because it assigns backBtn.
		init();
		
		View avgFuelView =View.inflate(context,R.layout.oiltabhost_tab, null); 
		TextView avgFuelTab = (TextView) avgFuelView.findViewById(R.id.tabDownTxt);
		avgFuelTab.setText(R.string.oil_avgFuel);
	    // The tag only identifies the tab inside the TabHost; the content intent decides which
	    // activity fills it.
	    TabSpec avgFuelSpec = tabHost.newTabSpec("Tracking").setIndicator(avgFuelView).setContent(new Intent(this,AvgFuelActivity.class));
	    tabHost.addTab(avgFuelSpec);
	    
		View totalFuelView =View.inflate(context,R.layout.oiltabhost_tab, null); 
		TextView totalFuelTab = (TextView) totalFuelView.findViewById(R.id.tabDownTxt);
		totalFuelTab.setText(R.string.oil_totalFuel);
	    TabSpec totalFuelSpec = tabHost.newTabSpec("Devicehistory").setIndicator(totalFuelView).setContent(new Intent(this,TotalFuelActivity.class));
	    tabHost.addTab(totalFuelSpec);
	    
		View monthFuelView =View.inflate(context,R.layout.oiltabhost_tab, null); 
		TextView monthFuelTab = (TextView) monthFuelView.findViewById(R.id.tabDownTxt);
		monthFuelTab.setText(R.string.oil_monthFuel);
	    TabSpec monthFuelSpec = tabHost.newTabSpec("Diagnostic").setIndicator(monthFuelView).setContent(new Intent(this,MonthStatisActivity.class));
	    tabHost.addTab(monthFuelSpec);

	    // Index 0 is the average-fuel tab, the first one added.
	    tabHost.setCurrentTab(0);
	    
	    backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	}
	
	private void init(){
		tittleText = (TextView) findViewById(R.id.main_title_textview_center); 
		tittleText.setText(R.string.app_oil);
		tittleText.setVisibility(View.VISIBLE);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.back_btn);
		backBtn.setVisibility(View.VISIBLE);
	}
	
}
