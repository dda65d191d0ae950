/*
 * Binds RegisterActivity's nine view fields to views found by id under source, covering the phone,
 * password and code inputs, the code and action buttons, the check image and the rule text. unbind
 * nulls all of them. Construction is expected after the layout exists. unbind works only once; a
 * second call throws IllegalStateException because target is already null.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.view.KeyDownEditText;

import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null state is what marks the bindings as
     * cleared.
     */
    public RegisterActivity target;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;
        target.tvPhoneZone = Utils.findOptionalViewAsType(source, R.id.tv_phoneZone, "field 'tvPhoneZone'", TextView.class);
        target.clParent = Utils.findOptionalViewAsType(source, R.id.cl_parent, "field 'clParent'", ConstraintLayout.class);
        // The password field is declared as KeyDownEditText, so the view at et_pwd is requested as
        // that class.
        target.etPwd = Utils.findOptionalViewAsType(source, R.id.et_pwd, "field 'etPwd'", KeyDownEditText.class);
        target.etPhone = Utils.findOptionalViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findOptionalViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.btPhoneCode = Utils.findOptionalViewAsType(source, R.id.bt_phoneCode, "field 'btPhoneCode'", Button.class);
        target.ivCheck = Utils.findOptionalViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
        target.tvRegisterRule = Utils.findOptionalViewAsType(source, R.id.tv_registerRule, "field 'tvRegisterRule'", TextView.class);
        target.btOperation = Utils.findOptionalViewAsType(source, R.id.bt_operation, "field 'btOperation'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Released before the fields are nulled, so this binding stops referencing the activity
        // even though the clearing below goes through the local copy.
        this.target = null;

        // Nulling every bound field leaves the activity with no references to the views, so they
        // can be released with the layout.
        target.tvPhoneZone = null;
        target.clParent = null;
        target.etPwd = null;
        target.etPhone = null;
        target.etCode = null;
        target.btPhoneCode = null;
        target.ivCheck = null;
        target.tvRegisterRule = null;
        target.btOperation = null;
    }
}
