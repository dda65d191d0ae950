/*
 * Binds `GlSecurityAccountDetail`'s view fields to views looked up in the source view by id, and
 * clears them again on unbind. The constructor fills every field at once, and `unbind` may run
 * only once per instance.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.view.ListViewInScrollView;

import butterknife.internal.Utils;

public class GlSecurityAccountDetail_ViewBinding implements Unbinder {
  public GlSecurityAccountDetail target;

  @UiThread
  public GlSecurityAccountDetail_ViewBinding(GlSecurityAccountDetail target, View source) {
    this.target = target;

    // Each lookup names the field it fills and requests a type where one is needed, so the layout
    // must contain every one of these ids with a compatible view type.
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.vAddRole = Utils.findRequiredView(source, R.id.ll_addRole, "field 'vAddRole'");
    target.vRoleList = Utils.findRequiredView(source, R.id.ll_RoleList, "field 'vRoleList'");
    target.vZone = Utils.findRequiredView(source, R.id.ll_zone, "field 'vZone'");
    target.lvOpt = Utils.findRequiredViewAsType(source, R.id.lv_opt_list, "field 'lvOpt'",
        ListViewInScrollView.class);
    target.btUnbind = Utils.findRequiredViewAsType(source, R.id.bt_unbind, "field 'btUnbind'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The first call clears `target` before nulling the fields, so a second call finds null and
    // throws `IllegalStateException`.
    GlSecurityAccountDetail target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvAccount = null;
    target.vAddRole = null;
    target.vRoleList = null;
    target.vZone = null;
    target.lvOpt = null;
    target.btUnbind = null;
  }
}
