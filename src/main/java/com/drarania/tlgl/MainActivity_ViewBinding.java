/*
 * Looks up the three views MainActivity needs by id in the given root and assigns them to its
 * fields; unbind nulls them again and may run only once.
 */
package com.drarania.tlgl;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.ui.customview.TabLayoutView;
import com.drarania.tlgl.ui.view.AcceptAreaTouchView;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which also marks the binding as cleared.
   */
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.flContainerMain = Utils.findRequiredViewAsType(source, R.id.fl_container_main, "field 'flContainerMain'", FrameLayout.class);
    target.tabMain = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabMain'", TabLayoutView.class);
    target.viewForceRealAuth = Utils.findRequiredViewAsType(source, R.id.view_force_real_auth, "field 'viewForceRealAuth'", AcceptAreaTouchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainerMain = null;
    target.tabMain = null;
    target.viewForceRealAuth = null;
  }
}
