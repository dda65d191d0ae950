/*
 * 日志工具：包装 android.util.Log，只在调试构建（应用可调试）时输出；未给标签时用默认标签。
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.util.Log;

public final class LogUtils {
    public static final String TAG = "tlgl";

    private LogUtils() {
    }

    public static boolean isDebug() {
        try {
            return (AppHolder.getInstance().getContext().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
