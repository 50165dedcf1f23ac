// Stand-in for JPush's parsed notification: the pushed message and whether it is for this app
package cn.jpush.android.message;

public final class NotificationEntry {
    public String notificationId;
    public String message;
    public boolean shouldHandle;
    public boolean handled;
}
