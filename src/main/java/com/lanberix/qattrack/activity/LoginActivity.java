/*
 * Signs a user in and hands off to the main tabbed screen. onCreate builds the form and the
 * spinner dialogs, then LoadUserData restores the saved account and, when a saved login exists,
 * posts a click on the login button so sign-in starts by itself behind the splash layout. The
 * click runs thingworxLogin off the main thread, which checks the credentials with ThingWorx and,
 * on "true", fetches the numeric user ID through LoginDAL. loginProccess then saves the form to
 * SharedPreferences, fills AppData and starts MainTabhostActivity. Each failure path swaps the
 * splash layout for the form so the user can type.
 */
package com.lanberix.qattrack.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.lanberix.qattrack.R;
import com.lanberix.qattrack.logic.LoginDAL;
import com.lanberix.qattrack.model.DeviceInfoModel;
import com.lanberix.qattrack.model.UserInfoModel;
import com.lanberix.qattrack.thinkworx.main.ThingWorx;
import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.CaseData;
import com.lanberix.qattrack.util.Check;
import com.lanberix.qattrack.util.UpdateManager;

import java.io.File;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends Activity{
	/**
	 * Name of the private SharedPreferences file that LoadUserData reads and loginProccess writes;
	 * it holds the host "url", the "isSave" flag and an account and password pair for each login
	 * type.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private static int THREADPOOL_SIZE = 5; //線程組的大小
	private final String savePath = "/sdcard/NewGPS2013_android_Baidu/";
	private final String saveFileName = savePath + "NewGPS2013_android_Baidu.apk";//保存路徑
	private AppData appData;
	private Button loginBtn;
	private Button settingBtn;
	private EditText account;
	private EditText password;
	private CheckBox loginRemember;
	private ProgressDialog mProgressDialogCheck;
	private ProgressDialog mProgressDialogLogin;
	private ProgressDialog mProgressDialogSend;
	private Resources res;
	private LoginDAL loginDal;
	/**
	 * Result code read from LoginDAL in LoginHandler; 0 means success, and any other value is
	 * turned into display text by CaseData.
	 */
	private int state;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private Intent intent;
	private boolean isChecked;
	private String toastStr;
	private CaseData caseState;
	private SharedPreferences sp;//用來存儲保存的用戶信息
	/**
	 * Selects the preference keys and hint strings: 0 for account login, 1 for number/IMEI login.
	 */
	private int loginType = 0;
	private int versionNumber;
	/**
	 * Trimmed form values captured in doInBackground; loginProccess and LoginThread read them
	 * afterwards, so they must be set before either runs.
	 */
	private String accountStr;
	private String passwordStr;
	private Handler CheckVersionHandler;
	private Handler LoginHandler;
	private ExecutorService executorService;
	/**
	 * Splash layout shown while an automatic login runs; the failure paths hide it and show
	 * loginMain_Ll instead.
	 */
	LinearLayout splash_Ll;
	LinearLayout loginMain_Ll;
	ScrollView containerLayout_SV;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.loginlayout);
		//获得AppData
		appData = (AppData)getApplicationContext();

		//初始化 CheckVersionHandler
		this.executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		this.CheckVersionHandler = new CheckVersionHandler();
		//获得活动所在包的资源文件
		res = this.getResources();
		//创建并配置ProgressDialog对话框
		mProgressDialogCheck = new ProgressDialog(LoginActivity.this, R.style.MyThemeDialog);
		// 设置样式
		FadingCircle _Circle = new FadingCircle();
		// Both progress dialogs share this one FadingCircle drawable instance.
		mProgressDialogCheck.setIndeterminateDrawable(_Circle);
		mProgressDialogCheck.setMessage(res.getText(R.string.app_dialog_checking));
		mProgressDialogCheck.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogCheck.setCancelable(false);//设置进度条是否可以按退回键取消

		mProgressDialogLogin = new ProgressDialog(LoginActivity.this, R.style.MyThemeDialog);
		// 设置样式
		mProgressDialogLogin.setIndeterminateDrawable(_Circle);
		mProgressDialogLogin.setMessage(res.getText(R.string.app_login));
		mProgressDialogLogin.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogLogin.setCancelable(false);//设置进度条是否可以按退回键取消

		loginDal = new LoginDAL();
		//初始化 LoginHandler
		this.LoginHandler = new LoginHandler();
		//初始化
		containerLayout_SV = (ScrollView)findViewById(R.id.containerLayout_SV);
		account = (EditText)findViewById(R.id.login_account);
		password = (EditText)findViewById(R.id.login_password);
		splash_Ll = (LinearLayout) findViewById(R.id.splash_Ll);
		loginMain_Ll = (LinearLayout) findViewById(R.id.loginMain_Ll);
		//设置password为NORMAL
		password.setTypeface(Typeface.DEFAULT);
		//设置password为不显示状态
		password.setTransformationMethod(new PasswordTransformationMethod());
		loginRemember = (CheckBox)findViewById(R.id.login_checkbox_remember);
		if(loginType == 0)
		{
			account.setHint(R.string.loginByAccount);
			password.setHint(R.string.loginPassword);
		}
		else if(loginType == 1)
		{
			account.setHint(R.string.loginByNumberIMEI);
			password.setHint(R.string.loginPassword);
		}
		//设置LoginBtn
		loginBtn = (Button)findViewById(R.id.login_btn_login);
		loginBtn.setText(R.string.app_login);
		//从设置文件读取用户数据
		LoadUserData(loginType);
		//loginBtn注册监听
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Check.isConnecting gates the network task; no message is shown here, only
					// the switch from splash to form.
					if (!Check.isConnecting(LoginActivity.this)){
						//an auto-login with no network leaves the form to the user
						splash_Ll.setVisibility(View.GONE);
						loginMain_Ll.setVisibility(View.VISIBLE);
						return;
					}
					// A new AsyncTask is created on each click, because one AsyncTask instance can
					// be executed only once.
					new thingworxLogin().execute();


				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//settingBtn
		settingBtn = (Button)findViewById(R.id.login_btn_setting);
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(LoginActivity.this, SettingActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
	}
	/**
	 * Runs on the main thread from onPostExecute, only after a "true" login result; commit()
	 * writes synchronously, so the preferences are stored before finish() below.
	 */
	private void loginProccess()
	{
		// The account is written in both branches below; only the password depends on the remember
		// box and is blanked when the box is unchecked, with isSave mirroring the box so the next
		// launch shows the form at once.
		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		//判斷記住密碼開關是否被選中
		isChecked = loginRemember.isChecked();
		//判斷記住密碼多選框的狀態
		if (!isChecked) {
			//例如用戶取消記住機密狀態，要把之前保存的用戶名和密碼變為""
			if(loginType == 0)
				sp.edit()
				.putString("userAccount", accountStr)
				.putString("userPassword_Account", "")
				.putBoolean("isSave", isChecked)
				.commit();
			else if (loginType == 1) {
				sp.edit()
				.putString("userNumberIMEI", accountStr)
				.putString("userPassword_NumberIMEI", "")
				.putBoolean("isSave", isChecked)
				.commit();
			}
		}else {
			// Checked: account and password are kept with isSave true, so the next launch fills
			// the form and logs in automatically.
			if(loginType == 0)
				sp.edit()
				.putString("userAccount", accountStr)
				.putString("userPassword_Account", passwordStr)
				.putBoolean("isSave", isChecked)
				.commit();
			else if (loginType == 1) {
				sp.edit()
				.putString("userNumberIMEI", accountStr)
				.putString("userPassword_NumberIMEI", passwordStr)
				.putBoolean("isSave", isChecked)
				.commit();
			}
		}
		//保存登陸類型到appData
		AppData appData = (AppData)getApplicationContext();
		// setUserIDString stores the typed account text; the numeric user ID was already set in
		// doInBackground.
		appData.setLoginType(loginType);
		appData.setUserIDString(accountStr);
		//保存時區到appData
		TimeZone d=TimeZone.getTimeZone("Asia/Dubai");
		appData.setTimeZone(d.toString());
		// finish() removes the login screen, so Back from the main screen does not return here.
		intent = new Intent();
		intent.setClass(LoginActivity.this, MainTabhostActivity.class);
		LoginActivity.this.startActivity(intent);
		LoginActivity.this.finish();
	}
	/**
	 * Returns the versionName of this app's own package; getPackageInfo throws if the package
	 * cannot be found, so callers must handle the exception.
	 */
	private String getVersionName() throws Exception{
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packageInfo.versionName;
	}
	/**
	 * Both branches copy the saved "url" host into AppData, even when it is empty. Only the
	 * account branch (type 0) switches from splash to form or posts an automatic login; type 1
	 * only fills the fields.
	 */
	private void LoadUserData(int loginType){
		if(loginType == 0)
		{
			try {
				sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				String host = sp.getString("url", "");
				appData.setHost(host);
				// Automatic login fires when isSave is true and at least one of name or password
				// is non-empty.
				if (sp.getBoolean("isSave", false)) {
					//判斷記住密碼多選框的狀態
					String userName = sp.getString("userAccount", "");
					String userPass = sp.getString("userPassword_Account", "");
					//UI的刷新、數據的修改，不能在子線程中做（有局限性，必須在主線程中操作）
					if(!"".equals(userName) || !"".equals(userPass)) {
						account.setText(userName);
						password.setText(userPass);
						loginRemember.setChecked(true);
						// post queues the click on the main thread, so performClick goes through
						// the same listener path as a manual tap.
						loginBtn.post(new Runnable() {

							@Override
							public void run() {
								loginBtn.performClick();

							}
						});
					}
				} else {
					splash_Ll.setVisibility(View.GONE);
					loginMain_Ll.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(loginType == 1)
		{
			try {
				sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				String host = sp.getString("url", "");
				appData.setHost(host);
				if (sp.getBoolean("isSave", false)) {
					//判斷記住密碼多選框的狀態
					String userNumberIMEI = sp.getString("userNumberIMEI", "");
					String userPass = sp.getString("userPassword_NumberIMEI", "");
					//UI的刷新、數據的修改，不能在子線程中做（有局限性，必須在主線程中操作）
					if(!"".equals(userNumberIMEI) || !"".equals(userPass)) {
						account.setText(userNumberIMEI);
						password.setText(userPass);
						loginRemember.setChecked(true);
					}
				}
			}	catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 刪除已經下載的Apk文件
	 * Function: deleteApk 
	 */
	private void deleteApk()
	{
		// Removes a previously downloaded APK at saveFileName; a missing path or a directory is
		// left alone.
		try {
			File myFile = new File(saveFileName);//建立文件
			//如果文件已經存在則刪除
			if(myFile.exists()&&myFile.isFile()){
				myFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * thread from Server to check version and update
	 */
	class CheckVersionThread implements Runnable {

		@Override
		public void run() {
			// Looper.prepare gives this worker thread its own message queue so code run here can
			// create Handlers; Looper.loop() at the end keeps the thread serving that queue
			// instead of returning.
			Looper.prepare();
			try {
				new UpdateManager(LoginActivity.this).checkUpdate(versionNumber);
				// CheckVersionHandler was created on the main thread in onCreate, so this message
				// is handled there.
				Message message = CheckVersionHandler.obtainMessage();
				CheckVersionHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogCheck.dismiss();
			}
			Looper.loop();
		}

	}
	/*
	 * handler from CheckVersionThread
	 */
	class CheckVersionHandler extends Handler
	{
		@Override
		public void handleMessage(Message message){
			// Runs after checkUpdate returns: clears any downloaded APK, then closes the checking
			// dialog.
			deleteApk();
			mProgressDialogCheck.dismiss();
		}
	}

	private class thingworxLogin extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before doInBackground starts; onPostExecute dismisses it on
			// every outcome.
			mProgressDialogLogin.show();

		}

		@Override
		protected String doInBackground(Void... voids) {
			try {
				// Both fields are trimmed, so a password of only spaces counts as empty and
				// returns the warning text without contacting the server.
				accountStr = account.getText().toString().trim();
				passwordStr = password.getText().toString().trim();
				if(accountStr.equals("") || passwordStr.equals("")){
					return getResources().getString(R.string.warming_account_password_null);
				}else{
					// The returned string is both the success flag and the message: only a
					// case-insensitive "true" counts as success, and any other text is shown as-is
					// in onPostExecute. A null reply fails in equalsIgnoreCase and lands in the
					// catch, giving the generic invalid-login text.
					String res = new ThingWorx().put_property(LoginActivity.this, accountStr,passwordStr,"","");
					if (res.equalsIgnoreCase("true")) {
						//the numeric user id comes only with the .asmx Login reply
						loginDal.getLoginData(LoginActivity.this, accountStr, passwordStr, loginType);
						// The user ID must be set here, before loginProccess starts
						// MainTabhostActivity, whose onCreate passes it to initJPush.
						appData.setUserID(loginDal.returnUserModel().userID);
					}
					return res;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return getResources().getString(R.string.loginInvalid_text);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressDialogLogin.dismiss();
			// result is not null here, since every path of doInBackground returns a non-null
			// string.
			if(result.equalsIgnoreCase("true")){
				loginProccess();
			}else{
				Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG).show();
				//a failed auto-login leaves the form to the user
				splash_Ll.setVisibility(View.GONE);
				loginMain_Ll.setVisibility(View.VISIBLE);
			}

		}
	}
	class LoginThread implements Runnable {

		@Override
		public void run() {
			try {
				// Runs LoginDAL.getLoginData off the main thread, then posts an empty message;
				// LoginHandler reads the outcome back from loginDal itself, so the message carries
				// no data.
				loginDal.getLoginData(LoginActivity.this,accountStr,passwordStr,loginType);
				Message message = LoginHandler.obtainMessage();
				LoginHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/*
	 * handler from LoginThread
	 */
	@SuppressLint("HandlerLeak")
	class LoginHandler extends Handler
	{
		@SuppressLint({ "LongLogTag", "WrongConstant" })
		@Override
		public void handleMessage(Message message){
			try {
				Log.i("LoginThread loginDal.returnState","In");
				// On state 0, type 0 stores the user ID and type 1 stores the device ID and name;
				// both then open MainTabhostActivity and finish this screen.
				state = loginDal.returnState();
				Log.i("LoginThread loginDal.returnState","Out");
				mProgressDialogSend.dismiss();
				Log.i("state", state + "");
				if(state == 0)
				{
					//保存登陆类型到appData
					AppData appData = (AppData)getApplicationContext();
					appData.setLoginType(loginType);
					if(loginType == 0)
					{
						userInfo =  loginDal.returnUserModel();
						//保存UserID到appData
						appData.setUserID(userInfo.userID);
						//保存时区到appData
						TimeZone d=TimeZone.getTimeZone("Asia/Dubai");
						appData.setTimeZone(d.toString());
					}
					else if(loginType == 1)
					{
						deviceInfo = loginDal.returnDeviceModel();
						//保存DeviceID到appData
						appData.setDeviceID(deviceInfo.deviceID);
						//保存时区到appData
						TimeZone d=TimeZone.getTimeZone("Asia/Dubai");
						appData.setTimeZone(d.toString());
						appData.setDeviceName(deviceInfo.deviceName);
					}
					intent = new Intent();
					intent.setClass(LoginActivity.this, MainTabhostActivity.class);
					LoginActivity.this.startActivity(intent);
					LoginActivity.this.finish();
				}
				else
				{
					caseState = new CaseData();
					// Non-zero states are mapped to display text by CaseData under the "state"
					// key.
					toastStr = caseState.returnStr(LoginActivity.this, "state", state);
					Toast.makeText(LoginActivity.this, toastStr, 5000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while reading the result is reported as a host-connection message.
				Toast.makeText(LoginActivity.this, res.getString(R.string.login_not_connect_host), 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
}
