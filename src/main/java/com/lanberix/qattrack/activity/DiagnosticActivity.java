/*
 * Shows a list of five diagnostic entries and opens a different activity for each one tapped.
 * onCreate reads the title and labels from string resources in init, attaches the click listener
 * and then hands the inner adapter to the list. The adapter and the click listener both read the
 * shared actionData label list. A tap is routed by matching the clicked label against the same
 * resource strings that built the list.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberix.qattrack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagnosticActivity extends Activity {
	private Context context;
	private TextView tittleText;
	private ListView actionListView;
	private DiagnosticListAdapter diagnosticListAdapter;
	private List<String> actionData;// item labels
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		context=this;
		diagnosticListAdapter=new DiagnosticListAdapter();
		// init must run before setListener, which attaches to the list view that init looks up,
		// and before the adapter is set, because the adapter's count reads actionData, which init
		// creates.
		init();
		setListener();
		actionListView.setAdapter(diagnosticListAdapter);
	}
	private void init(){
		tittleText=(TextView)findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_diagnostic);
		tittleText.setVisibility(View.VISIBLE);
		actionListView=(ListView)findViewById(R.id.more_ListView);
		// The order of these adds sets the list positions: position 0 is the fault entry and
		// position 4 is the journey entry.
		actionData=new ArrayList<String>();
		actionData.add(getResources().getString(R.string.app_fault));
		actionData.add(getResources().getString(R.string.app_vehicle_condition));
		actionData.add(getResources().getString(R.string.app_fuel_consumption));
		actionData.add(getResources().getString(R.string.app_mileage));
		actionData.add(getResources().getString(R.string.app_journey));
	}
	
	private void setListener(){
		actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Routing compares the clicked label with each resource string rather than using
				// the position, so the labels must all differ; for example, position 2 yields the
				// fuel consumption label, which matches the third test and opens
				// OilTabhostActivity.
				String itemName=actionData.get(position);
				Intent intent=new Intent();
				if(itemName.equals(context.getResources().getString(R.string.app_fault))){
					intent.setClass(context,AboutActivity.class);
				}
				
				if(itemName.equals(context.getResources().getString(R.string.app_vehicle_condition))){
					intent.setClass(context,VehicleConditionAnalysisActivity.class);
				}
				
				if(itemName.equals(context.getResources().getString(R.string.app_fuel_consumption))){
					intent.setClass(context,OilTabhostActivity.class);
				}
				
				if(itemName.equals(context.getResources().getString(R.string.app_mileage))){
					intent.setClass(context,DistanceActivity.class);
				}
				
				if(itemName.equals(context.getResources().getString(R.string.app_journey))){
					intent.setClass(context,DrivingActivity.class);
				}
				startActivity(intent);
			}
		});
	}
    
	/**
	 * Serves the actionData labels to the list, one row per label, showing each label's trimmed
	 * text in nameTxt.
	 */
	private class DiagnosticListAdapter  extends BaseAdapter {
		private Map<Integer, View> moreViews = new HashMap<Integer, View>();
		private String itemStr;
		
		@Override
		public int getCount() {
			return actionData.size();
		}
		
		@Override
		public Object getItem(int position) {
			return actionData.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row is looked up by position in moreViews, and the recycled view passed in by
			// the list is not reused; on a miss a fresh row is inflated.
			convertView = moreViews.get(position);
			if (convertView == null) {
				LayoutInflater lif = LayoutInflater.from(context);
				convertView = lif.inflate(R.layout.devicelistitemview, null);
				TextView nameText = (TextView) convertView.findViewById(R.id.nameTxt);
				itemStr=actionData.get(position).trim();
				nameText.setText(itemStr);
			}
			
			return convertView;
		}
	}
}
