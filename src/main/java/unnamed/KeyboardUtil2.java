/*
 * 软键盘工具（针对整个页面）：收起当前焦点处的软键盘；输入框已有焦点时把软键盘切给它。
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public final class KeyboardUtil2 {

    private KeyboardUtil2() {
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        KeyboardUtil.hide(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void updateInputFocus(Activity activity, View view) {
        if (view.hasFocus()) {
            KeyboardUtil.show(view);
        }
    }
}
