// Stand-in for JPush's download service: whether it runs, as static state (no service runs here)
package cn.jpush.android.service;

import android.content.Context;

public final class DownloadService {
    public static boolean running;

    public static boolean isRunning() {
        return running;
    }

    public static void start(Context context) {
        running = true;
    }
}
