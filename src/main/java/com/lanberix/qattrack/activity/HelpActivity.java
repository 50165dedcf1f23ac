/*
 * Shows a static help screen. The title bar gets the help title and a back image, the body text
 * comes from a string resource, and tapping back finishes the activity.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberix.qattrack.R;

public class HelpActivity extends Activity {

	private TextView textview_title;
	private ImageView button_Back;
	private TextView helpContentTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helplayout);

		// This call must come before the listener is attached, since button_Back is only assigned
		// inside initView.
		initView();

		button_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	private void initView() {

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_help);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);
		
		helpContentTxt = (TextView) findViewById(R.id.helpTxt);
		helpContentTxt.setText(R.string.helpcontent);
	}
}
