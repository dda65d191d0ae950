/*
 * 进程内的运行时标志与缓存：屏幕尺寸、当前登录用户、推送开关、登录/重置流程标志和 UiUtils 清空的标志表。
 */
package unnamed;

import android.util.DisplayMetrics;

import com.drarania.tlgl.bean.GlUserBean;

import java.util.concurrent.ConcurrentHashMap;

public final class AppFlags {
    /**
     * MVPBaseActivity.onCreate 时写入
     */
    public static DisplayMetrics displayMetrics;
    /**
     * 当前登录用户，由 ZZBUtil.loadGlUser 从数据库读出
     */
    public static GlUserBean glUser;
    public static boolean pushEnabled = true;
    public static boolean loginFlag;
    public static boolean loginInProgress;
    public static boolean pending;
    public static boolean resetFlag;
    public static ConcurrentHashMap<String, Object> flags = new ConcurrentHashMap<>();

    private AppFlags() {
    }
}
