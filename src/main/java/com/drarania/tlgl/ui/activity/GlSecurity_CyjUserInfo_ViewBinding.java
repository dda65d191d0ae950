/*
 * Writes the nickname field and sex icon into GlSecurity_CyjUserInfo's public fields when
 * constructed, and nulls them on unbind. A missing view fails the lookup with the field-name text.
 * unbind clears target first, so calling it twice throws IllegalStateException.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlSecurity_CyjUserInfo_ViewBinding implements Unbinder {
  private GlSecurity_CyjUserInfo target;

  @UiThread
  public GlSecurity_CyjUserInfo_ViewBinding(GlSecurity_CyjUserInfo target, View source) {
    this.target = target;

    target.etNickName = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'etNickName'", EditText.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlSecurity_CyjUserInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNickName = null;
    target.ivSex = null;
  }
}
