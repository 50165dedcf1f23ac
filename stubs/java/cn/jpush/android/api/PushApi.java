// Stand-in for JPush's PushApi: message results kept for reading, and delivery of a message held back while offline
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.message.PushMessage;

public final class PushApi {
    public static final List<String> notifiedIds = new ArrayList<String>();

    public static void notifyResult(Context context, String messageId) {
        notifiedIds.add(messageId);
    }

    public static void deliverMessage(Context context, PushMessage message) {
        message.display(context);
    }
}
