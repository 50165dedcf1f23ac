// Stand-in for JPush's message helpers: build and hand a pushed message to the app, URL check, nested JSON
package cn.jpush.android.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.download.AppUtil;
import cn.jpush.android.download.StringUtils;
import cn.jpush.android.service.ServiceInterface;

public final class MessageUtil {
    public static NotificationEntry buildEntry(Context context, String notificationId, String appKey, String encodedMessage) {
        if (TextUtils.isEmpty(encodedMessage)) {
            return null;
        }
        NotificationEntry entry = new NotificationEntry();
        entry.notificationId = notificationId;
        entry.message = encodedMessage;
        entry.shouldHandle = StringUtils.isEqual(appKey, AppUtil.getAppKey(context));
        return entry;
    }

    public static void handle(Context context, NotificationEntry entry) {
        context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, entry.message).putExtra(JPushInterface.EXTRA_MSG_ID, entry.notificationId));
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static JSONObject extractJson(Context context, String msgId, JSONObject json, String key) {
        String text = json.optString(key);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            ServiceInterface.reportStatus(msgId, 996, context);
            return null;
        }
    }
}
