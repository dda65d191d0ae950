/*
 * 设备安全检查：是否已 root（su 程序、Superuser 应用、测试签名的系统），是否运行在模拟器上
 * （模拟器的构建属性、qemu 设备文件和系统属性）。
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;

public final class DeviceSafetyChecker {
    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/bin/.ext/.su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/su/bin/su", "/system/app/Superuser.apk"};
    public static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};

    private DeviceSafetyChecker() {
    }

    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是模拟器时返回 true，并在 onVirtual 不为空时执行它
     */
    public static boolean isVirtual(Context context, Runnable onVirtual) {
        boolean virtual = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("vbox") || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || Build.PRODUCT.startsWith("sdk_")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || "1".equals(systemProperty("ro.kernel.qemu"));
        for (int i = 0; !virtual && i < QEMU_FILES.length; i++) {
            virtual = new File(QEMU_FILES[i]).exists();
        }
        if (virtual && onVirtual != null) {
            onVirtual.run();
        }
        return virtual;
    }

    public static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
