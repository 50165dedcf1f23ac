// Stand-in for JPush's Base64 encoder, through android.util.Base64
package cn.jpush.android.download;

import android.util.Base64;

public final class Encoder {
    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
