/*
 * 全局 Toast 工具：在应用上下文上复用一个 Toast，后一条提示替换前一条；可在任意线程调用。
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtil {
    public static Toast toast;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> show(text));
            return;
        }
        cancel();
        toast = Toast.makeText(AppHolder.getInstance().getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(int resId) {
        show(AppHolder.getInstance().getContext().getString(resId));
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
