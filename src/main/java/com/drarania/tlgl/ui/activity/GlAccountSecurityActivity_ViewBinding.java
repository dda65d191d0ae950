/*
 * Binds the RecyclerView with id recyclerView to GlAccountSecurityActivity.recy and sets that
 * field back to null on unbind.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlAccountSecurityActivity_ViewBinding implements Unbinder {
  private GlAccountSecurityActivity target;

  @UiThread
  public GlAccountSecurityActivity_ViewBinding(GlAccountSecurityActivity target, View source) {
    this.target = target;

    target.recy = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlAccountSecurityActivity target = this.target;
    // The first unbind nulls target, so any later call throws instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recy = null;
  }
}
