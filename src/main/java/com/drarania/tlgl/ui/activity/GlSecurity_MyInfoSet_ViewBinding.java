/*
 * Writes the menu list and the logout button into GlSecurity_MyInfoSet's package-private fields
 * when constructed, and nulls them on unbind. A missing view fails the lookup with the field-name
 * text. unbind clears target first, so a second call throws IllegalStateException.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlSecurity_MyInfoSet_ViewBinding implements Unbinder {
  private GlSecurity_MyInfoSet target;

  @UiThread
  public GlSecurity_MyInfoSet_ViewBinding(GlSecurity_MyInfoSet target, View source) {
    this.target = target;

    target.recy = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recy'", RecyclerView.class);
    target.btExitLogon = Utils.findRequiredViewAsType(source, R.id.bt_exitLogon, "field 'btExitLogon'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlSecurity_MyInfoSet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recy = null;
    target.btExitLogon = null;
  }
}
