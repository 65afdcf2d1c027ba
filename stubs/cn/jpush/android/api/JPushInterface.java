/* Stand-in for the JPush SDK's JPushInterface (not served by any registry here): no push service; it records what it is asked (readable by tests) and answers an alias request with success (0). */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** What the app asked for, for tests. */
    public static boolean initialized;
    public static boolean debugMode;
    public static boolean resumed;
    public static String alias;
    public static int notificationsCleared;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }

    public static void clearAllNotifications(Context context) {
        notificationsCleared++;
    }
}
