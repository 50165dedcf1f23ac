/*
 * Checks whether the device has a usable data connection, and asks the user through a dialog to
 * open the wireless settings when no network is active. It also offers a digits-only check for
 * phone numbers.
 */
package com.lanberix.qattrack.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanberix.qattrack.R;

import java.util.regex.Pattern;

/**
 * check Network/SIM Connection
 */
public class Check {

	/**
	 * Returns false and shows the dialog when there is no active network. Wi-Fi and non-roaming
	 * mobile networks report whether they are actually connected. Roaming mobile and any other
	 * network type give false with no dialog.
	 */
	public static boolean isConnecting(final Context context) {
		
		boolean ret = true;

		ConnectivityManager conManager = (ConnectivityManager)context.
		getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = conManager.getActiveNetworkInfo(); 
		if (info == null) 
		{
	        AlertDialog.Builder builder = new AlertDialog.Builder(
	                context).setIcon(R.drawable.notice).setTitle(
	                		R.string.warming_network_Connection_Err)
	                .setMessage(R.string.warming_please_Open_Network);
	        builder.setPositiveButton(R.string.warming_setting_Network,
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	// Opens the system wireless settings screen from the given context.
	                    	context.startActivity(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS));
	                    }
	                }).setNeutralButton(R.string.app_cancel,
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.cancel();
	                    }
	                }).create();
	        builder.show();
			ret = false;
		} else {
		// Network Type
		  int netType = info.getType();
		
		if (netType== ConnectivityManager.TYPE_WIFI) 
		{		
			
			 ret = info.isConnected();
			
		} else if (netType == ConnectivityManager.TYPE_MOBILE 
	    		   && !telephonyManager.isNetworkRoaming()) 
	    {	    
	    	
	    	ret = info.isConnected();
	    	
	    } else
	    {	    
	    	ret = false;
	    }		
		}
		return ret;
	}
	
	/**
	 * check Phone NUM isNumeric
	 * @param str
	 * @return  true or false
	 */
	public static boolean isNumeric(String str)
	 {
		
		// An empty string returns false here, because the pattern alone would match it. str must
		// not be null, or length() throws a NullPointerException.
		if(str.length()>0)
		{
	     Pattern pattern = Pattern.compile("^[0-9]*$"); 
	     return pattern.matcher(str).matches();
		}
		else
		{
			  return false;
		}
	 
	 }
}
