/*
 * 防止重复点击：距上一次被放行的点击不足间隔时视为快速点击。
 */
package unnamed;

import android.os.SystemClock;

public final class FastClickUtils {
    public static final long INTERVAL = 1000;
    public static long lastClickTime;

    private FastClickUtils() {
    }

    /**
     * 返回 true 表示这次点击离上次放行不到一秒，应当忽略
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
