/*
 * Binds HomeFragment's three annotated views from its inflated layout and clears them again on
 * unbind.
 */
package com.drarania.tlgl.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.view.CommRefreshHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
    public HomeFragment target;

    /**
     * Each view is looked up by id in source and cast to the field's type; the quoted string names
     * the field for Utils.
     */
    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.refreshHeader = Utils.findRequiredViewAsType(source, R.id.refresh_header, "field 'refreshHeader'", CommRefreshHeader.class);
        target.listBodyView = Utils.findRequiredViewAsType(source, R.id.listBodyView, "field 'listBodyView'", RecyclerView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws IllegalStateException because target is nulled first; the fields
        // are cleared afterwards, so the fragment drops its view references.
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.refreshHeader = null;
        target.listBodyView = null;
    }
}
