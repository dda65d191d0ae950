/*
 * Runtime permission checks shared by the permission flows (hasPermissions, shouldShowRationale,
 * verifyPermissions), and the phone-state flow of ForgetPasswordActivity in the shape of
 * CameraPermissions: with the permission held the reset goes on at once, after a refusal the
 * rationale comes first, and otherwise the system is asked; the answer leads either to the reset
 * or to the settings prompts.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.drarania.tlgl.ui.activity.ForgetPasswordActivity;

public final class PermissionHelper {
    public static final String[] PHONE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};
    private static final int REQUEST_PHONE_PERMISSIONS_CODE = 3;

    /**
     * True only when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowRationale(Fragment fragment, String... permissions) {
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty result, as after a cancelled request, counts as refused.
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(final ForgetPasswordActivity target) {
        if (hasPermissions(target, PHONE_PERMISSIONS)) {
            target.proceedAfterPermission();
        } else if (shouldShowRationale(target, PHONE_PERMISSIONS)) {
            target.showPermissionRationale(new ProceedCallback() {
                @Override
                public void proceed() {
                    ActivityCompat.requestPermissions(target, PHONE_PERMISSIONS, REQUEST_PHONE_PERMISSIONS_CODE);
                }

                @Override
                public void cancel() {
                    target.showPhonePermissionDialog();
                }
            });
        } else {
            ActivityCompat.requestPermissions(target, PHONE_PERMISSIONS, REQUEST_PHONE_PERMISSIONS_CODE);
        }
    }

    public static void handleResult(ForgetPasswordActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_PHONE_PERMISSIONS_CODE) {
            return;
        }
        if (verifyPermissions(grantResults)) {
            target.proceedAfterPermission();
        } else if (shouldShowRationale(target, PHONE_PERMISSIONS)) {
            target.showPhonePermissionDialog();
        } else {
            // 用户选择了不再询问
            target.showPhonePermissionDialogAgain();
        }
    }
}
