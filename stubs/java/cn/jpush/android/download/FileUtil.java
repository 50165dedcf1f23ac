// Stand-in for JPush's file helpers: delete, save bytes, a file name from a URL
package cn.jpush.android.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {
    public static void delete(String path) {
        new File(path).delete();
    }

    public static boolean saveFile(String path, byte[] data, Context context) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String toFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
