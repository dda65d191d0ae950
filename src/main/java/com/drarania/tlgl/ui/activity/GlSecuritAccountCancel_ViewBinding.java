/*
 * Assigns GlSecuritAccountCancel's seven view fields from views found by id under source. agreeLl
 * and cancelDesTv are looked up as plain View, since the activity only changes their visibility.
 * unbind nulls every field and the target, and throws if it is called a second time.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlSecuritAccountCancel_ViewBinding implements Unbinder {
  public GlSecuritAccountCancel target;

  @UiThread
  public GlSecuritAccountCancel_ViewBinding(GlSecuritAccountCancel target, View source) {
    this.target = target;

    target.agreeCb = Utils.findRequiredViewAsType(source, R.id.agreeCb, "field 'agreeCb'", CheckBox.class);
    target.applyCancelTv = Utils.findRequiredViewAsType(source, R.id.applyCancelTv, "field 'applyCancelTv'", TextView.class);
    target.cancelAgreeTv = Utils.findRequiredViewAsType(source, R.id.cancelAgreeTv, "field 'cancelAgreeTv'", TextView.class);
    target.cancelTitleTv = Utils.findRequiredViewAsType(source, R.id.cancelTitleTv, "field 'cancelTitleTv'", TextView.class);
    target.reasonRv = Utils.findRequiredViewAsType(source, R.id.reasonRv, "field 'reasonRv'", RecyclerView.class);
    // These two use the untyped lookup, which matches their View field type.
    target.agreeLl = Utils.findRequiredView(source, R.id.agreeLl, "field 'agreeLl'");
    target.cancelDesTv = Utils.findRequiredView(source, R.id.cancelDesTv, "field 'cancelDesTv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GlSecuritAccountCancel target = this.target;
    // Because target is nulled just below, this check turns any repeated unbind into an exception
    // instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's null checks in setAgreeEnabled, setApplyEnabled and setApplyText
    // skip any late presenter callbacks.
    target.agreeCb = null;
    target.applyCancelTv = null;
    target.cancelAgreeTv = null;
    target.cancelTitleTv = null;
    target.reasonRv = null;
    target.agreeLl = null;
    target.cancelDesTv = null;
  }
}
