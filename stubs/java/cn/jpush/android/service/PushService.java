// Stand-in for JPush's PushService: the push service's settings as static state (no service runs here)
package cn.jpush.android.service;

public final class PushService {
    public static boolean logEnabled, notifyEnabled, pushAllowed, remoteFlag, remoteToggle, remoteOption, remoteBinaryFlag, remoteChoice;
    public static int logLevel, alarmInterval, remoteLevel, remoteCount, remoteLimit;
    public static String remoteText, remoteLabel;
    public static long remoteLongSetting;
    public static boolean remoteSwitch, remoteEnabled, remoteActive, remoteAllowed;
    public static int remoteNumber, remoteSize, remotePeriod;
    public static String remoteName, remoteValue, remoteParam;

    public static boolean isActive() {
        return !ServiceInterface.stopped;
    }

    public static void setRemoteSwitch(boolean value) { remoteSwitch = value; }
    public static void setRemoteEnabled(boolean value) { remoteEnabled = value; }
    public static void setRemoteActive(boolean value) { remoteActive = value; }
    public static void setRemoteAllowed(boolean value) { remoteAllowed = value; }
    public static void setRemoteNumber(int value) { remoteNumber = value; }
    public static void setRemoteSize(int value) { remoteSize = value; }
    public static void setRemotePeriod(int value) { remotePeriod = value; }
    public static void setRemoteName(String value) { remoteName = value; }
    public static void setRemoteValue(String value) { remoteValue = value; }
    public static void setRemoteParam(String value) { remoteParam = value; }

    // No running service to pass these on to
    public static void applyRemoteLevel(int level) {
    }

    public static void applyRemoteText(String text) {
    }
}
