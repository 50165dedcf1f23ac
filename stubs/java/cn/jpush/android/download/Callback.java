// Stand-in for JPush's download callback: told whether a download worked and the saved file's path
package cn.jpush.android.download;

public interface Callback {
    void onResult(boolean ok, String path);
}
