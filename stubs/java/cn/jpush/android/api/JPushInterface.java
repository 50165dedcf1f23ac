// Stand-in for JPush's JPushInterface: the broadcast actions and extras the app reads, init, alias (not kept: no push server) and the open report
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.AppContextHolder;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_RICHPUSH_FILE_PATH = "cn.jpush.android.FILE_PATH";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_RICHPUSH_HTML_PATH = "cn.jpush.android.HTML_PATH";
    public static final String EXTRA_RICHPUSH_HTML_RES = "cn.jpush.android.HTML_RES";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    public static final List<String> openedMsgIds = new ArrayList<String>();

    /**
     * Only the application context and the app's label are stored; unlike JPush's init, no push
     * service is started or connected.
     */
    public static void init(Context context) {
        AppContextHolder.context = context.getApplicationContext();
        AppContextHolder.defaultContent = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void setAlias(Context context, String alias) {
    }

    /**
     * The id is only added to openedMsgIds, whereas the SDK sends the open report to JPush's
     * server.
     */
    public static void reportNotificationOpened(Context context, String msgId) {
        openedMsgIds.add(msgId);
    }
}
