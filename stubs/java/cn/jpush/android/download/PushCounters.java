// Stand-in for JPush's connection counters
package cn.jpush.android.download;

public final class PushCounters {
    public static int disconnectCount, reconnectCount;
}
