// Stand-in for the JPush client (cn.jpush.android.api): no push service; gives this install a lasting registration id.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static boolean debug;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (debug) Log.d(TAG, "init, registration id " + id);
    }

    public static void resumePush(Context context) {
        if (debug) Log.d(TAG, "resumePush");
    }

    public static void stopPush(Context context) {
        if (debug) Log.d(TAG, "stopPush");
    }

    /** Made once per install and kept in the app's private preferences. */
    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
