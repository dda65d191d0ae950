/*
 * 设备与应用信息：版本名和版本号、本机设备 id（ANDROID_ID，取不到时用首次生成并保存的随机 id）、
 * 读取手机状态权限是否已授予，以及把设备信息缓存到 AppConfig2。
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.UUID;

public final class DeviceUtil {
    private static final String KEY_FALLBACK_ID = "tlgl_fallbackDeviceId";

    private DeviceUtil() {
    }

    public static PackageInfo packageInfo() {
        Context context = AppHolder.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public static String getVersionName() {
        String name = packageInfo().versionName;
        return name == null ? "" : name;
    }

    /**
     * 也用作本地数据库的版本号，不小于 1
     */
    public static int getVersionCode() {
        return Math.max(1, packageInfo().versionCode);
    }

    /**
     * ANDROID_ID；取不到或是已知的无效值时，用第一次生成后存在偏好里的随机 id
     */
    public static String getDeviceId() {
        Context context = AppHolder.getInstance().getContext();
        @SuppressLint("HardwareIds") String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            id = SpUtil.getString("tlgl_Config", KEY_FALLBACK_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SpUtil.putString("tlgl_Config", KEY_FALLBACK_ID, id);
            }
        }
        return id;
    }

    public static boolean hasPhonePermission() {
        return ContextCompat.checkSelfPermission(AppHolder.getInstance().getContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 缓存设备 id 和系统名称，供上传设备信息时使用
     */
    public static void init() {
        AppConfig2.setDeviceId(getDeviceId());
        AppConfig2.osName = "Android " + Build.VERSION.RELEASE;
    }
}
