/*
 * Gathers a map of app and device fields (app key, device ID, channel, package, version, SDK
 * level, locale, timezone, system, model) and uploads it through JsonCache. Uploads happen only
 * when the map differs from the last one seen. On every call it also builds a ReportSession report
 * with the current map attached, uploads that, and marks the report as sent. The last map is kept
 * in the static lastInfo field and mirrored to a private SharedPreferences file, so the comparison
 * still works across process restarts. report() is the only entry point; collectInfo() and
 * saveInfo() serve it.
 */
package cn.jpush.android.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.ReportSession;

public class DeviceInfoReporter {

    /**
     * Table of keys and constant values, decoded once when the class loads; the indices are
     * referenced throughout, so reordering entries changes which key each field is stored and
     * reported under.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Name of the private SharedPreferences file that holds the last reported map.
     */
    private static final String CONF = strings[14];

    /**
     * In-memory copy of the last reported map, shared by all calls in the process; null until the
     * first report() loads it from preferences.
     */
    private static Map<String, String> lastInfo;

    // Strings are kept XOR-obfuscated and decoded on class load.
    private static String decode(String s) {
        // Each char is XORed with a key chosen by its position modulo 5, so index 7 uses the key
        // for case 2; applying decode twice returns the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns early when nothing could be collected, so neither upload happens for an empty map.
     */
    public static void report(Context context) {
        Logger.debug();
        Map<String, String> infoMap = collectInfo(context);
        if (infoMap == null || infoMap.isEmpty()) {
            return;
        }

        // Stays true when no saved map exists (first run, or cleared preferences), so the first
        // call always uploads.
        boolean needReport = true;
        // Loads only on the first call per process; fields are read with the same keys and the
        // same skip-if-empty rule collectInfo uses, so equal data yields equal maps.
        if (lastInfo == null) {
            Map<String, String> savedInfo = new HashMap<>();
            SharedPreferences sp = context.getSharedPreferences(CONF, Context.MODE_PRIVATE);
            String appKey = sp.getString(strings[4], null);
            String imei = sp.getString(strings[6], null);
            String channel = sp.getString(strings[13], null);
            String packageName = sp.getString(strings[8], null);
            String versionCode = sp.getString(strings[1], null);
            String versionName = sp.getString(strings[11], null);
            String sdkVersion = sp.getString(strings[3], null);
            String country = sp.getString(strings[0], null);
            String timezone = sp.getString(strings[9], null);
            String system = sp.getString(strings[12], null);
            String model = sp.getString(strings[10], null);
            if (!StringUtils.isEmpty(appKey)) {
                savedInfo.put(strings[4], appKey);
            }
            if (!StringUtils.isEmpty(imei)) {
                savedInfo.put(strings[6], imei);
            }
            if (!StringUtils.isEmpty(channel)) {
                savedInfo.put(strings[13], channel);
            }
            if (!StringUtils.isEmpty(packageName)) {
                savedInfo.put(strings[8], packageName);
            }
            if (!StringUtils.isEmpty(versionCode)) {
                savedInfo.put(strings[1], versionCode);
            }
            if (!StringUtils.isEmpty(versionName)) {
                savedInfo.put(strings[11], versionName);
            }
            if (!StringUtils.isEmpty(sdkVersion)) {
                savedInfo.put(strings[3], sdkVersion);
            }
            if (!StringUtils.isEmpty(country)) {
                savedInfo.put(strings[0], country);
            }
            if (!StringUtils.isEmpty(timezone)) {
                savedInfo.put(strings[9], timezone);
            }
            if (!StringUtils.isEmpty(system)) {
                savedInfo.put(strings[12], system);
            }
            if (!StringUtils.isEmpty(model)) {
                savedInfo.put(strings[10], model);
            }
            lastInfo = savedInfo;
        }
        // HashMap equality compares every key and value, so one changed, added or missing field
        // triggers a new upload.
        if (lastInfo != null && !lastInfo.isEmpty()) {
            needReport = !infoMap.equals(lastInfo);
        }

        // The map is cached and saved before upload, so a failed upload is not retried on the next
        // call with the same data.
        if (needReport) {
            lastInfo = infoMap;
            saveInfo(context, lastInfo);
            try {
                JSONObject json = new JSONObject(lastInfo);
                // Timestamp in whole seconds; e.g. 1700000000123 ms becomes 1700000000.
                json.put(strings[7], System.currentTimeMillis() / 1000);
                json.put(strings[5], strings[2]);
                JsonCache.uploadObject(context, json);
            } catch (JSONException e) {
                Logger.clear();
                return;
            }
        }

        // Runs whether or not the map changed; the current map is attached under the strings[2]
        // key before the report is uploaded.
        JSONObject jsonObject = ReportSession.getInstance().buildReport(context);
        if (jsonObject != null) {
            JSONObject sensorInfo = new JSONObject(infoMap);
            if (sensorInfo != null && sensorInfo.length() > 0) {
                try {
                    jsonObject.put(strings[2], sensorInfo);
                } catch (JSONException e) {

                }
            }
            JsonCache.uploadObject(context, jsonObject);
            ReportSession.onReportSent(context);
        }
    }

    /**
     * Writes each entry as a string preference and leaves keys absent from the map untouched, so a
     * stale value can stay in the file and make the next process start see a difference.
     */
    private static void saveInfo(Context context, Map<String, String> map) {
        if (map == null) {
            return;
        }
        Set<String> keys = map.keySet();
        if (keys == null || keys.size() <= 0) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(CONF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.putString(key, map.get(key));
        }
        // commit() writes synchronously, so the file reflects the new map when report() continues.
        editor.commit();
    }

    /**
     * Builds a map with only the fields that came out non-empty; no key is stored with a null or
     * empty value.
     */
    private static Map<String, String> collectInfo(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        String pgkName = ctx.getPackageName();
        Map<String, String> infoMap = new HashMap<>();

        String appkey = null;
        String imei = null;
        String channel = null;
        String packageName = null;
        String version_code = null;
        String version_name = null;
        String sdkVersion = null;
        String system = null;
        String model = null;
        String country = null;
        String timezone = null;
        // All lookups share one try, so an exception stops the fields that come after it while
        // keeping those set before; e.g. a failing getPackageInfo leaves both version fields, the
        // SDK level, system, model, locale and timezone out.
        try {
            appkey = AppUtil.getAppKey();
            imei = AppUtil.getImei(ctx);
            ApplicationInfo appMetaData = pm.getApplicationInfo(pgkName, PackageManager.GET_META_DATA);
            if (appMetaData != null && appMetaData.metaData != null) {
                channel = appMetaData.metaData.getString(strings[15]);
                packageName = appMetaData.metaData.getString(strings[17]);
            }
            PackageInfo packageInfo = pm.getPackageInfo(pgkName, 0);
            version_code = packageInfo.versionCode + "";
            version_name = packageInfo.versionName;
            // Removes every match of the regex in strings[18] from the version name before it is
            // stored.
            if (version_name != null)
                version_name = version_name.replaceAll(strings[18], "");
            sdkVersion = "" + Build.VERSION.SDK_INT;
            system = strings[16];
            model = Build.MODEL;
            country = ctx.getResources().getConfiguration().locale.toString();
            // Raw offset in whole hours, ignoring daylight saving and truncated by integer
            // division; e.g. +5:30 is 19800000 ms, giving "5".
            long timeZone = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
            timezone = "" + timeZone;
        } catch (Exception e) {
            Logger.clear();
        }
        if (!StringUtils.isEmpty(appkey)) {
            infoMap.put(strings[4], appkey);
        }
        if (!StringUtils.isEmpty(imei)) {
            infoMap.put(strings[6], imei);
        }
        if (!StringUtils.isEmpty(channel)) {
            infoMap.put(strings[13], channel);
        }
        if (!StringUtils.isEmpty(packageName)) {
            infoMap.put(strings[8], packageName);
        }
        if (!StringUtils.isEmpty(version_code)) {
            infoMap.put(strings[1], version_code);
        }
        if (!StringUtils.isEmpty(version_name)) {
            infoMap.put(strings[11], version_name);
        }
        if (!StringUtils.isEmpty(sdkVersion)) {
            infoMap.put(strings[3], sdkVersion);
        }
        if (!StringUtils.isEmpty(country)) {
            infoMap.put(strings[0], country);
        }
        if (!StringUtils.isEmpty(timezone)) {
            infoMap.put(strings[9], timezone);
        }
        if (!StringUtils.isEmpty(system)) {
            infoMap.put(strings[12], system);
        }
        if (!StringUtils.isEmpty(model)) {
            infoMap.put(strings[10], model);
        }

        return infoMap;
    }

}
