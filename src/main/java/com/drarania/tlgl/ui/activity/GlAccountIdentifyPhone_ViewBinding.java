/*
 * Connects ten views from an inflated layout to the fields of a GlAccountIdentifyPhone: the
 * constructor looks each one up in source by resource id and expected class, and unbind later sets
 * the same fields back to null. The quoted description passed with each lookup names the target
 * field that view is meant for. The binding holds the target only until unbind, so it can be
 * cleared once.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlAccountIdentifyPhone_ViewBinding implements Unbinder {
  private GlAccountIdentifyPhone target;

  @UiThread
  public GlAccountIdentifyPhone_ViewBinding(GlAccountIdentifyPhone target, View source) {
    this.target = target;

    // Every lookup runs against source, so the fields can only be filled after that layout exists.
    // Each lookup is independent of the others, so their order does not change the result.
    target.vf = Utils.findRequiredViewAsType(source, R.id.vf_identifyPhone, "field 'vf'", ViewFlipper.class);
    target.tvPhoneNow = Utils.findRequiredViewAsType(source, R.id.tv_phoneNow, "field 'tvPhoneNow'", TextView.class);
    target.btPhoneChange = Utils.findRequiredViewAsType(source, R.id.bt_phoneChange, "field 'btPhoneChange'", Button.class);
    target.tvOldPhone = Utils.findRequiredViewAsType(source, R.id.tv_oldPhone, "field 'tvOldPhone'", TextView.class);
    target.etOldPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_oldPhoneCode, "field 'etOldPhoneCode'", EditText.class);
    target.rlOldPhoneGet = Utils.findRequiredViewAsType(source, R.id.rl_oldPhoneGet, "field 'rlOldPhoneGet'", Button.class);
    target.tvPhoneZone = Utils.findRequiredViewAsType(source, R.id.tv_phoneZone, "field 'tvPhoneZone'", TextView.class);
    target.etNewPhone = Utils.findRequiredViewAsType(source, R.id.et_newPhone, "field 'etNewPhone'", EditText.class);
    target.etNewPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_newPhoneCode, "field 'etNewPhoneCode'", EditText.class);
    target.rlNewPhoneGet = Utils.findRequiredViewAsType(source, R.id.rl_newPhoneGet, "field 'rlNewPhoneGet'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlAccountIdentifyPhone target = this.target;
    // Target is dropped before the fields are reset. A second unbind call therefore finds it null
    // and throws, so a binding is never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vf = null;
    target.tvPhoneNow = null;
    target.btPhoneChange = null;
    target.tvOldPhone = null;
    target.etOldPhoneCode = null;
    target.rlOldPhoneGet = null;
    target.tvPhoneZone = null;
    target.etNewPhone = null;
    target.etNewPhoneCode = null;
    target.rlNewPhoneGet = null;
  }
}
