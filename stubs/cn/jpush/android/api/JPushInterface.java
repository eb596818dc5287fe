/*
 * Stand-in for the push SDK's interface: the push service can't be had here, so init() only
 * notes that it ran. The constants name the SDK's custom-message broadcast, which the app's
 * receiver reads (a test or a tool sends it).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
        Log.i("JPushInterface", "push stand-in initialised for " + context.getPackageName());
    }
}
