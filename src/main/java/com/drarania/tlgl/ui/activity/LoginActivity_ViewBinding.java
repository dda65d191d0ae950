/*
 * Binds LoginActivity's eight view fields to views found by id under source, and unbind clears
 * them again. The constructor must run once the layout exists, since every field is looked up
 * inside source. unbind may run only once: a second call finds target already null and throws
 * IllegalStateException. Each lookup passes Utils the id, the expected class and a label
 * naming the field.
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

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null state is the only record that unbind has
     * already run.
     */
    public LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;
        target.tvPhoneZone = Utils.findOptionalViewAsType(source, R.id.tv_phoneZone, "field 'tvPhoneZone'", TextView.class);
        target.clParent = Utils.findOptionalViewAsType(source, R.id.cl_parent, "field 'clParent'", ConstraintLayout.class);
        // The password field is declared as the project's KeyDownEditText, so the view at et_pwd
        // is requested as that class rather than a plain EditText.
        target.etPwd = Utils.findOptionalViewAsType(source, R.id.et_pwd, "field 'etPwd'", KeyDownEditText.class);
        target.etPhone = Utils.findOptionalViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.tvFogetPwd = Utils.findOptionalViewAsType(source, R.id.tv_fogetPwd, "field 'tvFogetPwd'", TextView.class);
        target.tvRegister = Utils.findOptionalViewAsType(source, R.id.tv_register, "field 'tvRegister'", TextView.class);
        target.btOperation = Utils.findOptionalViewAsType(source, R.id.bt_operation, "field 'btOperation'", Button.class);
        target.passwordEye = Utils.findOptionalViewAsType(source, R.id.password_eye, "field 'passwordEye'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropped before the fields are cleared, so the binding no longer holds the activity; the
        // fields below are nulled through the local copy.
        this.target = null;

        target.tvPhoneZone = null;
        target.clParent = null;
        target.etPwd = null;
        target.etPhone = null;
        target.tvFogetPwd = null;
        target.tvRegister = null;
        target.btOperation = null;
        target.passwordEye = null;
    }
}
