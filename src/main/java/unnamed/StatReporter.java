/*
 * Statistics of the launcher: start switches the statistics service on once the user has gone
 * past the splash, and reportEvent records an event id with a duration in seconds as its label.
 */
package unnamed;

import com.baidu.mobstat.StatService;
import com.drarania.tlgl.GlSecurity_Application;

public final class StatReporter {

    public static void start() {
        StatService.start(GlSecurity_Application.getAppInstance());
    }

    public static void reportEvent(long eventId, long seconds) {
        StatService.onEvent(GlSecurity_Application.getAppInstance(), String.valueOf(eventId), String.valueOf(seconds), 1);
    }
}
