/*
 * Phone-state permission flow of RegisterActivity: submitWithPermissionCheck runs the submit (get
 * the SMS code or register) at once when the permission is held, and otherwise keeps it pending
 * until the system answers. A grant runs the pending submit; a refusal leads to the settings
 * prompts.
 */
package unnamed;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.drarania.tlgl.ui.activity.RegisterActivity;

public final class PermissionFlow {
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};
    private static final int REQUEST_SUBMIT_CODE = 4;
    /**
     * 等待授权结果的提交动作
     */
    public static String pendingAction;
    public static int pendingType;

    public static void submitWithPermissionCheck(final RegisterActivity target, String action, int type) {
        if (PermissionHelper.hasPermissions(target, PERMISSIONS)) {
            target.onPostSubmit(action, type);
            return;
        }
        pendingAction = action;
        pendingType = type;
        if (PermissionHelper.shouldShowRationale(target, PERMISSIONS)) {
            target.showPermissionRationale(new ProceedCallback() {
                @Override
                public void proceed() {
                    ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_SUBMIT_CODE);
                }

                @Override
                public void cancel() {
                    pendingAction = null;
                    target.requestPhonePermission();
                }
            });
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_SUBMIT_CODE);
        }
    }

    public static void onPermissionResult(RegisterActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_SUBMIT_CODE) {
            return;
        }
        String action = pendingAction;
        pendingAction = null;
        if (PermissionHelper.verifyPermissions(grantResults)) {
            if (action != null) {
                target.onPostSubmit(action, pendingType);
            }
        } else if (PermissionHelper.shouldShowRationale(target, PERMISSIONS)) {
            target.requestPhonePermission();
        } else {
            // 用户选择了不再询问
            target.requestPhonePermissionAgain();
        }
    }
}
