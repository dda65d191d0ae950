/*
 * Binds the five GlWebActivity views by id when the layout is inflated and nulls them again on
 * unbind. kl and innerBrowser in the activity share the rl_innerBrowser id, but only kl is set
 * here; innerBrowser is looked up separately in initView.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.view.KeyboardLayout;
import com.drarania.tlgl.ui.view.X5WebView;

import butterknife.internal.Utils;

public class GlWebActivity_ViewBinding implements Unbinder {
  public GlWebActivity target;

  @UiThread
  public GlWebActivity_ViewBinding(GlWebActivity target, View source) {
    this.target = target;

    target.vfBrowser = Utils.findRequiredViewAsType(source, R.id.vf_browser, "field 'vfBrowser'", ViewFlipper.class);
    // Fails at bind time if the id is missing or the view there is not an X5WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.layout_browserview, "field 'webView'", X5WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.ivBrowser = Utils.findRequiredViewAsType(source, R.id.iv_netLogo, "field 'ivBrowser'", ImageView.class);
    target.kl = Utils.findRequiredViewAsType(source, R.id.rl_innerBrowser, "field 'kl'", KeyboardLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlWebActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vfBrowser = null;
    target.webView = null;
    target.pb = null;
    target.ivBrowser = null;
    target.kl = null;
  }
}
