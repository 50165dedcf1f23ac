// Stand-in for JPush's upload task: runs JsonCache.upload on the upload executor
package cn.jpush.android.download;

import android.content.Context;

import org.json.JSONArray;

final class UploadTask implements Runnable {
    private final Context context;
    private final JSONArray array;
    private final UploadCallback callback;

    UploadTask(Context context, JSONArray array, UploadCallback callback) {
        this.context = context;
        this.array = array;
        this.callback = callback;
    }

    @Override
    public void run() {
        JsonCache.upload(context, array, callback);
    }
}
