/*
 * Builds the screen in onCreate: the window's title bar is dropped and the layout set. initView
 * then finds the shared title-bar views, shows the title and the back arrow, and fills in the
 * version line, and only after that does the arrow get a listener that finishes the activity.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberix.qattrack.R;

/**
 * Static about screen made of a title bar with a back arrow, the app's name and its version.
 */
public class AboutActivity extends Activity {

	private TextView textview_title;
	private ImageView button_Back;
	private TextView versionTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutlayout);

		// Runs before the listener below, since button_Back is only found here.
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
		textview_title.setText(R.string.app_about);
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);

		versionTxt = (TextView) findViewById(R.id.aboutVersionTxt);
		// If the app's own package is not found, the trace is printed and the version text keeps
		// the value it has in the layout.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionTxt.setText(getString(R.string.about_version) + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
