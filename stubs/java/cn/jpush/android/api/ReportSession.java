// Stand-in for JPush's session report: the session since the last report sent, as start time and length in seconds
package cn.jpush.android.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportSession {
    private static final ReportSession instance = new ReportSession();
    private static long sessionStart = System.currentTimeMillis() / 1000;

    public static ReportSession getInstance() {
        return instance;
    }

    public JSONObject buildReport(Context context) {
        try {
            return new JSONObject().put("session_start", sessionStart)
                    .put("duration", System.currentTimeMillis() / 1000 - sessionStart);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void onReportSent(Context context) {
        sessionStart = System.currentTimeMillis() / 1000;
    }
}
