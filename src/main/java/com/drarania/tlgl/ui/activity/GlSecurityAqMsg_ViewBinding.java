/*
 * Binds and releases the list view field of GlSecurityAqMsg: the constructor finds lv_aqMsg in the
 * given root view and stores it on the target, and unbind clears it.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlSecurityAqMsg_ViewBinding implements Unbinder {
  private GlSecurityAqMsg target;

  @UiThread
  public GlSecurityAqMsg_ViewBinding(GlSecurityAqMsg target, View source) {
    this.target = target;

    target.lvAqMsg = Utils.findRequiredViewAsType(source, R.id.lv_aqMsg, "field 'lvAqMsg'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlSecurityAqMsg target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvAqMsg = null;
  }
}
