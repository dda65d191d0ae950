/*
 * Stand-in for RxHttp's log helper (RxHttp is not served on Maven Central): with debug on, writes
 * requests and errors to the Android log.
 */
package unnamed;

import android.util.Log;

import okhttp3.Request;

public final class HttpLogger {
    public static final String TAG = "RxHttp";
    public static boolean debug;

    public static void setDebug(boolean debug) {
        HttpLogger.debug = debug;
    }

    public static void log(Throwable throwable) {
        if (debug) {
            Log.e(TAG, throwable.toString(), throwable);
        }
    }

    public static void logRequest(Request request) {
        if (debug) {
            Log.d(TAG, request.method() + " " + request.url());
        }
    }
}
