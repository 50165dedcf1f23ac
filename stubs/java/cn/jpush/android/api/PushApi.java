// Stand-in for JPush's PushApi: message results (no push server to tell), and delivery of a message held back while offline
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.message.PushMessage;

public final class PushApi {
    public static void notifyResult(Context context, String messageId) {
    }

    public static void deliverMessage(Context context, PushMessage message) {
        message.display(context);
    }
}
