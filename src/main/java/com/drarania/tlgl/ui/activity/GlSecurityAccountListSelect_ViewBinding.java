/*
 * Binds `GlSecurityAccountListSelect`'s recycler view and no-data text by id, and releases them on
 * unbind, which may happen only once per instance.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlSecurityAccountListSelect_ViewBinding implements Unbinder {
  public GlSecurityAccountListSelect target;

  @UiThread
  public GlSecurityAccountListSelect_ViewBinding(GlSecurityAccountListSelect target, View source) {
    this.target = target;

    // Both ids must exist in the layout with these view types.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // `target` is nulled first, so a repeated unbind throws instead of clearing twice.
    GlSecurityAccountListSelect target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.noDataTv = null;
  }
}
