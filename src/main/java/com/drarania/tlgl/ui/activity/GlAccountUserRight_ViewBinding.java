/*
 * Binds five views from GlAccountUserRight's layout: the action button, the status container that
 * the flip animation rotates, the status icon and two text views. The constructor fills the fields
 * from source by resource id and expected class, and unbind sets them back to null.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlAccountUserRight_ViewBinding implements Unbinder {
  private GlAccountUserRight target;

  @UiThread
  public GlAccountUserRight_ViewBinding(GlAccountUserRight target, View source) {
    this.target = target;

    // Each lookup searches only within source, so the fields are set once that layout has been
    // inflated.
    target.btAccRight = Utils.findRequiredViewAsType(source, R.id.bt_acc_right, "field 'btAccRight'", Button.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl_showAccStatus, "field 'rl'", LinearLayout.class);
    target.ivAccIcon = Utils.findRequiredViewAsType(source, R.id.iv_accIcon, "field 'ivAccIcon'", ImageView.class);
    target.tvAccStatus = Utils.findRequiredViewAsType(source, R.id.tv_accStatus, "field 'tvAccStatus'", TextView.class);
    target.tvAccNow = Utils.findRequiredViewAsType(source, R.id.tv_accNow, "field 'tvAccNow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlAccountUserRight target = this.target;
    // Target is cleared before the fields, so a repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btAccRight = null;
    target.rl = null;
    target.ivAccIcon = null;
    target.tvAccStatus = null;
    target.tvAccNow = null;
  }
}
