/*
 * Phone-state permission flow of LoginActivity. The request code is the action code the click
 * stands for (14 register, 15 login, 22 forgot password), so the system's answer continues the
 * same action through dispatchAction. A refusal leads to the rationale or the settings prompts.
 */
package unnamed;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.drarania.tlgl.ui.activity.LoginActivity;

public final class PermissionRequester {
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};

    public static void requestPermission(final LoginActivity target, final int action) {
        if (PermissionHelper.hasPermissions(target, PERMISSIONS)) {
            target.dispatchAction(action);
        } else if (PermissionHelper.shouldShowRationale(target, PERMISSIONS)) {
            target.showPermissionRationale(new ProceedCallback() {
                @Override
                public void proceed() {
                    ActivityCompat.requestPermissions(target, PERMISSIONS, action);
                }

                @Override
                public void cancel() {
                    target.promptPhonePermission();
                }
            });
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, action);
        }
    }

    public static void onRequestResult(LoginActivity target, int requestCode, int[] grantResults) {
        if (requestCode != 14 && requestCode != 15 && requestCode != 22) {
            return;
        }
        if (PermissionHelper.verifyPermissions(grantResults)) {
            target.dispatchAction(requestCode);
        } else if (PermissionHelper.shouldShowRationale(target, PERMISSIONS)) {
            target.promptPhonePermission();
        } else {
            // 用户选择了不再询问
            target.promptPhonePermissionAgain();
        }
    }
}
