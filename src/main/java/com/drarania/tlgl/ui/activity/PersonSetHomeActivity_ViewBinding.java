/*
 * Binds PersonSetHomeActivity's RecyclerView field to the view with id recy under source, and
 * unbind clears it again. A second unbind throws because target is already null.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class PersonSetHomeActivity_ViewBinding implements Unbinder {
    public PersonSetHomeActivity target;

    @UiThread
    public PersonSetHomeActivity_ViewBinding(PersonSetHomeActivity target, View source) {
        this.target = target;
        target.recy = Utils.findOptionalViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonSetHomeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first also marks the binding as used, which the null check above relies
        // on.
        this.target = null;

        target.recy = null;
    }
}
