/*
 * Wrappers over android.util.Log that write the message at debug or error level under the caller's
 * tag, each followed by a fixed debug line under a tag of its own.
 */
package app.helpers;

import android.content.Context;
import android.util.Log;

public class LogHelper {
    public static void logDebug(Context context, String tag, String log) {
        Log.d(tag, log);
        Log.d("***_LogHelper", "saveToText: is release");
    }

    public static void logError(Context context, String tag, String log) {
        Log.e(tag, log);
        Log.d("***_LogHelper", "saveToText: is release");
    }
}
