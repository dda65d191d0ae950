/*
 * Looks up each required view of GlSecurityModifyCyjPhone by id in the given root view and assigns
 * it to the matching field; unbind clears those fields again.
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

public class GlSecurityModifyCyjPhone_ViewBinding implements Unbinder {
  private GlSecurityModifyCyjPhone target;

  @UiThread
  public GlSecurityModifyCyjPhone_ViewBinding(GlSecurityModifyCyjPhone target, View source) {
    this.target = target;

    target.vfChangePhone = Utils.findRequiredViewAsType(source, R.id.vf_changeCyjPhone, "field 'vfChangePhone'", ViewFlipper.class);
    target.tvNowPhone = Utils.findRequiredViewAsType(source, R.id.tv_cyjPhone, "field 'tvNowPhone'", TextView.class);
    target.etNewPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etNewPhone'", EditText.class);
    target.tvPhoneZone = Utils.findRequiredViewAsType(source, R.id.tv_phoneZone, "field 'tvPhoneZone'", TextView.class);
    target.etNewPhoneCode = Utils.findRequiredViewAsType(source, R.id.et_phoneCode, "field 'etNewPhoneCode'", EditText.class);
    target.btSendCode = Utils.findRequiredViewAsType(source, R.id.bt_sendCode, "field 'btSendCode'", Button.class);
    target.tvPhoneInfo = Utils.findRequiredViewAsType(source, R.id.tv_phoneInfo, "field 'tvPhoneInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is set to null on the first call.
    GlSecurityModifyCyjPhone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled after the binder drops its own reference.
    target.vfChangePhone = null;
    target.tvNowPhone = null;
    target.etNewPhone = null;
    target.tvPhoneZone = null;
    target.etNewPhoneCode = null;
    target.btSendCode = null;
    target.tvPhoneInfo = null;
  }
}
