/*
 * Storage permission flow of StoragePermissionFragment, in the shape of CameraPermissions. A held
 * or newly granted permission closes the fragment through dismissSelf, which tells its listener to
 * go on; after a refusal the rationale comes first, and a refusal of the system request leads to
 * the settings prompts while the fragment stays.
 */
package unnamed;

import android.Manifest;

import com.drarania.tlgl.ui.fragment.StoragePermissionFragment;

public final class StoragePermissionDispatcher {
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_STORAGE_CODE = 1;

    public static void requestStoragePermission(final StoragePermissionFragment target) {
        if (PermissionHelper.hasPermissions(target.requireContext(), PERMISSIONS)) {
            target.dismissSelf();
        } else if (PermissionHelper.shouldShowRationale(target, PERMISSIONS)) {
            target.showStorageRationale(new ProceedCallback() {
                @Override
                public void proceed() {
                    target.requestPermissions(PERMISSIONS, REQUEST_STORAGE_CODE);
                }

                @Override
                public void cancel() {
                    target.showGoToSettingsPrompt();
                }
            });
        } else {
            target.requestPermissions(PERMISSIONS, REQUEST_STORAGE_CODE);
        }
    }

    public static void onRequestPermissionsResult(StoragePermissionFragment target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE_CODE) {
            return;
        }
        if (PermissionHelper.verifyPermissions(grantResults)) {
            target.dismissSelf();
        } else if (PermissionHelper.shouldShowRationale(target, PERMISSIONS)) {
            target.showGoToSettingsPrompt();
        } else {
            // 用户选择了不再询问
            target.showGoToSettingsPromptAgain();
        }
    }
}
