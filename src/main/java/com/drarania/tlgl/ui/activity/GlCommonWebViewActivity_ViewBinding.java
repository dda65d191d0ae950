/*
 * Assigns GlCommonWebViewActivity's four view fields from views found by id under source; unbind
 * clears them again and drops the target.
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
import com.drarania.tlgl.ui.view.X5WebView;

import butterknife.internal.Utils;

public class GlCommonWebViewActivity_ViewBinding implements Unbinder {
  public GlCommonWebViewActivity target;

  @UiThread
  public GlCommonWebViewActivity_ViewBinding(GlCommonWebViewActivity target, View source) {
    this.target = target;

    target.vfBrowser = Utils.findRequiredViewAsType(source, R.id.vf_browser, "field 'vfBrowser'", ViewFlipper.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.layout_browserview, "field 'webView'", X5WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.ivBrowser = Utils.findRequiredViewAsType(source, R.id.iv_netLogo, "field 'ivBrowser'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlCommonWebViewActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so code that runs later must not use them.
    target.vfBrowser = null;
    target.webView = null;
    target.pb = null;
    target.ivBrowser = null;
  }
}
