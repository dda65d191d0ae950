/*
 * Binds the RecyclerView of GlSecurity_PhoneZone from the inflated layout by id and releases it
 * again on unbind.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlSecurity_PhoneZone_ViewBinding implements Unbinder {
  public GlSecurity_PhoneZone target;

  @UiThread
  public GlSecurity_PhoneZone_ViewBinding(GlSecurity_PhoneZone target, View source) {
    this.target = target;

    // Fails at bind time if the layout lacks this id or the view there is not a RecyclerView.
    target.lvPhonzoneRecy = Utils.findRequiredViewAsType(source, R.id.lv_phonzone_recy, "field 'lvPhonzoneRecy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlSecurity_PhoneZone target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvPhonzoneRecy = null;
  }
}
