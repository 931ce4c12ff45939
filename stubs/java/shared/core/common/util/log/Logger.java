// Stand-in for the vendor shared core SDK (shared.core.common, not served by the registry):
// writes a debug line to logcat.
package shared.core.common.util.log;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
