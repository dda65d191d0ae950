/*
 * Binds GlCancelAccountActivity's annotated view fields: the constructor looks up each id in the
 * source view and stores the view in the target's field, and unbind clears those fields again.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.drarania.tlgl.R;

import butterknife.internal.Utils;

public class GlCancelAccountActivity_ViewBinding implements Unbinder {
    private GlCancelAccountActivity target;

    @UiThread
    public GlCancelAccountActivity_ViewBinding(GlCancelAccountActivity target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
        target.codeEt = Utils.findRequiredViewAsType(source, R.id.codeEt, "field 'codeEt'", EditText.class);
        target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.getCodeTv, "field 'getCodeTv'", TextView.class);
        target.nextStepTv = Utils.findRequiredViewAsType(source, R.id.nextStepTv, "field 'nextStepTv'", TextView.class);
        // clearIv is declared as a plain View, so it is looked up without a type argument.
        target.clearIv = Utils.findRequiredView(source, R.id.clearIv, "field 'clearIv'");
    }

    @Override
    @CallSuper
    public void unbind() {
        GlCancelAccountActivity target = this.target;
        // A second unbind throws, because the first call has already cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.codeEt = null;
        target.getCodeTv = null;
        target.nextStepTv = null;
        target.clearIv = null;
    }
}
