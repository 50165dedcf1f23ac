// Stand-in for JPush's upload callback type (no member is called)
package cn.jpush.android.download;

public interface UploadCallback {
}
