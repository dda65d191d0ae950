/*
 * Writes the two list views into GlSecurity_AccountList's package-private fields when constructed,
 * and nulls them on unbind. findRequiredView uses the field-name text for its failure message.
 * unbind clears target first, so a second call throws IllegalStateException. After unbind,
 * refreshAccountList sees the null views and returns early.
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

public class GlSecurity_AccountList_ViewBinding implements Unbinder {
  private GlSecurity_AccountList target;

  @UiThread
  public GlSecurity_AccountList_ViewBinding(GlSecurity_AccountList target, View source) {
    this.target = target;

    target.recy = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recy'", RecyclerView.class);
    target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlSecurity_AccountList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recy = null;
    target.noDataTv = null;
  }
}
