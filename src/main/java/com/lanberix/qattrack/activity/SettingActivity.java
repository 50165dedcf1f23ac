package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lanberix.qattrack.R;
import com.lanberix.qattrack.util.AppData;

/*
 *
 * The "Setting" Activity
 *
 * This activity is to setting the IP.
 *
 * */
public class SettingActivity extends Activity {
    private Button settingSaveBtn, settingCancelBtn;
    private EditText urlEdit;
    /**
     * This is the same preferences file that SearchActivity reads "userAccount" from.
     */
    private final String PREFS_NAME = "MY_GPS_UserInfo";
    private String urlStr;
    private SharedPreferences sp;
    private AppData appData;
    private Context context;
    private Resources res;

    /**
     * set up the screen.save the new Ip address
     * called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.settinglayout);
        context = SettingActivity.this;
        res = context.getResources();
        appData = ((AppData) getApplicationContext());
        urlEdit = (EditText) findViewById(R.id.setting_ip);
        urlEdit.setHint(R.string.loginIP);
        settingSaveBtn = (Button) findViewById(R.id.setting_btn_save);
        settingSaveBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The input is trimmed. An empty field is still stored, as "".
                urlStr = urlEdit.getText().toString().trim();
                // The host is set on AppData for the running app and also written to preferences
                // so it is kept after a restart.
                appData.setHost(urlStr);
                SaveUserData();
                finish();
            }


        });

        settingCancelBtn = (Button) findViewById(R.id.setting_btn_cancel);

        // Set the Cancel button listener
        settingCancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                finish();
            }
        });
    }


    /**
     * Loads the saved server address from SharedPreferences
     * and shows it in the input field.
     */
    private void LoadUserData() {
        try {
            // create SharedPreferences objects
            sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // get the saved url
            urlEdit.setText(sp.getString("url", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * save the new Ip Address
     */
    private void SaveUserData() {
        try {
            sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // commit writes synchronously, so the value is stored before finish() closes the
            // screen. Its result is not checked.
            sp.edit().putString("url", urlStr).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the field is reloaded from preferences and any unsaved edit is
        // replaced. With no saved url the field is empty and the hint shows.
        LoadUserData();
        super.onResume();
    }
}
