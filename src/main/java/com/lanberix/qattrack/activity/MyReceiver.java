/*
 * Handles JPush broadcasts for the app, choosing a branch by the intent's action. Registration,
 * custom-message, rich-push callback and unknown actions only write their fields to the log. A
 * received notification starts a sound service and keeps its Intent in the music field. An opened
 * notification stops that service if music is set. For message type 2 it also stores the device ID
 * in the application object, opens WarmActivity and reports the open to JPush, with ResolveData
 * parsing the JSON extra.
 */
package com.lanberix.qattrack.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lanberix.qattrack.util.AppData;
import com.lanberix.qattrack.util.ResolveData;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    private ResolveData resolveData;
    /**
     * Set only by the notification-received branch and read only by the opened branch. Because it
     * is an instance field, the stop happens only when the same receiver instance handled both
     * broadcasts.
     */
    Intent music;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new parser is made on every broadcast, so no parse state carries over between calls.
        resolveData =new ResolveData();
        // Every branch reads bundle without a null check, so each handled action relies on the
        // broadcast carrying extras.
        Bundle bundle = intent.getExtras();
        // Actions are compared by calling equals on the constant. A null action therefore falls
        // through every branch to the final else, where it is logged as "null".
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.i(TAG, "\u00bd\u00d3\u00ca\u00d5Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        }else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            Log.i(TAG, "\u00bd\u00d3\u00ca\u00d5UnRegistration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        }else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.i(TAG, "\u00d7\u00d4\u00b6\u00a8\u00d2\u00e5\u00cf\u00fb\u00cf\u00a2\u00b1\u00ea\u00cc\u00e2: " + bundle.getString(JPushInterface.EXTRA_TITLE));
            Log.i(TAG, "\u00d7\u00d4\u00b6\u00a8\u00d2\u00e5\u00cf\u00fb\u00cf\u00a2\u00c4\u00da\u00c8\u00dd: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Log.i(TAG, "\u00d7\u00d4\u00b6\u00a8\u00d2\u00e5\u00cf\u00fb\u00cf\u00a2\u00d7\u00d4\u00b6\u00a8\u00d2\u00e5\u00c4\u00da\u00c8\u00dd: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            Log.i(TAG, "\u00d7\u00d4\u00b6\u00a8\u00d2\u00e5\u00cf\u00fb\u00cf\u00a2\u00c4\u00da\u00c8\u00dd\u00c0\u00e0\u00d0\u00cd: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
            Log.i(TAG, "\u00d7\u00d4\u00b6\u00a8\u00d2\u00e5\u00cf\u00fb\u00cf\u00a2\u00b8\u00bb\u00c3\u00bd\u00cc\u00e5\u00cd\u00a8\u00cf\u00fb\u00cf\u00a2\u00cd\u00c6\u00cb\u00cd\u00cf\u00c2\u00d4\u00d8\u00ba\u00f3\u00b5\u00c4\u00ce\u00c4\u00bc\u00fe\u00c2\u00b7\u00be\u00b6\u00ba\u00cd\u00ce\u00c4\u00bc\u00fe\u00c3\u00fb: "+bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH));
        } else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // Starts the sound service by action name within this package (none is declared, so
            // nothing starts). The Intent is kept in music so the opened branch can stop it.
            music =new Intent("com.thinkrace.NewGps2013_Google_OBD_GlobalTrack.activity.action.NoticeVoiceService").setPackage(context.getPackageName());
            context.startService(music);
            Log.i(TAG, "\u00cd\u00a8\u00d6\u00aa\u00b1\u00ea\u00cc\u00e2: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            Log.i(TAG, "\u00cd\u00a8\u00d6\u00aa\u00c4\u00da\u00c8\u00dd: " + bundle.getString(JPushInterface.EXTRA_ALERT));
            Log.i(TAG, "\u00cd\u00a8\u00d6\u00aa\u00d7\u00d4\u00b6\u00a8\u00d2\u00e5\u00c4\u00da\u00c8\u00dd: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            // Bundle.getInt returns 0 when the notification ID is absent, so the log then shows 0.
            Log.i(TAG, "\u00cd\u00a8\u00d6\u00aa\u00cd\u00a8\u00d6\u00aa\u00c0\u00b8\u00b5\u00c4Notification ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            Log.i(TAG, "\u00cd\u00a8\u00d6\u00aa\u00c4\u00da\u00c8\u00dd\u00c0\u00e0\u00d0\u00cd: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
            Log.i(TAG, "\u00cd\u00a8\u00d6\u00aa\u00b8\u00bb\u00c3\u00bd\u00cc\u00e5\u00cd\u00a8\u00d6\u00aa\u00cd\u00c6\u00cb\u00cd\u00cf\u00c2\u00d4\u00d8\u00b5\u00c4HTML\u00b5\u00c4\u00ce\u00c4\u00bc\u00fe\u00c2\u00b7\u00be\u00b6: " + bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH));
            Log.i(TAG, "\u00cd\u00a8\u00d6\u00aa\u00b8\u00bb\u00c3\u00bd\u00cc\u00e5\u00cd\u00a8\u00d6\u00aa\u00cd\u00c6\u00cb\u00cd\u00cf\u00c2\u00d4\u00d8\u00b5\u00c4\u00cd\u00bc\u00c6\u00ac\u00d7\u00ca\u00d4\u00b4\u00b5\u00c4\u00ce\u00c4\u00bc\u00fe\u00c3\u00fb: " + bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            if(music!=null){
                context.stopService(music);
            }
                Log.i("JPush", "\u00d3\u00c3\u00bb\u00a7\u00b5\u00e3\u00bb\u00f7\u00b4\u00f2\u00bf\u00aa\u00c1\u00cb\u00cd\u00a8\u00d6\u00aa");
                Log.i("JPush", "OPENED\u00cd\u00a8\u00d6\u00aa\u00b1\u00ea\u00cc\u00e2: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                Log.i("JPush", "OPENED\u00cd\u00a8\u00d6\u00aa\u00c4\u00da\u00c8\u00dd: " + bundle.getString(JPushInterface.EXTRA_ALERT));
                Log.i("JPush", "OPENED\u00cd\u00a8\u00d6\u00aa\u00d7\u00d4\u00b6\u00a8\u00d2\u00e5\u00c4\u00da\u00c8\u00dd: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                Log.i("JPush", "OPENED\u00cd\u00a8\u00d6\u00aa\u00cd\u00a8\u00d6\u00aa\u00c0\u00b8\u00b5\u00c4Notification ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                Log.i("Test", "\u00bd\u00d3\u00ca\u00d5\u00c4\u00da\u00c8\u00dd=" + bundle.getString(JPushInterface.EXTRA_EXTRA));
                // Only message type 2, as parsed from the JSON extra by ResolveData, opens the alerts
                // of the extra's "deviceid" in WarmActivity and reports the open to JPush. Any other
                // type ends after the logs.
                if(resolveData.returnMessageType(bundle.getString(JPushInterface.EXTRA_EXTRA))==2) {
                    ((AppData) context.getApplicationContext()).setDeviceID(resolveData.returnDeviceID(bundle.getString(JPushInterface.EXTRA_EXTRA)));
                    Intent warmIntent = new Intent(context, WarmActivity.class);
                    // WarmActivity gets backBtn 1 and Type 1 first, then every JPush extra from
                    // the bundle. Because putExtras runs after the two puts, a bundle key with
                    // either name would overwrite them.
                    warmIntent.putExtra("backBtn", 1);
                    warmIntent.putExtra("Type", 1);
                    warmIntent.putExtras(bundle);
                    // Starting an activity from a receiver's Context, which is not an Activity,
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    warmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(warmIntent);
                    // The message ID from the extras tells JPush which notification was opened. It
                    // is sent only after startActivity returns, and only for type 2.
                    JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
                }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.i(TAG, "\u00d3\u00c3\u00bb\u00a7\u00ca\u00d5\u00b5\u00bd\u00b5\u00bdRICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else {
            Log.i(TAG, "Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * Builds one newline-prefixed "key:..., value:..." line per extra. The notification ID is read
     * with getInt because it is stored as an int. Every other key goes through getString, which
     * gives null for a value that is not a String, so such values print as "null". An empty bundle
     * yields an empty string.
     */
    private static String printBundle(Bundle bundle) {
    StringBuilder sb = new StringBuilder();
    for (String key : bundle.keySet()) {
        if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
            sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
        }else {
            sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
        }
    }
    return sb.toString();
}
}
