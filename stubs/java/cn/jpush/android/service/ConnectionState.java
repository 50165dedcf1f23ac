// Stand-in for JPush's connectivity flag
package cn.jpush.android.service;

public final class ConnectionState {
    public static boolean connected;
}
