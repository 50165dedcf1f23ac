// Stand-in for JPush's global SDK state: the app context kept by init, and the text shown when a message has none
package cn.jpush.android;

import android.content.Context;

public final class AppContextHolder {
    public static Context context;
    public static String defaultContent;

    public static boolean isReady(Context ctx) {
        return context != null;
    }
}
