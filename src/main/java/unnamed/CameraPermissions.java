/*
 * Drives the camera permission flow for HomeFragment. If the permission is already granted it
 * opens the account page. If a rationale is due it shows a dialog whose callback either asks again
 * or shows the settings prompt, and otherwise it asks the system directly. A request and its
 * result are matched by the private request code, and both paths end in the same fragment
 * callbacks.
 */
package unnamed;

import android.Manifest;
import android.content.Context;

import com.drarania.tlgl.ui.fragment.HomeFragment;

import java.lang.ref.WeakReference;

/**
 * @类描述: 打开摄像头辅助类
 */

public final class CameraPermissions {
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    /**
     * Ties permission requests to their results; onRequestPermissionsResult ignores any other
     * code.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS_CODE = 2;

    public static String[] getPermissions() {
        return PERMISSIONS;
    }



    public static void requestCameraPermission(HomeFragment memberFragment) {
        Context context = memberFragment.getActivity();
        if (PermissionHelper.hasPermissions((Context) context, PERMISSIONS)) {
            // Camera permission is already granted.
            memberFragment.openAccountPage();
        } else if (PermissionHelper.shouldShowRationale(memberFragment, PERMISSIONS)) {
            // The user has denied the permission before; explain why it is needed.
            memberFragment.showPermissionDialog(new CameraPermissionRequest(memberFragment));
        } else {
            // Ask for the permission directly.
            memberFragment.requestPermissions(PERMISSIONS, REQUEST_CAMERA_PERMISSIONS_CODE);
        }
    }

    public static void onRequestPermissionsResult(HomeFragment memberFragment, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSIONS_CODE) {
            if (PermissionHelper.verifyPermissions(grantResults)) {
                // Permission Granted.
                memberFragment.openAccountPage();
            } else {
                // Check if user has once denied permission, or chose never ask again.
                if (PermissionHelper.shouldShowRationale(memberFragment, PERMISSIONS)) {
                    memberFragment.showCameraSettingPrompt();
                } else {
                    // Permission denied, cannot request permission again.
                    memberFragment.showCameraSettingTip();
                }
            }
        }
    }



    /**
     * Handed to the rationale dialog. It holds the fragment weakly so a pending dialog does not
     * keep it alive, and each callback does nothing once the fragment has been collected.
     */
    public static final class CameraPermissionRequest implements ProceedCallback {
        public final WeakReference<HomeFragment> fragmentRef;

        public CameraPermissionRequest(HomeFragment memberFragment) {
            fragmentRef = new WeakReference<>(memberFragment);
        }

        @Override
        public void proceed() {
            HomeFragment memberFragment = fragmentRef.get();
            if (memberFragment == null) {
                return;
            }
            memberFragment.requestPermissions(
                    getPermissions(), REQUEST_CAMERA_PERMISSIONS_CODE);
        }

        @Override
        public void cancel() {
            HomeFragment memberFragment = fragmentRef.get();
            if (memberFragment == null) {
                return;
            }
            // Declining the rationale leads to the same prompt as a denial that can still be
            // retried.
            memberFragment.showCameraSettingPrompt();
        }
    }
}
