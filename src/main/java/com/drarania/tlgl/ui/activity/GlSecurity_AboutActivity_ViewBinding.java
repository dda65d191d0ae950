/*
 * Binds the four views of GlSecurity_AboutActivity by id onto its public fields and clears them
 * again in unbind. Each lookup passes the field name for error text. Calling unbind twice throws
 * IllegalStateException, because the first call sets target to null before clearing the fields.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlSecurity_AboutActivity_ViewBinding implements Unbinder {
  public GlSecurity_AboutActivity target;

  @UiThread
  public GlSecurity_AboutActivity_ViewBinding(GlSecurity_AboutActivity target, View source) {
    this.target = target;

    target.privacyPolicyTv = Utils.findRequiredViewAsType(source, R.id.privacyPolicyTv, "field 'privacyPolicyTv'", TextView.class);
    target.government = Utils.findRequiredViewAsType(source, R.id.government, "field 'government'", LinearLayout.class);
    target.tv_icp = Utils.findRequiredViewAsType(source, R.id.tv_icp, "field 'tv_icp'", TextView.class);
    target.tvVersionTime = Utils.findRequiredViewAsType(source, R.id.tv_versionTime, "field 'tvVersionTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlSecurity_AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privacyPolicyTv = null;
    target.government = null;
    target.tv_icp = null;
    target.tvVersionTime = null;
  }
}
