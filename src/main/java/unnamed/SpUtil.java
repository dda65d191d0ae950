/*
 * SharedPreferences 读写工具：每个方法按偏好文件名和键读写一项，文件名由 AppConfig3 等调用方给出。
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SpUtil {

    private SpUtil() {
    }

    public static SharedPreferences prefs(String file) {
        return AppHolder.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * 未写入过的键返回 null
     */
    public static String getString(String file, String key) {
        return getString(file, key, null);
    }

    public static String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String file, String key) {
        return getBoolean(file, key, false);
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String file, String key) {
        return getInt(file, key, 0);
    }

    public static int getInt(String file, String key, int def) {
        return prefs(file).getInt(key, def);
    }

    public static void putInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public static long getLong(String file, String key) {
        return getLong(file, key, 0L);
    }

    public static long getLong(String file, String key, long def) {
        return prefs(file).getLong(key, def);
    }

    public static void putLong(String file, String key, long value) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public static void remove(String file, String key) {
        prefs(file).edit().remove(key).apply();
    }
}
