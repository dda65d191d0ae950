/*
 * Answers permission questions for the app: whether permissions are granted, and whether a tip
 * should be shown before asking for one. hasPermissions requires every listed permission and
 * checks each through hasPermission and PermissionHelper. checkPermission combines grant state
 * with what PermissionRecord stores for a group. showPermissionTip presents that tip as a dialog
 * fragment.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.drarania.tlgl.common.PermissionTipDialog;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // An empty or null name counts as not granted.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        return PermissionHelper.hasPermissions(context, new String[]{permission});
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null or empty list reports false, not a vacuous true.
        if (permissions == null || permissions.length <= 0) {
            return false;
        }

        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }

    public static boolean checkPermission(final String group, @NonNull final String permission) {
        return checkPermission(group, permission, true);
    }

    public static boolean checkPermission(final String group, @NonNull final String permission, boolean hasPermission) {
        // 读权限按写权限处理，精确定位按粗略定位处理
        String newPermission = permission;
        if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            newPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
            newPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
        }
        // 未授予权限时直接返回 true
        if (hasPermission  && !hasPermissions(AppHolder.getInstance().getContext(), newPermission)) {
            return true;
        }

        // When records are disabled the answer is false; otherwise it is whether group has no
        // record of the user allowing newPermission through the tip. So true means either not
        // granted or the tip not yet accepted for group.
        if (PermissionRecord.isDisabled()) {
            return false;
        }

        return PermissionRecord.isDenied(group, newPermission);
    }

    public static void showPermissionTip(FragmentManager fragmentManager, String group, String permission,
                                     View.OnClickListener allowListener) {
        showPermissionTip(fragmentManager, group, permission, allowListener, null);
    }

    public static void showPermissionTip(FragmentManager fragmentManager, String group, String permission,
                                         View.OnClickListener allowListener, View.OnClickListener forbidListener) {
        PermissionTipDialog dialog = PermissionTipDialog.newInstance(group, permission);
        dialog.setOnAllowClickListener(allowListener);
        dialog.setOnForbidClickListener(forbidListener);
        try {
            // The tag joins the class, group and permission, so each pair gets its own tag; any
            // exception from show is printed and the tip is not shown.
            dialog.show(fragmentManager, PermissionTipDialog.class + group + permission);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
