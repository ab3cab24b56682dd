// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface). There is no push service
// here: it only keeps the settings it is given and logs them.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean sDebugMode;
    private static String sAlias;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * Only logs; the real SDK starts push here.
     */
    public static void init(Context context) {
        if (sDebugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    /** Binds this device to alias (sequence identifies the call, as in the SDK). */
    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        Log.d(TAG, "setAlias sequence=" + sequence + " alias=" + sAlias);
    }
}
