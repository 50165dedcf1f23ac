/*
 * Routes each broadcast this receiver gets to push-service work, branching on the intent action.
 * The branches cover restoring settings and restarting the service, handling a package by name and
 * reporting its status, resuming push, opening a delivered file, handling notification broadcasts,
 * showing a toast or re-broadcasting it, and tracking network connectivity. Action names, extra
 * keys and toast text pieces are read by index from a table decoded once when the class loads.
 * Branches share static state with other classes: `PushService` flags,
 * `ConnectionState.connected`, `PushCounters` counts and this class's `pendingMessage`.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.AppContextHolder;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.download.AppUtil;
import cn.jpush.android.download.PushCounters;
import cn.jpush.android.download.Logger;
import cn.jpush.android.download.PushPrefs;
import cn.jpush.android.download.StringUtils;
import cn.jpush.android.message.FileMessage;
import cn.jpush.android.message.MessageResolver;
import cn.jpush.android.message.MessageUtil;
import cn.jpush.android.message.NotificationEntry;
import cn.jpush.android.message.PushMessage;
import cn.jpush.android.download.StorageUtil;

import java.io.File;

/**
 * Each `onReceive` call tests the action against one branch after another and runs at most one
 * branch.
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Filled once in the static initializer and never written again. Every branch reads it by
     * fixed index for action names, extra keys and toast text.
     */
    private static final String[] decodedStrings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", ""
        };
        // `decoded` keeps the same length and index order as `encoded`, so an index into
        // `decodedStrings` picks the same slot as in `encoded`.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        decodedStrings = decoded;
    }

    private static final String TAG = decodedStrings[2];
    /**
     * Shared across receiver instances because it is static. The connectivity branch delivers it
     * whenever the network becomes connected, and nothing in this class clears it afterwards.
     */
    public static PushMessage pendingMessage;

    // XORs every char with a repeating five-value key; the first char is always processed
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int position = 0;
        do {
            int key;
            // The key is chosen by `position % 5`, so the five values repeat. For example,
            // position 7 gives 7 % 5 = 2, and that char is XORed with 101.
            switch (position % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        // `intern` returns the canonical instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new StringBuilder(decodedStrings[15]).append(intent.getAction()).toString();

        Logger.shutdown();

        Context applicationContext = context.getApplicationContext();

        // Nothing is handled until the shared application context reports ready, so every branch
        // below can rely on it.
        if (!AppContextHolder.isReady(applicationContext)) {
            return;
        }

        String action = intent.getAction();

        // Every branch below compares against `action`, so a missing action ends the call here.
        if (action == null) return;

        // Restores saved settings and cleans old files first. It then schedules a service start
        // with a 500 delay only if `PushService` is active, and otherwise flushes the logger.
        if (action.equals(decodedStrings[32])) {

            PushPrefs.restoreSettings(context);

            StorageUtil.cleanOldFiles(context);

            if (PushService.isActive()) {
                ServiceInterface.scheduleStart(context, 500);
            } else {
                Logger.flush();
            }
        } else
            if (action.equals(decodedStrings[35])) {

                // The package name is the data string with every occurrence of table entry 3
                // removed.
                String packageName = intent.getDataString().replace(decodedStrings[3], "");

                // The stored payload for this package is looked up before the package is
                // dispatched, so the lookup result does not depend on that dispatch.
                String payload = MessageResolver.resolve(context, packageName);

                ServiceInterface.dispatch(context, ServiceIntents.forPackage(packageName));

                try {

                    if (!TextUtils.isEmpty(payload)) {
                        String[] array = payload.split("");
                        if (array.length <= 0) {
                            return;
                        }
                        // Up to three fields are used. The first is the id, reported at once with
                        // status 1002. The second and third default to empty when the array is
                        // shorter.
                        String id = array[0];
                        ServiceInterface.reportStatus(id, 1002, context);
                        String appId = "";
                        if (array.length >= 2) {
                            appId = array[1];
                        }
                        String appKey = "";
                        if (array.length >= 3) {
                            appKey = array[2];
                        }
                        Logger.clear();
                        // The channel is checked only when `appId` differs from table entry 1. A
                        // failed check reports status 1100 for the same id but does not stop the
                        // notify below.
                        if (!appId.equals(decodedStrings[1])) {
                            if (!AppUtil.verifyChannel(context, packageName, appId)) {
                                Logger.shutdown();
                                ServiceInterface.reportStatus(id, 1100, context);
                            }
                        }
                        // The id sent to `notifyResult` is `appKey` when that is non-empty,
                        // otherwise the first field. For example, fields "a", "b", "" give "a".
                        String messageId = id;
                        if (!StringUtils.isEmpty(appKey)) {
                            messageId = appKey;
                        }
                        PushApi.notifyResult(context, messageId);
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                    Logger.clear();
                }
            } else
                if (action.equals(decodedStrings[25])) {
                    // Uses the same prefix-stripping as the package branch, but dispatches the
                    // remainder as a tag.
                    String tag = intent.getDataString().replace(decodedStrings[3], "");
                    ServiceInterface.dispatch(context, ServiceIntents.forTag(tag));
                } else
                    if (action.equals(decodedStrings[33])) {

                        // Push is resumed only when notifications are enabled and the service is
                        // active. Either flag being off makes this branch do nothing.
                        if (PushService.notifyEnabled) {
                            if ((PushService.isActive())) {
                                ServiceInterface.resumePush(context);
                            }
                        }
                    } else
                        if (action.equals(decodedStrings[40])) {
                            PushMessage message = (PushMessage) intent.getSerializableExtra(decodedStrings[22]);
                            if (message != null) {
                                // Only in-app messages go on. They are reported with status 1015
                                // before the file is opened.
                                if (!message.isInApp()) return;

                                ServiceInterface.reportStatus(message.msgId, 1015, context);

                                FileMessage m = (FileMessage) message;
                                Intent fileIntent = new Intent();
                                // The receiver's context is not an activity, so `startActivity`
                                // needs `FLAG_ACTIVITY_NEW_TASK`.
                                fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                fileIntent.setAction(decodedStrings[11]);
                                fileIntent.setDataAndType(Uri.fromFile(new File(m.filePath)),
                                        decodedStrings[6]);
                                context.startActivity(fileIntent);
                            }
                        } else
                            if (action.startsWith(decodedStrings[28])) {

                                // A stopped service or an app that cannot receive ends the branch
                                // with a logger flush and no other work.
                                if (ServiceInterface.isStopped(context)) {
                                    Logger.flush();
                                    return;
                                }

                                if (!AppUtil.canReceive(context)) {
                                    Logger.flush();
                                    return;
                                }

                                String notificationId = intent.getStringExtra(decodedStrings[17]);
                                // The notification id is required. The encoded message and app key
                                // are passed on to `buildEntry` without a check here.
                                if (StringUtils.isEmpty(notificationId)) return;

                                String encodedMessage = intent
                                        .getStringExtra(decodedStrings[19]);

                                String appKey = intent.getStringExtra(decodedStrings[21]);

                                NotificationEntry entry = MessageUtil.buildEntry(context,
                                        notificationId, appKey, encodedMessage);
                                // A null entry returns before `abortBroadcast`, so the broadcast
                                // keeps going to other receivers.
                                if (entry == null) return;

                                // `handled` is set before `MessageUtil.handle` runs, so the entry
                                // is already marked when `handle` reads it.
                                if (entry.shouldHandle) {
                                    entry.handled = true;
                                    MessageUtil.handle(context, entry);
                                }
                                // Ends the ordered broadcast here, so lower-priority receivers do
                                // not get it. This runs for every non-null entry, whether or not
                                // it was handled.
                                abortBroadcast();
                            } else
                                if (action.startsWith(decodedStrings[14])) {
                                    // The boolean extra decides between showing a toast in this
                                    // process and re-broadcasting the extras to a receiver that
                                    // holds a permission.
                                    if (intent.getBooleanExtra(decodedStrings[29], false)) {
                                        String message = intent.getStringExtra(decodedStrings[5]);
                                        int type = intent.getIntExtra(decodedStrings[24], -1);
                                        // Type -1, the default when the extra is missing, shows a
                                        // plain long toast. The text is replaced with the link
                                        // title when one is given.
                                        if (type == -1) {
                                            String linkTitle = intent.getStringExtra(decodedStrings[16]);
                                            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

                                            View view = toast.getView();

                                            // `instanceof` is also false when `getView` returns
                                            // null, and then the toast shows with its default text
                                            // and size.
                                            if (view instanceof LinearLayout) {

                                                LinearLayout layout = (LinearLayout) view;

                                                View child = layout.getChildAt(0);

                                                if (child instanceof TextView) {

                                                    TextView tv = (TextView) child;

                                                    if (!StringUtils.isEmpty(linkTitle)) {
                                                        tv.setText(linkTitle);
                                                    }

                                                    tv.setTextSize(13);
                                                }
                                            }
                                            toast.show();
                                        } else {
                                            /**
                                             * #3197ff
                                             */
                                            int color = 0xFF3197FF;
                                            // A styled toast is built only for a non-empty
                                            // message. An empty message shows nothing in this
                                            // path.
                                            if (!StringUtils.isEmpty(message)) {
                                                String appName = decodedStrings[8];
                                                String endFix = decodedStrings[9];
                                                String des = decodedStrings[18];
                                                String ads = decodedStrings[38];
                                                // Types 1 and 2 each swap in their own `endFix` and
                                                // `ads` pieces. Any other type keeps entries 9 and
                                                // 38, and `des` is entry 18 in every case.
                                                switch (type) {
                                                    case 1:
                                                        endFix = decodedStrings[10];
                                                        des = decodedStrings[18];
                                                        ads = decodedStrings[7];
                                                        break;
                                                    case 2:
                                                        endFix = decodedStrings[30];
                                                        des = decodedStrings[18];
                                                        ads = decodedStrings[36];
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                StringBuilder builder = new StringBuilder();
                                                builder.append(appName)
                                                        .append(message)
                                                        .append(endFix)
                                                        .append(des)
                                                        .append(ads)
                                                        .append(decodedStrings[0]);
                                                // Text order is `appName`, `message`, `endFix`,
                                                // `des`, `ads`, then entry 0. Three color spans
                                                // follow, and their offsets build on one another.
                                                SpannableStringBuilder sub = new SpannableStringBuilder(builder);
                                                int startIndex = appName.length();
                                                int endIndex = startIndex + message.length();
                                                sub.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                // The second span skips the first two chars of
                                                // `endFix` and runs to its end. For example, with
                                                // `appName` 3 chars, `message` 4, `endFix` 6, `des`
                                                // 2 and `ads` 5, the spans are [3,7), [9,13) and
                                                // [15,20).
                                                startIndex = endIndex + 2;
                                                endIndex = startIndex + endFix.length() - 2;
                                                sub.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                startIndex = endIndex + des.length();
                                                endIndex = startIndex + ads.length();
                                                sub.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                // The toast starts with the plain message. The
                                                // spanned text replaces it only when the default
                                                // view layout is present.
                                                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

                                                View view = toast.getView();

                                                if (view instanceof LinearLayout) {

                                                    LinearLayout layout = (LinearLayout) view;

                                                    View child = layout.getChildAt(0);

                                                    if (child instanceof TextView) {

                                                        TextView tv = (TextView) child;

                                                        if (sub != null) {
                                                            tv.setText(sub);
                                                        }

                                                        tv.setTextSize(13);
                                                    }
                                                }
                                                toast.show();
                                            }
                                        }
                                    } else {
                                        // Before forwarding, the message id, if there is one, is
                                        // reported with status 1000.
                                        String id = intent.getStringExtra(decodedStrings[26]);
                                        if (!StringUtils.isEmpty(id)) {
                                            ServiceInterface.reportStatus(id, 1000, context);
                                        }

                                        // If the target for entry 37 is not enabled, the branch
                                        // logs, resets the app state and returns without sending
                                        // anything.
                                        if (!AppUtil.isEnabled(context,
                                                decodedStrings[37],
                                                true)) {
                                            Logger.debug(TAG, decodedStrings[12]);
                                            AppUtil.resetState(context);
                                            return;
                                        }

                                        Intent toastIntent = new Intent(decodedStrings[37]);
                                        Bundle extras = intent.getExtras();
                                        // All extras of the incoming intent, including the flag
                                        // that chose this path, are copied to the outgoing intent.
                                        toastIntent.putExtras(extras);
                                        // the category given in the intent, else the app's package
                                        String category = intent.getStringExtra(decodedStrings[20]);

                                        if (StringUtils.isEmpty(category)) {
                                            category = context.getPackageName();
                                        }
                                        toastIntent.addCategory(category);

                                        new StringBuilder(decodedStrings[39]).append(category).toString();
                                        Logger.flush();
                                        // The permission name is the category plus entry 34, so
                                        // only receivers holding that permission get the
                                        // broadcast.
                                        context.sendBroadcast(toastIntent, category + decodedStrings[34]);
                                    }
                                } else
                                    if (action.equalsIgnoreCase(decodedStrings[13])) {
                                        NetworkInfo info =
                                                intent.getParcelableExtra(decodedStrings[27]);

                                        // Without a `NetworkInfo` extra nothing in this branch can
                                        // be decided, so it returns.
                                        if (info == null) return;

                                        new StringBuilder(decodedStrings[4]).append(info.toString()).toString();

                                        Logger.initialize();

                                        // When this boolean extra is true, the branch counts a
                                        // disconnect, marks the connection down and disables the
                                        // service. It returns before the state is read.
                                        if (intent.getBooleanExtra(decodedStrings[41], false)) {
                                            PushCounters.disconnectCount++;
                                            Logger.initialize();
                                            ConnectionState.connected = false;
                                            ServiceInterface.disable(context);
                                            return;
                                        }

                                        // A connected state re-enables the service and marks the
                                        // connection up. It restarts `DownloadService` only if
                                        // that is already running.
                                        if (NetworkInfo.State.CONNECTED ==
                                                info.getState()) {

                                            ServiceInterface.enable(context);

                                            Logger.initialize();

                                            ConnectionState.connected = true;
                                            if (DownloadService.isRunning()) {
                                                DownloadService.start(context);
                                            }

                                            // A reconnect is counted and a start is scheduled with
                                            // a 3000 delay only when `PushService` allows push.
                                            if (PushService.pushAllowed) {
                                                PushCounters.reconnectCount++;
                                                ServiceInterface.scheduleStart(context, 3000);
                                            }

                                            // The pending message is delivered on every connect
                                            // while it is set, since this branch does not clear
                                            // it.
                                            if (pendingMessage != null) {
                                                PushApi.deliverMessage(context, pendingMessage);
                                            }
                                        } else if (NetworkInfo.State.DISCONNECTED ==
                                                info.getState()) {
                                            Logger.initialize();

                                            ConnectionState.connected = false;

                                            PushCounters.disconnectCount++;

                                            ServiceInterface.disable(context);
                                        } else {
                                            new StringBuilder(decodedStrings[23]).append(info.getState())
                                                    .append(decodedStrings[31]).toString();
                                            Logger.initialize();
                                        }
                                    }

    }
}
