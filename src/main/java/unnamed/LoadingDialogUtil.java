/*
 * Closes the loading dialog that an activity shows under the tag tag_loading. The work runs on the
 * activity's UI thread, so callers on a pool thread may use it; an activity that is not a
 * FragmentActivity, or null, has no such dialog.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drarania.tlgl.ui.dialog.LoadingDialog;

public final class LoadingDialogUtil {

    public static void dismiss(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        final FragmentActivity fragmentActivity = (FragmentActivity) activity;
        fragmentActivity.runOnUiThread(() -> {
            Fragment dialog = fragmentActivity.getSupportFragmentManager().findFragmentByTag("tag_loading");
            if (dialog instanceof LoadingDialog) {
                ((LoadingDialog) dialog).dismiss();
            }
        });
    }
}
