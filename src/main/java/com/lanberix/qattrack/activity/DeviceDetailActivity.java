/*
 * Shows one device's details, fetched from a ThingWorx service, and offers buttons that open the
 * report screens. onCreate reads the device id from the AppData application object, builds the
 * progress dialogs, and binds the views through init before wiring the click listeners. It then
 * starts a thingworxGetDeviceModel task, and the refresh button starts another. The task shows the
 * loading dialog, fetches JSON on a background thread, and on the UI thread parses it with
 * returnDeviceDetailModel into the shared deviceDetail field, which setValue writes into the text
 * views. Errors are printed and leave the views as they were.
 */
package com.lanberix.qattrack.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.DeviceDetailDAL;
import com.lanberix.qattrack.logic.DeviceDetailSQLiteDAL;
import com.lanberix.qattrack.model.DeviceDetailModel;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * the activity of show device detail info
 */
public class DeviceDetailActivity extends Activity {

    /**
     * Application object cast to AppData; supplies the device id, time zone and login type read in
     * onCreate.
     */
    private AppData appData; // global data
    private Resources res; // resources
    
    private int deviceIdInt; // device id
    private int typeInt; // login type
    private int state; // command state
    
    private String timeZoneStr; // time zone
    private String userStr; // key built from device id and login type
    private String toastStr; // toast message
    private CaseData caseData; // case data
    
    private DeviceDetailDAL deviceDetailDAL; // DAL instance
    private DeviceDetailSQLiteDAL deviceDetailSQLiteDAL; // DAL instance
    
    static private int THREADPOOL_SIZE = 5; // threadpool size
    private ExecutorService executorService; // thread pool
    
    private ProgressDialog mProgressDialogDownload; // download dialog
    private ProgressDialog mProgressDialogLoading; //loading dialog
    
    private TextView deviceNameTxt; // device's name
    private TextView deviceIMEITxt; // device's IMEI number
    private TextView deviceValidityTxt; // device's expired time
    private TextView deviceCarNumTxt; // car number
    private TextView deviceTypeTxt; // device type
    private TextView devicePhoneTxt; // phone num 
    private TextView deviceUserNameTxt; // user name 
    private TextView deviceCellPhoneTxt; // cell phone num 
    private TextView lastSignalSync_text; // time display
    private TextView SeatCount_text; // SeatCount
    
    private TextView deviceDetailTittle; // tittle of the activity

    private ImageView backButton; // exit current activity
    private ImageView refreshButton;  // refresh manually

    private Handler getDeviceDetailHandler; // handler

    /**
     * Last parsed model, kept across refreshes; returnDeviceDetailModel returns it even when a new
     * response yields nothing, so a failed parse can hand back the previous device.
     */
    DeviceDetailModel deviceDetail; // model

    /**
     * Bound in init; each opens its report screen with an Intent that carries no extras.
     */
    Button trip_report_Btn; 
    Button passenger_report_Btn; 
    Button overSpeed_report_Btn;
    Button harshBraking_report_Btn;
    Button harshAcceleration_report_Btn;

    private DeviceDetailModel deviceDetailModel;
  
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //hide title bar
        setContentView(R.layout.devicedetailview);

        res = this.getResources();

        executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);

        caseData = new CaseData();

        // The cast holds only when the app's Application class is AppData; otherwise it throws
        // ClassCastException here.
        appData = (AppData) this.getApplicationContext();
        deviceIdInt = appData.getDeviceID();
        timeZoneStr = appData.getTimeZone();
        typeInt = appData.getLoginType();
        userStr = "" + deviceIdInt + typeInt;
        mProgressDialogDownload = new ProgressDialog(this, R.style.MyThemeDialog);

        // one spinner drawable shared by both dialogs
        FadingCircle fadingCircle = new FadingCircle();
        mProgressDialogDownload.setIndeterminateDrawable(fadingCircle);
        mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
        mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot close it with Back; only code can dismiss it.
        mProgressDialogDownload.setCancelable(false);

        mProgressDialogLoading = new ProgressDialog(this, R.style.MyThemeDialog);

        mProgressDialogLoading.setIndeterminateDrawable(fadingCircle);
        mProgressDialogLoading.setMessage(getResources().getText(R.string.list_loading));
        mProgressDialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Only onPostExecute dismisses this dialog, so every show in onPreExecute is paired with
        // that dismiss.
        mProgressDialogLoading.setCancelable(false);

        // Must run before the listeners below, because init assigns the button and image fields
        // they use; otherwise those calls would throw NullPointerException.
        init();

        trip_report_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceDetailActivity.this,TripReportActivity.class);
                startActivity(intent);
            }
        });

        passenger_report_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceDetailActivity.this,PassengerReportActivity.class);
                startActivity(intent);
            }
        });

        overSpeed_report_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceDetailActivity.this,OverSpeedReportActivity.class);
                startActivity(intent);
            }
        });

        harshBraking_report_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceDetailActivity.this,HarshBrakingReportActivity.class);
                startActivity(intent);
            }
        });

        harshAcceleration_report_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceDetailActivity.this,HarshAccelerationReportActivity.class);
                startActivity(intent);
            }
        });

        // First load when the screen opens.
        thingworxGetDeviceModel thingworxGetDeviceModel = new thingworxGetDeviceModel();
        thingworxGetDeviceModel.execute();

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An AsyncTask instance can execute only once, so each tap builds a fresh task.
                thingworxGetDeviceModel thingworxGetDeviceModel = new thingworxGetDeviceModel();
                thingworxGetDeviceModel.execute();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the previous activity on the back stack.
                DeviceDetailActivity.this.finish();
            }
        });
    }
  
    /**
     * init all the views
     */          
    private void init() {

        // get all the views
        deviceNameTxt = (TextView) findViewById(R.id.devicedetail_devicename_content);
        // Each lookup returns null if the id is absent from the devicedetailview layout, which
        // would fail later in setValue.
        deviceIMEITxt = (TextView) findViewById(R.id.devicedetail_deviceimei_content);
        deviceValidityTxt = (TextView) findViewById(R.id.devicedetail_validity_content);
        deviceCarNumTxt = (TextView) findViewById(R.id.devicedetail_carnumber_content);
        deviceTypeTxt = (TextView) findViewById(R.id.devicedetail_devicetype_content);
        devicePhoneTxt = (TextView) findViewById(R.id.devicedetail_devicephone_content);
        deviceUserNameTxt = (TextView) findViewById(R.id.devicedetail_username_content);
        deviceCellPhoneTxt = (TextView) findViewById(R.id.devicedetail_cellphone_content);
        lastSignalSync_text = (TextView) findViewById(R.id.lastSignalSync_text);
        SeatCount_text = (TextView) findViewById(R.id.SeatCount_text);

        // get report buttons
        trip_report_Btn = (Button)findViewById(R.id.trip_report_Btn);
        passenger_report_Btn = (Button)findViewById(R.id.passenger_report_Btn);
        overSpeed_report_Btn =(Button)findViewById(R.id.overSpeed_report_Btn);
        harshBraking_report_Btn =(Button)findViewById(R.id.harshBraking_report_Btn);
        harshAcceleration_report_Btn =(Button)findViewById(R.id.harshAcceleration_report_Btn);

        // get tittle view
        deviceDetailTittle = (TextView) findViewById(R.id.main_title_textview_center);
        // The title bar uses the shared main_title ids: the center text plus the left image as
        // back and the right image as refresh.
        deviceDetailTittle.setText(res.getString(R.string.app_devicesdetail));
        deviceDetailTittle.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.main_title_button_left);
        backButton.setImageResource(R.drawable.back_btn);
        backButton.setVisibility(View.VISIBLE);

        refreshButton = (ImageView) findViewById(R.id.main_title_button_right);
        refreshButton.setImageResource(R.drawable.refresh_btn);
        refreshButton.setVisibility(View.VISIBLE);
        
    }
    
    /**
     * display the detail info of  a device
     * @param deviceDetailModel information of device
     */
    private void setValue(DeviceDetailModel deviceDetailModel ) {
        // Runs on the UI thread from onPostExecute; a null model throws NullPointerException,
        // which the caller catches, so no view changes.
        deviceNameTxt.setText(deviceDetailModel.name);
        deviceIMEITxt.setText(deviceDetailModel.sn);
        deviceValidityTxt.setText(deviceDetailModel.hireExpireTime);
        deviceCarNumTxt.setText(deviceDetailModel.carNum);
        deviceTypeTxt.setText(deviceDetailModel.type);
        devicePhoneTxt.setText(deviceDetailModel.phone);
        deviceCellPhoneTxt.setText(deviceDetailModel.cellPhone);

        // Lastsignalsync holds epoch milliseconds as text; an empty value leaves the previous
        // text. A non-numeric value throws NumberFormatException out to onPostExecute, skipping
        // the SeatCount update below. Example: "0" shows as 01-01-1970 04:00 AM.
        if(deviceDetailModel.Lastsignalsync.trim().length() > 0){
            long timeStamp = Long.parseLong(deviceDetailModel.Lastsignalsync.trim());
            Date date = new Date(timeStamp);
            lastSignalSync_text.setText(dateFormat(date));
        }
        // Shows 0 when the JSON had a null or missing SeatCount.
        SeatCount_text.setText(""+deviceDetailModel.SeatCount);

    }

    // parsing timeStamp
    private String dateFormat(Date time){
        // hh is a 12-hour clock (01 to 12) and a adds the AM/PM marker in the default locale, e.g.
        // 13:05 becomes 01:05 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        // The zone is fixed, so the shown time does not depend on the phone's own zone setting.
        TimeZone tz=TimeZone.getTimeZone("Asia/Dubai");
        sdf.setTimeZone(tz);
        return sdf.format(time);
    }

    /**
     * get all the info of a device by id, from local db
     *
     * @return DeviceDetailModel
     */
    private DeviceDetailModel getdeviceDetailModel(String userStr, int typeInt) {
        return deviceDetailSQLiteDAL.selDeviceDetailByID(this, userStr, typeInt);
    }

    // parse the device detail from the server response
    private DeviceDetailModel returnDeviceDetailModel(String result) {
        // Expects an object with a "rows" array and reads only the first row. A missing "rows" key
        // or a failed field read throws JSONException, which is caught and printed, and the method
        // then returns whatever deviceDetail holds.
        try {
            if (result != null) {

                JSONObject resultJson = new JSONObject(result);
                JSONArray devicesJson = resultJson.getJSONArray("rows");

                // if not null
                if (!(devicesJson.length() == 0)) {
                    JSONObject deviceJson = devicesJson.getJSONObject(0);
                    // Assigned before the fields are read, so a JSONException partway through
                    // leaves the field, and the return value, with only the keys read so far.
                    deviceDetail = new DeviceDetailModel();

                    // getInt and getString throw when the key is missing; getString also turns a
                    // number into its text form.
                    deviceDetail.id = deviceJson.getInt("id");
                    deviceDetail.speedLimit = deviceJson.getInt("speedLimit");
                    deviceDetail.name = deviceJson.getString("name");
                    deviceDetail.sn = deviceJson.getString("sn");
                    deviceDetail.type = deviceJson.getString("type");
                    // Not read from the response; these are blanked, so the phone and validity
                    // views show empty text.
                    deviceDetail.phone = "";
                    deviceDetail.carNum = deviceJson.getString("carNum");
                    deviceDetail.cellPhone = deviceJson.getString("cellPhone");
                    deviceDetail.hireExpireTime = "";
                    deviceDetail.createTime = "";

                    deviceDetail.Lastsignalsync = deviceJson.getString("Lastsignalsync");
                    // isNull is true both for an explicit JSON null and for a missing key, so
                    // either gives a SeatCount of 0.
                    if(deviceJson.isNull("SeatCount")){
                        deviceDetail.SeatCount = 0;
                    }else{
                        deviceDetail.SeatCount = deviceJson.getInt("SeatCount");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the field rather than a local, which is why earlier results can come back here.
        return deviceDetail;
    }

    /**
     * Loads the device detail off the UI thread: onPreExecute and onPostExecute run on the UI
     * thread, and doInBackground runs on a worker thread.
     */
    private class thingworxGetDeviceModel extends AsyncTask<Void, Void, StringBuilder> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialogLoading.show();
            /*
             * progress dialog shows.
             */
        }

        @Override
        protected StringBuilder doInBackground(Void... voids) {
            // Stored login account; an empty string when none has been saved.
            String userAccount = getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE).getString("userAccount", "");

            StringBuilder result = null;
            ThingWorx tw = new ThingWorx();
            try {
                // Reads the device id from appData at call time rather than using the deviceIdInt
                // cached in onCreate. Any exception is printed and the result stays null.
                result = tw.getThingworxApi(DeviceDetailActivity.this,userAccount, 1, appData.getDeviceID(), 3);
            }catch (Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            super.onPostExecute(result);
            // Dismissed before parsing so the dialog closes even when parsing or display fails.
            mProgressDialogLoading.dismiss();
/*
 * progress dialog dismiss.
 */

  /*
    parsing json
*/
            try {
                // A null result makes toString throw NullPointerException, which is caught here
                // together with any error from parsing or setValue, so the views keep their
                // previous values.
                setValue(returnDeviceDetailModel(result.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * the handler for the http thread
     */
    class GetDeviceDetailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
              
        }
    }
    
    /**
     * thread for get the device detail info
     */
    class getDeviceDetailThread implements Runnable {
        
        @Override
        public void run() {
            Looper.prepare();
            Looper.loop(); 
        }
        
    }  



}
