// Stand-in for JPush's custom message: a title, a text and a URL
package cn.jpush.android.message;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

public class CustomMessage extends PushMessage {
    public String customTitle, customContent, customUrl;

    @Override
    protected boolean parseExtras(Context context, JSONObject json) {
        customTitle = json.optString("title");
        customContent = json.optString("content", content);
        customUrl = json.optString("url");
        return true;
    }

    @Override
    public void display(Context context) {
        Toast.makeText(context, customContent, Toast.LENGTH_LONG).show();
    }
}
