/*
 * Opens the gallery for Activity_Scan, which decodes a QR code from the picked picture. Below
 * Android 10 the storage permission is asked for first, in the shape of CameraPermissions; from
 * Android 10 the system picker needs none. A refusal leads to the storage prompts.
 */
package unnamed;

import android.Manifest;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.drarania.tlgl.ui.activity.Activity_Scan;

public final class ImagePickerHelper {
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_PICK_CODE = 6;

    public static void pick(final Activity_Scan target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || PermissionHelper.hasPermissions(target, PERMISSIONS)) {
            target.pickImageFromGallery();
        } else if (PermissionHelper.shouldShowRationale(target, PERMISSIONS)) {
            target.showPermissionRationale(new ProceedCallback() {
                @Override
                public void proceed() {
                    ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_PICK_CODE);
                }

                @Override
                public void cancel() {
                    target.showStorageRationaleDialog();
                }
            });
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_PICK_CODE);
        }
    }

    public static void onPermissionResult(Activity_Scan target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_PICK_CODE) {
            return;
        }
        if (PermissionHelper.verifyPermissions(grantResults)) {
            target.pickImageFromGallery();
        } else if (PermissionHelper.shouldShowRationale(target, PERMISSIONS)) {
            target.showStorageRationaleDialog();
        } else {
            // 用户选择了不再询问
            target.showStorageSettingsDialog();
        }
    }
}
