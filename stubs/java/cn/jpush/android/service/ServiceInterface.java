// Stand-in for JPush's ServiceInterface: status reports and controls of a push service that is not there: no-ops, but the stopped flag
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

public final class ServiceInterface {
    public static boolean stopped;

    public static void reportStatus(String msgId, int code, Context context) {
    }

    public static void reportStatusWithDetail(String msgId, int code, String detail, Context context) {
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
    }

    public static void disable(Context context) {
    }

    public static void setRemoteQuota(int value) { }
    public static void setRemoteWindow(int value) { }
    public static void setRemoteString(String value) { }
    public static void setRemoteExtra(String value) { }
}
