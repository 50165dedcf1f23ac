/*
 * Password-change screen with old, new and confirm fields under a custom title bar. The title
 * bar's left button closes the screen. The right button compares the new password with its
 * confirmation.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberix.qattrack.R;

public class PasswordEditActivity extends Activity{
	private TextView textview_title;
	private Button button_Back, button_Save;
	private EditText editTextPwdOld, editTextPwdNew, editTextPwdConfirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, and setFeatureInt must
		// follow it, for main_title to become the title bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.passwordedit);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_title);
		// Must run before the listeners below, since it assigns the buttons they are attached to.
		initView();

		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				PasswordEditActivity.this.finish();
			}
		});


		button_Save.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String oldPassword = editTextPwdOld.getText().toString();
				String newPassword = editTextPwdNew.getText().toString();
				String confirmPassword = editTextPwdConfirm.getText().toString();
				// An exact, case-sensitive comparison; two empty fields count as matching.
				if (!newPassword.equals(confirmPassword)) {
					Toast.makeText(PasswordEditActivity.this,
							R.string.password_Inconsistent, Toast.LENGTH_LONG).show();
					return;
				}
			}
		});
	}

	private void initView() {
		textview_title = (TextView)findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.password_edit);
		textview_title.setVisibility(View.VISIBLE);

		// The title bar's generic left and right buttons are relabelled here as Back and Save.
		button_Back = (Button)findViewById(R.id.main_title_button_left);
		button_Back.setText(R.string.app_back);
		button_Back.setVisibility(View.VISIBLE);

		button_Save = (Button)findViewById(R.id.main_title_button_right);
		button_Save.setText(R.string.password_save);
		button_Save.setVisibility(View.VISIBLE);

		editTextPwdOld = (EditText)findViewById(R.id.password_old_edittext);
		editTextPwdNew = (EditText)findViewById(R.id.password_new_edittext);
		editTextPwdConfirm = (EditText)findViewById(R.id.password_confirm_edittext);
	}
}
