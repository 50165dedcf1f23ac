// Stand-in for JPush's app helpers: app and device facts from the manifest and the system, and the SDK's registration
package cn.jpush.android.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

import cn.jpush.android.AppContextHolder;

public final class AppUtil {
    // the registration the push server would give: user id (0 = not registered) and password
    public static long userId;
    public static String password;

    private static String appKeyOf(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData.getString("JPUSH_APPKEY");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppKey() {
        return getAppKey(AppContextHolder.context);
    }

    public static String getAppKey(Context context) {
        return context == null ? null : appKeyOf(context, context.getPackageName());
    }

    // The device id an app may read (the IMEI is closed to apps on current Android)
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent");
    }

    public static long getUserId(Context context) {
        return userId;
    }

    public static String getPassword(Context context) {
        return password;
    }

    public static String getQueryValue(Context context) {
        return String.valueOf(userId);
    }

    public static String describeUrl(Context context, String url) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return url + " " + (info == null ? "offline" : info.getTypeName());
    }

    public static String hash(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean canReceive(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    public static boolean verifyChannel(Context context, String pkg, String appId) {
        return StringUtils.isEqual(appId, appKeyOf(context, pkg));
    }

    public static boolean isEnabled(Context context, String action, boolean def) {
        if (StringUtils.isEmpty(action)) {
            return def;
        }
        return !context.getPackageManager().queryBroadcastReceivers(new Intent(action), 0).isEmpty();
    }

    public static void resetState(Context context) {
        userId = 0;
        password = null;
    }
}
