// Stand-in for JPush's in-app message: a title, a text and a file fetched from its URL
package cn.jpush.android.message;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import cn.jpush.android.download.FileUtil;

public class FileMessage extends PushMessage {
    public String fileTitle, fileContent, fileUrl, filePath;

    @Override
    protected boolean parseExtras(Context context, JSONObject json) {
        fileTitle = json.optString("title");
        fileContent = json.optString("content", content);
        fileUrl = json.optString("url");
        filePath = downloadFile(fileUrl, msgId, FileUtil.toFileName(fileUrl), context);
        return !TextUtils.isEmpty(filePath);
    }

    @Override
    public void display(Context context) {
        Toast.makeText(context, fileContent, Toast.LENGTH_LONG).show();
    }
}
