/*
 * Base of the app's dialog fragments. dismiss closes the dialog only while the fragment belongs to
 * a fragment manager, and allows state loss, so a screen may dismiss its dialog from onDestroy or
 * after its state is saved.
 */
package com.drarania.tlgl.common;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void dismiss() {
        // 已随页面销毁或从未显示时不再关闭
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
