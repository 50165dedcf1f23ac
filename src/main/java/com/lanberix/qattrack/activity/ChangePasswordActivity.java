/*
 * Lets the logged-in user change their password. A click on the change button checks that all
 * three fields are non-blank and that the new and confirmation entries match, then starts an
 * AsyncTask that sends the request through ChangePasswordDAL. The user ID comes from the
 * application-wide AppData once, in onCreate. The background step stores a result code in the
 * shared state field, which onPostExecute reads on the UI thread to choose a success or failure
 * toast.
 */
package com.lanberix.qattrack.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.ChangePasswordDAL;
import com.lanberix.qattrack.util.AppData;

public class ChangePasswordActivity extends Activity {

	private EditText oldpassword;
	private EditText newpassword ;
	private EditText confirmpassword;
	private TextView textview_title ;
	private ImageView button_Back ;
	/**
	 * Identifies whose password is changed; read once from AppData in onCreate and reused for
	 * every attempt.
	 */
	private int UserID ;
	private ChangePasswordDAL changePasswordDAL;
	/**
	 * Result of the last attempt: the value from ChangePasswordDAL.returnState, or -1 when the
	 * call threw; only 0 is reported as success.
	 */
	private int state ;
	private Button changepassword ;
	private AppData appData;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.changepasswordlayout);

		changePasswordDAL = new ChangePasswordDAL();
		appData = (AppData) getApplicationContext();
		UserID = appData.getUserID();
		// Must run before the listeners below, because they dereference the views it looks up.
		initView();
		button_Back.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				finish();
			}
		});
		changepassword.setOnClickListener(new View.OnClickListener(){

			@SuppressLint("WrongConstant")
			public void onClick(View v) {
				// Emptiness is tested after trim, so a field holding only spaces counts as empty.
				if(oldpassword.getText().toString().trim().equals("") || newpassword.getText().toString().trim().equals("") 
						|| confirmpassword.getText().toString().trim().equals("")){

					Toast.makeText(ChangePasswordActivity.this, R.string.warming_change_password_null, 5000).show();
				}else{

					// New and confirmation are compared untrimmed, so trailing spaces in only one
					// of them are reported as a mismatch.
					if(newpassword.getText().toString().equals(confirmpassword.getText().toString())){

						AsyncChangePassword asyncchagepassword = new AsyncChangePassword();
						// The integer argument is not read by doInBackground.
						asyncchagepassword.execute(0);
					}else{

						Toast.makeText(ChangePasswordActivity.this, R.string.warming_change_password_equal, 5000).show();
					}
				}
			}
		});

	}


	class AsyncChangePassword extends AsyncTask<Integer, Integer, String>{

		protected String doInBackground(Integer... params) {

			try {
				// Both passwords are sent trimmed.
				changePasswordDAL.getChangePasswordData(ChangePasswordActivity.this, UserID, oldpassword.getText().toString().trim(), newpassword.getText().toString().trim());
				state = changePasswordDAL.returnState();

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes -1 so the failure toast is shown.
				state = -1;
			}
			// The outcome travels through state, not through the returned string.
			return null;
		}

		@SuppressLint("WrongConstant")
		protected void onPostExecute(String result) {

			if(state == 0){

				Toast.makeText(ChangePasswordActivity.this, R.string.warming_change_password_sucess, 5000).show();

			}else{

				Toast.makeText(ChangePasswordActivity.this, R.string.warming_change_password_fail, 5000).show();
			}

			super.onPostExecute(result);
		}

	}

	private void initView(){

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_changepassword);
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);

		oldpassword =  (EditText) findViewById(R.id.oldpassword);
		newpassword =  (EditText) findViewById(R.id.newpassword);
		confirmpassword=  (EditText) findViewById(R.id.confirmpassword);
		// Each field keeps the default typeface and gets a PasswordTransformationMethod, which
		// displays typed characters as dots.
		oldpassword.setTypeface(Typeface.DEFAULT);
		oldpassword.setTransformationMethod(new PasswordTransformationMethod());
		newpassword.setTypeface(Typeface.DEFAULT);
		newpassword.setTransformationMethod(new PasswordTransformationMethod());
		confirmpassword.setTypeface(Typeface.DEFAULT);
		confirmpassword.setTransformationMethod(new PasswordTransformationMethod());
		changepassword = (Button)findViewById(R.id.changepassword_btn) ;
	}
}
