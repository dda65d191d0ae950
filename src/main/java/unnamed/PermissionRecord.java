/*
 * Remembers, per function, which permissions the user has allowed through the permission tip
 * (PermissionTipDialog's allow button calls record). isDenied tells PermissionUtils that a
 * function has no such record yet, so its tip is still due. The records live in a preference
 * file of the application context; without that context the records are disabled.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PermissionRecord {

    public static SharedPreferences prefs() {
        return AppHolder.getInstance().getContext().getSharedPreferences("permission_record", Context.MODE_PRIVATE);
    }

    public static void record(String function, String permission) {
        if (isDisabled()) {
            return;
        }
        prefs().edit().putBoolean(function + ":" + permission, true).apply();
    }

    public static boolean isDisabled() {
        return AppHolder.getInstance().getContext() == null;
    }

    public static boolean isDenied(String group, String permission) {
        return !prefs().getBoolean(group + ":" + permission, false);
    }
}
