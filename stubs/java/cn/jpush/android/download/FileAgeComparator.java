// Stand-in for JPush's file-age comparator: newest first, so the oldest file sorts last
package cn.jpush.android.download;

import java.io.File;
import java.util.Comparator;

public final class FileAgeComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
