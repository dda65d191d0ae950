/*
 * The view side of every presenter: loading dialog, messages and the context. Each pair below
 * (hideLoading/dismissLoading, showToast/showMessage, showToastRes/showMessageId) is one operation
 * under two names; a screen base implements one name of each pair and the other reaches it.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.StringRes;

public interface BaseCallback {
    void showLoading();

    // 关闭加载框
    default void hideLoading() {
        dismissLoading();
    }

    default void dismissLoading() {
        hideLoading();
    }

    // 显示提示
    default void showToast(String msg) {
        showMessage(msg);
    }

    default void showMessage(String msg) {
        showToast(msg);
    }

    default void showToastRes(@StringRes int resId) {
        showMessageId(resId);
    }

    default void showMessageId(@StringRes int resId) {
        showToastRes(resId);
    }

    Context getContext();
}
