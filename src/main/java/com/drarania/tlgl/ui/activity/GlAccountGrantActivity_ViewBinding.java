/*
 * Finds seven views of GlAccountGrantActivity inside a source view and stores them in the
 * activity's fields, then clears those fields in unbind. The constructor fills every field at
 * once, and unbind may run only once after it.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlAccountGrantActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity's fields; null after unbind marks the bindings as
   * cleared.
   */
  public GlAccountGrantActivity target;

  @UiThread
  public GlAccountGrantActivity_ViewBinding(GlAccountGrantActivity target, View source) {
    this.target = target;

    target.tvMyGrantNote = Utils.findRequiredViewAsType(source, R.id.tv_myGrantNote, "field 'tvMyGrantNote'", TextView.class);
    target.tvAddGrant = Utils.findRequiredViewAsType(source, R.id.tv_addGrant, "field 'tvAddGrant'", TextView.class);
    // layoutInput is looked up as a plain View, so no class argument is passed.
    target.layoutInput = Utils.findRequiredView(source, R.id.layout_input_account, "field 'layoutInput'");
    target.recyclerGrant = Utils.findRequiredViewAsType(source, R.id.recycler_granted_account, "field 'recyclerGrant'", RecyclerView.class);
    target.tvNoGrantToMe = Utils.findRequiredViewAsType(source, R.id.tv_noGrantToMe, "field 'tvNoGrantToMe'", TextView.class);
    target.recyclerGrantToMe = Utils.findRequiredViewAsType(source, R.id.recycler_grand_to_me, "field 'recyclerGrantToMe'", RecyclerView.class);
    target.btAddGrantNext = Utils.findRequiredViewAsType(source, R.id.bt_addGrantNext, "field 'btAddGrantNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlAccountGrantActivity target = this.target;
    // A second unbind call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later call sees the cleared state.
    this.target = null;

    // Dropping these references stops the activity from holding on to its old views.
    target.tvMyGrantNote = null;
    target.tvAddGrant = null;
    target.layoutInput = null;
    target.recyclerGrant = null;
    target.tvNoGrantToMe = null;
    target.recyclerGrantToMe = null;
    target.btAddGrantNext = null;
  }
}
