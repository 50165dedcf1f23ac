// Stand-in for JPush's ServiceInterface: status reports kept for reading, and no-op controls of a push service that is not there
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class ServiceInterface {
    public static final List<String> reports = new ArrayList<String>();
    public static boolean stopped, enabled;
    public static int remoteQuota, remoteWindow;
    public static String remoteString, remoteExtra;

    public static void reportStatus(String msgId, int code, Context context) {
        reports.add(msgId + " " + code);
    }

    public static void reportStatusWithDetail(String msgId, int code, String detail, Context context) {
        reports.add(msgId + " " + code + " " + detail);
    }

    public static void scheduleStart(Context context, int delayMs) {
    }

    public static void dispatch(Context context, Intent intent) {
    }

    public static void restartAlarm(Context context) {
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isStopped(Context context) {
        return stopped;
    }

    public static void enable(Context context) {
        enabled = true;
    }

    public static void disable(Context context) {
        enabled = false;
    }

    public static void setRemoteQuota(int value) { remoteQuota = value; }
    public static void setRemoteWindow(int value) { remoteWindow = value; }
    public static void setRemoteString(String value) { remoteString = value; }
    public static void setRemoteExtra(String value) { remoteExtra = value; }
}
