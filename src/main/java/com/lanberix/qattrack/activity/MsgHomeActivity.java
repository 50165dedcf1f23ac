/*
 * Full-screen message view that closes when its root layout is tapped or when Back is pressed.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanberix.qattrack.R;

public class MsgHomeActivity extends Activity {

	RelativeLayout mainLayout_Rl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_home);
		mainLayout_Rl = (RelativeLayout) findViewById(R.id.mainLayout_Rl);
		// The root layout covers the screen, so a tap anywhere finishes the activity.
		mainLayout_Rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
