/*
 * Fills the activity's nine view fields by finding each id in the inflated source view, and clears
 * them again in unbind. The constructor runs on the UI thread after the layout exists. Each field
 * name string is passed to Utils together with its id and expected type.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlSecurityPushInfoMore_ViewBinding implements Unbinder {
    /**
     * Set in the constructor. Null afterwards marks the bindings as cleared.
     */
    public com.drarania.tlgl.ui.activity.GlSecurityPushInfoMore target;

    @UiThread
    public GlSecurityPushInfoMore_ViewBinding(GlSecurityPushInfoMore target, View source) {
        this.target = target;

        // Each lookup returns the view typed as the field's class, so no cast is needed here.
        target.loginAccount = Utils.findRequiredViewAsType(source, R.id.push_loginaccount, "field 'loginAccount'", TextView.class);
        target.showType = Utils.findRequiredViewAsType(source, R.id.push_showtype, "field 'showType'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.ivMiniImg = Utils.findRequiredViewAsType(source, R.id.mini_image, "field 'ivMiniImg'", ImageView.class);
        target.lvAddAccount = Utils.findRequiredViewAsType(source, R.id.lv_push, "field 'lvAddAccount'", RecyclerView.class);
        target.rlMessageInfo = Utils.findRequiredViewAsType(source, R.id.push_messageinfo, "field 'rlMessageInfo'", RelativeLayout.class);
        target.btAlterPwd = Utils.findRequiredViewAsType(source, R.id.bt_quick_alterpwd, "field 'btAlterPwd'", Button.class);
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
        target.btQuickDisable = Utils.findRequiredViewAsType(source, R.id.bt_quick_disable, "field 'btQuickDisable'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GlSecurityPushInfoMore target = this.target;
        // target is nulled before the fields are, so a second unbind call throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to every bound view, so none are used after unbind.
        target.loginAccount = null;
        target.showType = null;
        target.tvContent = null;
        target.ivMiniImg = null;
        target.lvAddAccount = null;
        target.rlMessageInfo = null;
        target.btAlterPwd = null;
        target.tvNote = null;
        target.btQuickDisable = null;
    }
}
