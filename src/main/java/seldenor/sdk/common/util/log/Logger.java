/*
 * Writes a debug message to Android's log under the given tag.
 */
package seldenor.sdk.common.util.log;

import android.util.Log;

public final class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
