/*
 * Page statistics of the fragments: one event when a page becomes visible, and one with the
 * seconds it stayed visible when it is left. The page id is the event id.
 */
package unnamed;

import com.baidu.mobstat.StatService;
import com.drarania.tlgl.GlSecurity_Application;

public final class StatUtil {

    public static void onPageStart(long pageId) {
        StatService.onEvent(GlSecurity_Application.getAppInstance(), String.valueOf(pageId), "start", 1);
    }

    public static void onPageEnd(long pageId, long seconds) {
        StatService.onEvent(GlSecurity_Application.getAppInstance(), String.valueOf(pageId), String.valueOf(seconds), 1);
    }
}
