/*
 * Fills ForgetPasswordActivity's view fields by looking up each ID in the given root view through
 * Utils.findRequiredViewAsType. Each lookup passes a field description and the class the view is
 * expected to have; etPwd is bound as KeyDownEditText. unbind is the reverse step: it nulls every
 * field that was bound so the activity no longer holds its views. It works once per binding,
 * because the target reference is cleared on the first call.
 */
package com.drarania.tlgl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.drarania.tlgl.R;
import com.drarania.tlgl.ui.view.KeyDownEditText;

import butterknife.internal.Utils;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
    public ForgetPasswordActivity target;
    @UiThread
    public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity forgetPasswordActivity, View view) {
        // The target is kept so unbind can reach the same activity later, and it doubles as the
        // flag that tells whether unbind has already run.
        this.target=forgetPasswordActivity;
        forgetPasswordActivity.tvPhoneZone=Utils.findRequiredViewAsType(view, R.id.tv_phoneZone, "field 'tvPhoneZone'", TextView.class);
        forgetPasswordActivity.clParent=Utils.findRequiredViewAsType(view, R.id.cl_parent, "field 'clParent'", ConstraintLayout.class);
        forgetPasswordActivity.etCode=Utils.findRequiredViewAsType(view, R.id.et_code, "field 'etCode'", EditText.class);
        forgetPasswordActivity.btPhoneCode=Utils.findRequiredViewAsType(view, R.id.bt_phoneCode, "field 'btPhoneCode'", Button.class);
        forgetPasswordActivity.etPhone=Utils.findRequiredViewAsType(view, R.id.et_phone, "field 'etPhone'", EditText.class);
        forgetPasswordActivity.btOperation=Utils.findRequiredViewAsType(view, R.id.bt_operation, "field 'btOperation'", Button.class);
        forgetPasswordActivity.etPwd=Utils.findRequiredViewAsType(view, R.id.et_pwd, "field 'etPwd'", KeyDownEditText.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        ForgetPasswordActivity forgetPasswordActivity=this.target;
        if (forgetPasswordActivity==null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any second unbind call hits the null check above and
        // throws instead of running twice.
        this.target=null;
        forgetPasswordActivity.tvPhoneZone=null;
        forgetPasswordActivity.clParent=null;
        forgetPasswordActivity.etCode=null;
        forgetPasswordActivity.btPhoneCode=null;
        forgetPasswordActivity.etPhone=null;
        forgetPasswordActivity.btOperation=null;
        forgetPasswordActivity.etPwd=null;
    }
}
