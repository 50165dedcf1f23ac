package com.lanberix.qattrack.util;

import android.content.Context;
import android.content.res.Resources;

import com.lanberix.qattrack.R;

/**
 * Turns numeric device codes into display text and car icon resource ids. Results are kept in
 * fields, so a code with no match returns whatever the last matching call stored.
 */
public class CaseData {

	private int ID;
	private Resources res;
	private String returnStr, toastStr, statusStr, warmStatusStr;

	/**
	 * type must not be null. The recognised categories are "acc", "state", "status" and
	 * "notificationType". Any other category, or a code with no case, returns the value kept from
	 * an earlier call, or null on the first call. Each string resource must be plain text, because
	 * getText returns a styled CharSequence that will not cast to String.
	 */
	public String returnStr(Context context, String type, int code) {
		res = context.getResources();
		//Contact(ACC)
		if (type.equals("acc")) {
			switch (code) {
			case 0:
				toastStr = (String) res.getText(R.string.acc_0);
				break;
			case 1:
				toastStr = (String) res.getText(R.string.acc_1);
				break;
			case 2:
				toastStr = (String) res.getText(R.string.acc_2);
				break;
			}
			returnStr = toastStr;
		}
		//Data Flow state
		if (type.equals("state")) {
			// Only 1001, 1002, 2001 and 2002 have text here.
			switch (code) {
				//GPRS not data
				case 1001:
					toastStr = (String) res.getText(R.string.state_1001);
					break;
				case 1002:
					toastStr = (String) res.getText(R.string.state_1002);
					break;
				//GPS
				case 2001:
					toastStr = (String) res.getText(R.string.state_2001);
					break;
				case 2002:
					toastStr = (String) res.getText(R.string.state_2002);
					break;
			}
			returnStr = toastStr;
		}
		//online / offline
		if (type.equals("status")) {
			switch (code) {
			case 0:
				statusStr = (String) res.getText(R.string.status_0);
				break;
			case 1:
				statusStr = (String) res.getText(R.string.status_1);
				break;
			case 2:
				statusStr = (String) res.getText(R.string.status_2);
				break;
			case 3:
				statusStr = (String) res.getText(R.string.status_3);
				break;
			case 4:
				statusStr = (String) res.getText(R.string.status_4);
				break;
			}
			returnStr = statusStr;
		}

		//Alarm information(string_notificationType)
		if (type.equals("notificationType")) {
			// Codes 16 to 19 and 23 have no case. For code 16 the previous alarm text is returned.
			switch (code) {
			//over speed/road speed
			case 1:
				warmStatusStr = (String) res.getText(R.string.warm_status_1);
				break;
			case 2:
				warmStatusStr = (String) res.getText(R.string.warm_status_2);
				break;
			//continuous drive
			case 3:
				warmStatusStr = (String) res.getText(R.string.warm_status_3);
				break;
			//over speed/specified speed
			case 4:
				warmStatusStr = (String) res.getText(R.string.warm_status_4);
				break;
			//night drive
			case 5:
				warmStatusStr = (String) res.getText(R.string.warm_status_5);
				break;
			//into geofence
			case 6:
				warmStatusStr = (String) res.getText(R.string.warm_status_6);
				break;
			//out of geofence
			case 7:
				warmStatusStr = (String) res.getText(R.string.warm_status_7);
				break;
			//low battery
			case 8:
				warmStatusStr = (String) res.getText(R.string.warm_status_8);
				break;
			//power cut
			case 9:
				warmStatusStr = (String) res.getText(R.string.warm_status_9);
				break;
			//GPS open
			case 10:
				warmStatusStr = (String) res.getText(R.string.warm_status_10);
				break;
			//GPS cut
			case 11:
				warmStatusStr = (String) res.getText(R.string.warm_status_11);
				break;
			//Dismantling Alarm
			case 12:
				warmStatusStr = (String) res.getText(R.string.warm_status_12);
				break;
			//Car idle
			case 13:
				warmStatusStr = (String) res.getText(R.string.warm_status_13);
				break;
			//Illegally Start Alarm
			case 14:
				warmStatusStr = (String) res.getText(R.string.warm_status_14);
				break;
			//sudden rapid turn
			case 15:
				warmStatusStr = (String) res.getText(R.string.warm_status_15);
				break;
			//harsh braking
			case 20:
				warmStatusStr = (String) res.getText(R.string.warm_status_20);
				break;
			//harsh acceleration
			case 21:
				warmStatusStr = (String) res.getText(R.string.warm_status_21);
				break;
			//car roll detection
			case 22:
				warmStatusStr = (String) res.getText(R.string.warm_status_22);
				break;
			//LBS event
			case 24:
				warmStatusStr = (String) res.getText(R.string.warm_status_24);
				break;
			}
			returnStr = warmStatusStr;
		}
		return returnStr;
	}


	/**
	 * Picks the car drawable for status (0 to 4), with icon as the icon variant. For example, status
	 * 1 with icon "3" gives carmoving3, or carmoving1 if that drawable is absent. The result is 0
	 * when neither exists. For another type or status, the id from the previous call is returned.
	 */
	public int returnIconInt(Context context, String type, String nownum,
			String icon, int status) {
		res = context.getResources();
		//car icon
		if (type.equals("icon")) {
			//Ignition OFF icon number
			if (status == 0) {
				ID = context.getResources().getIdentifier(
						"carinactive" + icon, "drawable",
						context.getPackageName());
				// If there isn't specified icon,then use default icon
				if (ID == 0) {
					ID = context.getResources().getIdentifier(
							"carinactive1", "drawable", context.getPackageName());
				}
			}
			//moving status icon number
			else if (status == 1) {
				ID = context.getResources().getIdentifier("carmoving" + icon, "drawable",
						context.getPackageName());
				if (ID == 0) {
					ID = context.getResources().getIdentifier("carmoving1", "drawable",
							context.getPackageName());
				}
			} else if (status == 2) {
				ID = context.getResources().getIdentifier("caridling" + icon,
						"drawable", context.getPackageName());
				if (ID == 0) {
					ID = context.getResources().getIdentifier("caridling1", "drawable",
							context.getPackageName());
				}
			} else if (status == 3) {
				ID = context.getResources().getIdentifier("carstopping" + icon,
						"drawable", context.getPackageName());
				if (ID == 0) {
					ID = context.getResources().getIdentifier("carstopping1",
							"drawable", context.getPackageName());
				}
			} else if (status == 4) {
				ID = context.getResources().getIdentifier("carnogps" + icon,
						"drawable", context.getPackageName());
				if (ID == 0) {
					ID = context.getResources().getIdentifier("carnogps1",
							"drawable", context.getPackageName());
				}
			}
		}
		return ID;

	}

}
