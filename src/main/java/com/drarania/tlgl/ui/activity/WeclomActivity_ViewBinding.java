/*
 * Binds WeclomActivity's skip button, the view with id bt_skip, to its btSkip field, and unbind
 * nulls it. unbind may run only once: a second call finds target null and throws.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class WeclomActivity_ViewBinding implements Unbinder {
    public WeclomActivity target;

    @UiThread
    public WeclomActivity_ViewBinding(WeclomActivity target, View source) {
        this.target = target;
        target.btSkip = Utils.findOptionalViewAsType(source, R.id.bt_skip, "field 'btSkip'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeclomActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field so the binding stops referencing the activity.
        this.target = null;

        target.btSkip = null;
    }
}
