// Stand-in for JPush's string helpers: the emptiness and equality tests
package cn.jpush.android.download;

public final class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
