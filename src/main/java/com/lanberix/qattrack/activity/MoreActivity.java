/*
 * Settings menu screen. Its public View-taking methods open the password, help, about and
 * vehicle-choice screens, or raise one of two dialogs. The language dialog stores "en" or "ar" and
 * the logout dialog clears the saved login fields. Both write to the same private preferences
 * file, then restart at LoginActivity and finish this activity.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanberix.qattrack.R;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

import java.util.Locale;

public class MoreActivity extends Activity {

    private TextView tittleText;
    private Resources res;
    /**
     * Name of the private preferences file that holds the "lang" key and the saved login keys.
     */
    private final String PREFS_NAME = "MY_GPS_UserInfo";
    private SharedPreferences sp;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newmore);
        res = getResources();
        tittleText = (TextView) findViewById(R.id.main_title_textview_center);
        tittleText.setText(R.string.app_more);
        tittleText.setVisibility(View.VISIBLE);
    }

    /**
     * These handlers take a View so they match the signature an XML onClick attribute calls.
     */
    public void change_password(View view) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    public void Help(View view) {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    public void about(View view) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void geofence(View view) {
        Intent intent = new Intent(this, ChooseCarActivity.class);
        startActivity(intent);
    }

    public void language(View view) {
        appLanguageDialog();
    }


    /**
     * The positive button picks English and the negative button picks Arabic. Either one applies
     * the language, opens LoginActivity and finishes this screen, so the next screen is built with
     * the new locale.
     */
    public void appLanguageDialog() {
        new FancyAlertDialog.Builder(this)
                .setTitle(res.getString(R.string.appLanguage_text))
                .setBackgroundColor(getResources().getColor(R.color.app_color))  //Don't pass R.color.colorvalue
                .setMessage(res.getText(R.string.chooseLanguage_text).toString())
               .setNegativeBtnText(res.getText(R.string.arabic_text).toString())
                .setPositiveBtnBackground(Color.parseColor("#FF4081"))  //Don't pass R.color.colorvalue
                .setPositiveBtnText(res.getText(R.string.english_text).toString())
               .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
             .setAnimation(Animation.POP)
             .isCancellable(true)
             .setIcon(R.drawable.language_icon, Icon.Visible)
             .OnPositiveClicked(new FancyAlertDialogListener() {
                 @Override
                 public void OnClick() {
                     setAppLanguage("en");
                     Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
                     startActivity(intent);
                     finish();
                 }
             })
             .OnNegativeClicked(new FancyAlertDialogListener() {
                 @Override
                 public void OnClick() {
                     setAppLanguage("ar");
                     Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
                     startActivity(intent);
                     finish();
                 }
             })
             .build();
    }

    private void setAppLanguage(String languageStr) {
        // Sets the JVM default locale and pushes a new Configuration into the base context's
        // resources, which changes how later resource lookups resolve.
        Locale locale = new Locale(languageStr);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        // commit() writes synchronously, so the choice is on disk before LoginActivity starts.
        sp = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        sp.edit()
                .putString("lang", languageStr)
                .commit();
    }

    public void sign_out(View view) {
        dialog();
    }

    /**
     * Asks before logging out. Only the positive button acts, and the negative listener is left
     * empty.
     */
    public void dialog() {
        new FancyAlertDialog.Builder(this)
                .setTitle(res.getString(R.string.exitQuestion))
                .setBackgroundColor(getResources().getColor(R.color.app_color))  //Don't pass R.color.colorvalue
                .setMessage(res.getText(R.string.logout_text).toString())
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
                        sp = MoreActivity.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        // Blanks the stored account and password and clears isSave in one
                        // synchronous commit, before the login screen is opened.
                        sp.edit().putString("userAccount", "")
                                .putString("userPassword_Account", "")
                                .putBoolean("isSave", false)
                                .commit();
                        Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .OnNegativeClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                    }
                })
                .build();
    }
}
