// Stand-in for the vendor wicore common SDK (sdk.wicore.common, not served by the registry):
// writes a debug line to logcat.
package sdk.wicore.common.util.log;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
