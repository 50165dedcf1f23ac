// Stand-in for JPush's per-package message store: the payload kept for a package, taken once
package cn.jpush.android.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class MessageResolver {
    public static final Map<String, String> payloads = new HashMap<String, String>();

    public static String resolve(Context context, String pkg) {
        return payloads.remove(pkg);
    }
}
