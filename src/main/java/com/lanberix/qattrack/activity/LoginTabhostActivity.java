/*
 * Hosts login in a two-tab TabActivity and asks for confirmation before Back closes it. Each tab
 * runs its own LoginActivity, started with the "LoginType" extra set to 0 for account login and 1
 * for number/IMEI login. Both tab indicators use one inflated layout, differing only in icon and
 * label. Back presses go through dispatchKeyEvent, which opens the exit dialog instead of closing
 * directly.
 */
package com.lanberix.qattrack.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanberix.qattrack.R;

public class LoginTabhostActivity extends TabActivity{
	private TabHost tabHost;
	/**
	 * Loaded in onCreate and used by dialog() for its texts, so dialog() depends on onCreate
	 * having run.
	 */
	private Resources res;
	
	@Override   
	public void onCreate(Bundle savedInstanceState){   
	  super.onCreate(savedInstanceState); 
	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  this.setContentView(R.layout.logintabhost);
	  this.tabHost = this.getTabHost(); 
	  this.res = this.getResources(); 
	  Intent loginByAccountActivity = new Intent(this, LoginActivity.class);  
	  Intent loginByNumberIMEI = new Intent(this,LoginActivity.class); 
	  loginByAccountActivity.putExtra("LoginType", 0);
	  loginByNumberIMEI.putExtra("LoginType", 1);
	  //设置通过账号登陆选项卡 
	  View tabView_loginByAccount = View.inflate(this, R.layout.maintabhost_tab_login, null);
	  ImageView imageView_loginByAccount = (ImageView)tabView_loginByAccount.findViewById(R.id.tabImage_login);
	  imageView_loginByAccount.setImageResource(R.drawable.login_user_tab); 
	  TextView textView_loginByAccount = (TextView)tabView_loginByAccount.findViewById(R.id.tabDownTxt_login); 
	  textView_loginByAccount.setText(R.string.user);
	  // The tag identifies the tab within the TabHost; setContent with an Intent runs
	  // LoginActivity as the activity embedded in that tab.
	  TabHost.TabSpec tabSpec_loginByAccount = this.tabHost.newTabSpec("LoginByAccountId").setIndicator(tabView_loginByAccount).setContent(loginByAccountActivity);
	  this.tabHost.addTab(tabSpec_loginByAccount);
	  //设置通过IMEI登陆选项卡
	  View tabView_loginByNumberIMEI = View.inflate(this, R.layout.maintabhost_tab_login, null);
	  ImageView imageView_loginByNumberIMEI = (ImageView)tabView_loginByNumberIMEI.findViewById(R.id.tabImage_login);
	  imageView_loginByNumberIMEI.setImageResource(R.drawable.login_phone_tab);
	  TextView textView_loginByNumberIMEI = (TextView)tabView_loginByNumberIMEI.findViewById(R.id.tabDownTxt_login);   
	  textView_loginByNumberIMEI.setText(R.string.imei);   
	  TabHost.TabSpec tabSpec_loginByNumberIMEI = this.tabHost.newTabSpec("LoginByNumberIMEI").setIndicator(tabView_loginByNumberIMEI).setContent(loginByNumberIMEI); 
	  this.tabHost.addTab(tabSpec_loginByNumberIMEI);
	  // Opens on the account tab, the first one added.
	  this.tabHost.setCurrentTab(0); 	  
	}
	
	/*
	 * 对话框
	*/
	protected void dialog(){
	  // Confirm finishes this host activity, which closes both embedded login tabs; Cancel only
	  // closes the dialog.
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setMessage(res.getText(R.string.app_suretoexit));
	  builder.setTitle(res.getText(R.string.app_prompt));
	  builder.setPositiveButton(res.getText(R.string.app_confirm),
	    new android.content.DialogInterface.OnClickListener() {
	     @Override
	     public void onClick(DialogInterface dialog, int which) {
	      dialog.dismiss();
	      LoginTabhostActivity.this.finish();
	     }
	  });
	  builder.setNegativeButton(res.getText(R.string.app_cancel),
	    new android.content.DialogInterface.OnClickListener() {
	     @Override
	     public void onClick(DialogInterface dialog, int which) {
	      dialog.dismiss();
	     }
	  });
	  builder.create().show();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)

	{
	  // Only the key-down of Back is intercepted; it opens the dialog and is not passed to super,
	  // so the default Back handling does not close the activity. Other keys and actions go to the
	  // default dispatch.
	  if (event.getAction() == KeyEvent.ACTION_DOWN)
	  {
	    switch (event.getKeyCode())
	    {
		    case KeyEvent.KEYCODE_BACK://点了返回键
			  dialog();
			  return false;
		    default:
		      return super.dispatchKeyEvent(event); 
	    }
	  }
	  else
	  {
	    return super.dispatchKeyEvent(event);
	  }	
	}
}
