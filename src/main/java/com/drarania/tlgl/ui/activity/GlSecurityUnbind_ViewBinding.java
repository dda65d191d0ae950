/*
 * Wires the views of GlSecurityUnbind: the constructor looks up each view by id in source and
 * assigns it to the matching public field, and unbind releases them. The text passed with each id
 * names the field for lookup error messages. Binding has to happen before the activity touches
 * these fields, and unbind may run only once.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.view.KeyDownEditText;

import butterknife.internal.Utils;

public class GlSecurityUnbind_ViewBinding implements Unbinder {
  public GlSecurityUnbind target;

  @UiThread
  public GlSecurityUnbind_ViewBinding(GlSecurityUnbind target, View source) {
    this.target = target;

    target.llParent = Utils.findRequiredViewAsType(source, R.id.rl_unbind, "field 'llParent'", LinearLayout.class);
    target.tvAcc = Utils.findRequiredViewAsType(source, R.id.tv_acc, "field 'tvAcc'", TextView.class);
    target.btUnbind = Utils.findRequiredViewAsType(source, R.id.bt_unbind, "field 'btUnbind'", Button.class);
    target.etAccountPass = Utils.findRequiredViewAsType(source, R.id.et_unbindPass, "field 'etAccountPass'", KeyDownEditText.class);
    target.actUnbindReason = Utils.findRequiredViewAsType(source, R.id.act_unbindReason, "field 'actUnbindReason'", AutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlSecurityUnbind target = this.target;
    // Target is cleared before the fields, so a second call throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llParent = null;
    target.tvAcc = null;
    target.btUnbind = null;
    target.etAccountPass = null;
    target.actUnbindReason = null;
  }
}
