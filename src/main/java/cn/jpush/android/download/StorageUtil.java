/*
 * Resolves and creates the directories used for downloads, data and cache, on external storage
 * when AppUtil reports it available and otherwise under the app's internal files directory. On
 * first use, getOrCreateFolderName picks a folder name and stores it in the default
 * SharedPreferences. Reusing an existing sibling folder when one is present lets the installed
 * apps share a location. The external getters call createExternalDirs when their directory is
 * missing, so callers can use a returned path at once. Cleanup helpers remove old data:
 * cleanOldFiles by file name pattern, getDataDir by capping the internal data folder.
 */
package cn.jpush.android.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StorageUtil {
    /**
     * Path fragments and keys decoded when the class loads; indices 0 and 1 name the two external
     * subfolders, 4 is the preference key for the chosen folder name, and 6 is the prefix for
     * folder names.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    /**
     * Fixed folder, wrapped in separators, appended to the internal files directory by getDataDir.
     */
    public final static String appDir = File.separator
            + decode("") + File.separator;

    // Strings are kept XOR-obfuscated and decoded on class load.
    private static String decode(String s) {
        // Same position-based XOR as in DeviceInfoReporter, but with a different key sequence, so
        // strings from one class cannot be decoded by the other.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static String withSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // A path is returned unchanged only when its last separator is at index 0;
        // "/storage/emulated/0" has its last "/" at 8, so it becomes "/storage/emulated/0/".
        return path.lastIndexOf(File.separator) == 0 ? path
                : (path + File.separator);
    }

    /**
     * Creates the chosen root folder, the two subfolders strings[1] and strings[0], and a folder
     * named after the package, each only if it is not already a directory.
     */
    public static void createExternalDirs(Context context) {
        if (AppUtil.isExternalStorageAvailable()) {
            String folderName = getOrCreateFolderName(context);
            String androidDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File androidDirFile = new File(androidDir + folderName);
            if (!androidDirFile.isDirectory()) {
                androidDirFile.mkdirs();
            }
            File jgDirFile = new File(androidDir + folderName + strings[1]);
            if (!jgDirFile.isDirectory()) {
                jgDirFile.mkdirs();
            }
            File dlDirFile = new File(androidDir + folderName + strings[0]);
            if (!dlDirFile.isDirectory()) {
                dlDirFile.mkdirs();
            }
            File logDirFile = new File(androidDir + folderName + File.separator
                    + context.getPackageName());
            if (!logDirFile.isDirectory()) {
                logDirFile.mkdirs();
            }
        } else {
            Logger.clear();
        }
    }

    /**
     * Returns false when the file is missing or an exception occurs; failures to delete children
     * are ignored, and the final delete of a directory that still has children returns false.
     */
    private static boolean deleteRecursively(File f) {
        try {

            if (!f.exists()) {

                return false;
            }

            if (f.isFile()) {
                return f.delete();
            }

            String[] children = f.list();
            for (int i = 0, l = children.length; i < l; i++) {
                File fle = new File(f, children[i]);
                if (fle.isDirectory()) {
                    deleteRecursively(fle);
                } else {
                    fle.delete();
                }
            }
            return f.delete();
        } catch (Exception e) {

            Logger.clear();
        }

        return false;
    }


    /**
     * The external path ends with a separator, while the internal path returned below does not, so
     * callers must not assume either form.
     */
    public static String getDataDir(Context context, String extension) {
        if (AppUtil.isExternalStorageAvailable()) {
            String fullPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + strings[6]
                    + context.getPackageName()
                    + File.separator + extension + File.separator;
            File dir = new File(fullPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return fullPath;
        }

        String dataDir = context.getFilesDir() + appDir;
        File maxCacheDir = new File(dataDir);
        if (maxCacheDir.exists() && maxCacheDir.isDirectory()) {
            File[] list = maxCacheDir.listFiles();
            // When the internal data folder holds more than 10 entries (11 or more), only the
            // entry that FileAgeComparator sorts last is removed, so each call trims at most one.
            if (list.length > 10) {

                FileAgeComparator comp = new FileAgeComparator();
                Arrays.sort(list, comp);
                deleteRecursively(list[list.length - 1]);

            }
        }

        String path = context.getFilesDir() + appDir + extension;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

 
    /**
     * Returns the external strings[0] folder without a trailing separator, or "" when external
     * storage is unavailable.
     */
    public static String getExternalCacheDir(Context context) {
        if (AppUtil.isExternalStorageAvailable()) {
            String rootPath = withSeparator(Environment
                    .getExternalStorageDirectory().getAbsolutePath())
                    + getOrCreateFolderName(context);
            String fullPath = rootPath + strings[0];

            File cacheDir = new File(fullPath);

            // A missing folder triggers creation of the whole external tree, not only this folder.
            if (!cacheDir.isDirectory()) {
                createExternalDirs(context);
            }
            return fullPath;
        } else {
            return "";
        }
    }

    public static String getExternalDir(Context context) {

        if (AppUtil.isExternalStorageAvailable()) {
            String rootPath = withSeparator(Environment
                    .getExternalStorageDirectory().getAbsolutePath())
                    + getOrCreateFolderName(context);
            String fullPath = rootPath + strings[1];

            File cacheDir = new File(fullPath);

            if (!cacheDir.isDirectory()) {
                createExternalDirs(context);
            }
            // Unlike getExternalCacheDir, this path ends with a separator.
            return fullPath + File.separator;

        } else {
            return "";
        }
    }


    /**
     * Deletes every entry directly under the internal files directory whose whole name matches the
     * strings[2] regex; matches() requires the full name, not a substring.
     */
    public static void cleanOldFiles(Context ctx) {
        File[] files = ctx.getFilesDir().listFiles();
        for (File file : files) {
            String name = file.getName();
            boolean isMatch = false;
            if (!TextUtils.isEmpty(name)) {
                Pattern p = Pattern.compile(strings[2]);
                Matcher m = p.matcher(name);
                isMatch = m.matches();
            }
            if (isMatch) {
                FileUtil.delete(file.getAbsolutePath());
            }
        }
    }


    /**
     * The saved name already begins with the strings[6] prefix, so callers append it directly to
     * the storage root.
     */
    private static String getOrCreateFolderName(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        String jgDirName = sp.getString(strings[4], "");
        if (TextUtils.isEmpty(jgDirName)) {
            String androidDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String preFolderName = strings[6];
            String fullPrePath = androidDir + preFolderName;
            File preFileDir = new File(fullPrePath);
            // Reuses an existing subfolder under the prefix directory when one exists, so apps on
            // the same device can pick the same folder.
            if (preFileDir.exists()) {
                List<String> list = new ArrayList<>();
                File[] files = preFileDir.listFiles();
                if (files == null)
                    files = new File[0];
                for (File file : files) {
                    if (file.isDirectory()) {
                        list.add(file.getName());
                        new StringBuilder().append(strings[5])
                                .append(file.getName()).toString();
                        Logger.initialize();
                    }
                }
                int listSize = list.size();
                // Picks the middle entry of the directory listing; with 5 folders index 2, with 4
                // also index 2. The result depends on listFiles order.
                if (listSize > 0) {
                    jgDirName = preFolderName + list.get(listSize / 2);
                } else {
                    // With no existing folders, the name is the prefix plus the first 5 characters
                    // of a random UUID, all of them hex digits.
                    jgDirName = preFolderName + UUID.randomUUID().toString().substring(0, 5);
                }
            } else {
                preFileDir.mkdirs();
                jgDirName = preFolderName + UUID.randomUUID().toString().substring(0, 5);
            }
            new StringBuilder().append(strings[3])
                    .append(jgDirName).toString();
            Logger.flush();
            // Saved so later calls skip the search and return the same folder name.
            sp.edit().putString(strings[4], jgDirName).commit();
        }

        return jgDirName;
    }


    public static String getFilesSubDir(Context context, String path) {
        String dir = context.getFilesDir() + path;
        File u = new File(dir);
        if (!u.exists()) {
            // mkdir() creates only the last level, so the parent of the path must already exist or
            // the folder is not created.
            u.mkdir();
        }
        return dir;
    }

}
