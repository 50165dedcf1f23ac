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

/**
 * Hosts three fuel screens as tab activities. TabActivity is deprecated, hence the suppressed
 * warnings.
 */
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
		
		// Must run before the listener below, since it assigns backBtn.
		init();
		
		View advAuthView =View.inflate(context,R.layout.oiltabhost_tab, null); 
		TextView advAuthTab = (TextView) advAuthView.findViewById(R.id.tabDownTxt);
		advAuthTab.setText(R.string.oil_avgFuel);
	    // The tags "Tracking", "Devicehistory" and "Diagnostic" differ from the fuel screens they
	    // hold. Any lookup by tag must use these exact strings.
	    TabSpec advAuthSpec = tabHost.newTabSpec("Tracking").setIndicator(advAuthView).setContent(new Intent(this,AvgFuelActivity.class));
	    tabHost.addTab(advAuthSpec);
	    
		View deviceView =View.inflate(context,R.layout.oiltabhost_tab, null); 
		TextView deviceTab = (TextView) deviceView.findViewById(R.id.tabDownTxt);
		deviceTab.setText(R.string.oil_totalFuel);
	    TabSpec deviceSpec = tabHost.newTabSpec("Devicehistory").setIndicator(deviceView).setContent(new Intent(this,TotalFuelActivity.class));
	    tabHost.addTab(deviceSpec);
	    
		View calculateView =View.inflate(context,R.layout.oiltabhost_tab, null); 
		TextView calculateTab = (TextView) calculateView.findViewById(R.id.tabDownTxt);
		calculateTab.setText(R.string.oil_monthFuel);
	    TabSpec calculateSpec = tabHost.newTabSpec("Diagnostic").setIndicator(calculateView).setContent(new Intent(this,MonthStatisActivity.class));
	    tabHost.addTab(calculateSpec);

	    // Index 0 opens the average-fuel tab, the first one added.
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
