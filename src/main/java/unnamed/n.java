/*
 * Per-activity helper released as the last step of MVPBaseActivity.onDestroy: b(activity) looks
 * up the helper bound to that activity (binding a new one when there is none) and a() unbinds it.
 */
package unnamed;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public final class n {
    private static final Map<Activity, n> BOUND = new WeakHashMap<>();

    private final Activity activity;

    private n(Activity activity) {
        this.activity = activity;
    }

    public static synchronized n b(Activity activity) {
        n helper = BOUND.get(activity);
        if (helper == null) {
            helper = new n(activity);
            BOUND.put(activity, helper);
        }
        return helper;
    }

    public void a() {
        synchronized (n.class) {
            BOUND.remove(activity);
        }
    }
}
