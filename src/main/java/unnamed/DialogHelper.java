/*
 * The permission dialogs that the screens show: the rationale before a system request, whose two
 * buttons continue or cancel the pending request through a ProceedCallback; the prompt that leads
 * to the app's settings page after a refusal; and a plain message. The first two can't be closed
 * without a button, so the pending request always gets its answer.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.drarania.tlgl.R;

public final class DialogHelper {

    public static void showRationaleDialog(Context context, final ProceedCallback callback, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.StrTip))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.str_OK), (dialog, which) -> callback.proceed())
                .setNegativeButton(context.getString(R.string.StrCancle), (dialog, which) -> callback.cancel())
                .show();
    }

    /**
     * finishOnCancel closes the calling activity when the user declines to open the settings.
     */
    public static void showSettingsDialog(final Context context, String message, final boolean finishOnCancel) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.StrTip))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.shared_set), (dialog, which) -> ActivityNavigator.openAppSettings(context))
                .setNegativeButton(context.getString(R.string.StrCancle), (dialog, which) -> {
                    if (finishOnCancel && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    public static void showMessage(Activity activity, String message) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.StrTip))
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.str_OK), null)
                .show();
    }
}
