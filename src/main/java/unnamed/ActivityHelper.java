/*
 * Per-activity helper released as the last step of MVPBaseActivity.onDestroy: of(activity) looks
 * up the helper bound to that activity (binding a new one when there is none) and release() unbinds
 * it.
 */
package unnamed;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public final class ActivityHelper {
    private static final Map<Activity, ActivityHelper> BOUND = new WeakHashMap<>();

    private final Activity activity;

    private ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static synchronized ActivityHelper of(Activity activity) {
        ActivityHelper helper = BOUND.get(activity);
        if (helper == null) {
            helper = new ActivityHelper(activity);
            BOUND.put(activity, helper);
        }
        return helper;
    }

    public void release() {
        synchronized (ActivityHelper.class) {
            BOUND.remove(activity);
        }
    }
}
