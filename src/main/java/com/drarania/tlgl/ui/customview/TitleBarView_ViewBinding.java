/*
 * Looks up each title bar child by id in the source view and assigns it to the matching field of
 * the target, then clears those same fields on unbind.
 */
package com.drarania.tlgl.ui.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class TitleBarView_ViewBinding implements Unbinder {
  public TitleBarView target;

  @UiThread
  public TitleBarView_ViewBinding(TitleBarView target, View source) {
    this.target = target;

    // The five typed lookups pass the expected class along with the id and a field description.
    // viewLine and viewRedPoint are looked up as plain View.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_title_bar_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_title, "field 'tvTitle'", TextView.class);
    target.imgRight1 = Utils.findRequiredViewAsType(source, R.id.img_title_bar_right1, "field 'imgRight1'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_right, "field 'tvRight'", TextView.class);
    target.imgRight2 = Utils.findRequiredViewAsType(source, R.id.img_title_bar_right2, "field 'imgRight2'", ImageView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.viewRedPoint = Utils.findRequiredView(source, R.id.view_title_bar_red_point, "field 'viewRedPoint'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleBarView target = this.target;
    // A second unbind throws, because target is set to null before the fields are cleared and is
    // never restored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the target's references to its child views, one line per field
    // bound in the constructor.
    target.imgBack = null;
    target.tvTitle = null;
    target.imgRight1 = null;
    target.tvRight = null;
    target.imgRight2 = null;
    target.viewLine = null;
    target.viewRedPoint = null;
  }
}
