/*
 * Process-wide state read by the screens: the display metrics and whether the network is up.
 */
package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class RequestRegistry {
    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    public static boolean isNetworkAvailable = true;
}
