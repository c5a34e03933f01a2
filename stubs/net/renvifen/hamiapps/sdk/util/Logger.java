// Stand-in for the Hami Apps licence SDK's Logger (the SDK can't be had here): writes to logcat.
package net.renvifen.hamiapps.sdk.util;

import android.util.Log;

public final class Logger {
    public static void trace(String tag, String message) {
        Log.v(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
