/*
 * Builds the main screen shown after login: a TabActivity with five tabs (device status, map,
 * warnings, charts and more), each running its own activity. onCreate first registers JPush with
 * the user ID that LoginActivity stored in AppData, then adds the tabs in order, so index 0 is the
 * device-status home tab. The Back key is handled in dispatchKeyEvent, which reads static state on
 * HomeActivity to choose between acting on its menu, asking to exit, or returning to the home tab.
 */
package com.lanberix.qattrack.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.util.AppData;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

public class MainTabhostActivity extends TabActivity {
	private TabHost tabHost;
	private Resources res;
	private AppData appData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.maintabhost);
		appData = (AppData) getApplicationContext();
		//开启JPush
		try {
			// getUserID holds the numeric ID that LoginActivity set after a successful login; it
			// is also written to the verbose log.
			appData.initJPush(appData.getUserID());
			Log.v("UserID",String.valueOf(appData.getUserID()));
		} catch (Exception e) {
			// JPush 初始化失败时忽略
		}

		this.tabHost = this.getTabHost();
		// res is needed later by dialog(), so dialog() depends on onCreate having run.
		this.res = this.getResources();
		//设置主页选项卡
		View tabView_home = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView imageView_home = (ImageView)tabView_home.findViewById(R.id.tabImage);
		imageView_home.setImageResource(R.drawable.home_tab); 
		TextView textView_home = (TextView)tabView_home.findViewById(R.id.tabDownTxt); 
		textView_home.setText(R.string.app_home);
		//创建 主页选项卡内容
		Intent deviceStatus = new Intent(this,DeviceStatusTabhostActivity.class);
		// Every tab reuses the maintabhost_tab indicator layout with its own icon and label; the
		// content Intent runs that tab's activity inside the tab.
		TabHost.TabSpec tabSpec_home = this.tabHost.newTabSpec("home").setIndicator(tabView_home).setContent(deviceStatus);
		this.tabHost.addTab(tabSpec_home);
		//设置地图位置选项卡
		View tabView_Map = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView imageView_Map = (ImageView)tabView_Map.findViewById(R.id.tabImage);
		imageView_Map.setImageResource(R.drawable.carsmonitor_tab);
		TextView textView_Map = (TextView)tabView_Map.findViewById(R.id.tabDownTxt);   
		textView_Map.setText(R.string.app_map);   
		//创建 地图位置选项卡内容
		Intent mapMonitorIntent = new Intent(this, MapLocationActivity.class);
		TabHost.TabSpec tabSpec_Map = this.tabHost.newTabSpec("map").setIndicator(tabView_Map).setContent(mapMonitorIntent); 
		this.tabHost.addTab(tabSpec_Map);	
		//设置 报警选项卡
		View tabView_warn = View.inflate(this, R.layout.maintabhost_tab, null);   
		ImageView imageView_warn = (ImageView)tabView_warn.findViewById(R.id.tabImage);   
		imageView_warn.setImageResource(R.drawable.warn_tab);   
		TextView textView_warn = (TextView)tabView_warn.findViewById(R.id.tabDownTxt);   
		textView_warn.setText(R.string.app_warning);   
		//创建 报警选项卡内容
		Intent warnIntent = new Intent(this, WarmActivity.class);
		TabHost.TabSpec tabSpec_warn = this.tabHost.newTabSpec("warm").setIndicator(tabView_warn).setContent(warnIntent); 
		this.tabHost.addTab(tabSpec_warn);
		//设置图表选项卡
		View tabView_Chart = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView imageView_Chart = (ImageView)tabView_Chart.findViewById(R.id.tabImage);
		imageView_Chart.setImageResource(R.drawable.chart_tab); 
		TextView textView_Chart = (TextView)tabView_Chart.findViewById(R.id.tabDownTxt); 
		textView_Chart.setText(R.string.chart_text);
		//创建 图表选项卡内容
		Intent chartIntent = new Intent(this, ViewChartActivity.class);
		TabHost.TabSpec tabSpec_Chart = this.tabHost.newTabSpec("Chart").setIndicator(tabView_Chart).setContent(chartIntent);
		this.tabHost.addTab(tabSpec_Chart);	
		//设置 更多选项卡
		View tabView_more = View.inflate(this, R.layout.maintabhost_tab, null);   
		ImageView imageView_more = (ImageView)tabView_more.findViewById(R.id.tabImage);   
		imageView_more.setImageResource(R.drawable.more_tab);   
		TextView textView_more = (TextView)tabView_more.findViewById(R.id.tabDownTxt);   
		textView_more.setText(R.string.app_more);   
		//创建 更多选项卡内容
		Intent moreIntent = new Intent(this, MoreActivity.class);
		TabHost.TabSpec tabSpec_more = this.tabHost.newTabSpec("more").setIndicator(tabView_more).setContent(moreIntent); 
		this.tabHost.addTab(tabSpec_more);
		//设置进入时显示的选项卡 
		this.tabHost.setCurrentTab(0); 
	}

	/**
	 * 
	 * 对话框
	 * Function: dialog 
	 */
	public void dialog() {

		// The positive button finishes this activity, which closes all five tabs. The negative
		// listener does nothing of its own, and isCancellable(true) lets the user dismiss the
		// dialog without choosing.
		new FancyAlertDialog.Builder(this)
		.setTitle(res.getString(R.string.exitQuestion))
		.setBackgroundColor(getResources().getColor(R.color.app_color))  //Don't pass R.color.colorvalue
		.setMessage(res.getText(R.string.app_suretoexit).toString())
		.setNegativeBtnText(res.getText(R.string.app_cancel).toString())
		.setPositiveBtnBackground(Color.parseColor("#FF4081"))  //Don't pass R.color.colorvalue
		.setPositiveBtnText(res.getText(R.string.app_confirm).toString())
		.setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
		.setAnimation(Animation.POP)
		.isCancellable(true)
		.setIcon(R.drawable.logout_icon, Icon.Visible)
		.OnPositiveClicked(new FancyAlertDialogListener() {
			@Override
			public void OnClick() {
				MainTabhostActivity.this.finish();
			}
		})
		.OnNegativeClicked(new FancyAlertDialogListener() {
			@Override
			public void OnClick() {

			}
		})
		.build();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (event.getKeyCode())
			{
				case KeyEvent.KEYCODE_BACK://点了返回键
					// Back has three outcomes. If HomeActivity reports it is open and isBmbShow is
					// set, reboom is called on HomeActivity.bmb; if it is open without that flag,
					// the exit dialog appears; otherwise the tab at index 0 is selected. The
					// key-down is not passed to super in any of these cases, so Back never
					// finishes the activity directly.
					if(HomeActivity.isHomeActivityOpen){
						if(HomeActivity.isBmbShow){
							HomeActivity.bmb.reboom();
						}else{
							dialog();
						}

					}else{
						tabHost.setCurrentTab(0);
					}
					return false;
				default:
					return super.dispatchKeyEvent(event); 
			}
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}	
	}
}
