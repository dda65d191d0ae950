/*
 * Connects a MyFragment's view fields to views found by id under a given root view, and clears
 * them on unbind. Every lookup is required and typed, so the layout must hold each id with a
 * matching view class. unbind may run only once, because it clears target first and throws on any
 * later call.
 */
package com.drarania.tlgl.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class MyFragment_ViewBinding implements Unbinder {
  public MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is missing or the
    // view has another type. Fields are assigned directly on target, so none of them can be
    // private.
    target.tvCyjName = Utils.findRequiredViewAsType(source, R.id.tv_my_cyjName, "field 'tvCyjName'", TextView.class);
    target.ivAuth = Utils.findRequiredViewAsType(source, R.id.iv_auth, "field 'ivAuth'", ImageView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.ivMyHead = Utils.findRequiredViewAsType(source, R.id.iv_myImg, "field 'ivMyHead'", ImageView.class);
    target.tvCyjUser = Utils.findRequiredViewAsType(source, R.id.tv_my_cyjAcc, "field 'tvCyjUser'", TextView.class);
    target.tvMyCyjAccImg = Utils.findRequiredViewAsType(source, R.id.tv_my_cyjAcc_img, "field 'tvMyCyjAccImg'", ImageView.class);
    target.lvMyinfo = Utils.findRequiredViewAsType(source, R.id.lv_myinfo, "field 'lvMyinfo'", RecyclerView.class);
    target.rlMyinfo = Utils.findRequiredViewAsType(source, R.id.rl_myInfo, "field 'rlMyinfo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before the fields are nulled makes any second unbind fail the check above.
    // The fragment then holds no references to the old views.
    this.target = null;

    target.tvCyjName = null;
    target.ivAuth = null;
    target.ivSex = null;
    target.ivMyHead = null;
    target.tvCyjUser = null;
    target.tvMyCyjAccImg = null;
    target.lvMyinfo = null;
    target.rlMyinfo = null;
  }
}
