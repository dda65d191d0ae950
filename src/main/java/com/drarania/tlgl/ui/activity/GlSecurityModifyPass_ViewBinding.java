/*
 * Looks up the four required views of GlSecurityModifyPass by id in the given root view and
 * assigns them to its fields; unbind clears them.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.view.KeyDownEditText;

import butterknife.internal.Utils;

public class GlSecurityModifyPass_ViewBinding implements Unbinder {
  private GlSecurityModifyPass target;

  @UiThread
  public GlSecurityModifyPass_ViewBinding(GlSecurityModifyPass target, View source) {
    this.target = target;

    // The description string names the field if the view is missing or has the wrong type.
    target.etNewPass = Utils.findRequiredViewAsType(source, R.id.et_modifypass, "field 'etNewPass'", KeyDownEditText.class);
    target.etNewPassAgain = Utils.findRequiredViewAsType(source, R.id.et_modifypass_again, "field 'etNewPassAgain'", KeyDownEditText.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.tvAccountDis = Utils.findRequiredViewAsType(source, R.id.tv_modifyacc, "field 'tvAccountDis'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is set to null on the first call.
    GlSecurityModifyPass target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNewPass = null;
    target.etNewPassAgain = null;
    target.tvDetail = null;
    target.tvAccountDis = null;
  }
}
