/*
 * Assigns CodeLoginActivity's btSendCode, etCode and tvPhone from views found by ID under source,
 * through Utils.findRequiredViewAsType with the expected view class. unbind later sets those
 * fields back to null.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class CodeLoginActivity_ViewBinding implements Unbinder {
  public CodeLoginActivity target;

  @UiThread
  public CodeLoginActivity_ViewBinding(CodeLoginActivity target, View source) {
    this.target = target;

    target.btSendCode = Utils.findRequiredViewAsType(source, R.id.bt_phoneCode, "field 'btSendCode'", Button.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeLoginActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws IllegalStateException instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSendCode = null;
    target.etCode = null;
    target.tvPhone = null;
  }
}
