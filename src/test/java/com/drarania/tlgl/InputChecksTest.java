/* Empty or ill-formed fields are refused by the login, register and reset screens' own checks, before any request. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.drarania.tlgl.ui.activity.ForgetPasswordActivity;
import com.drarania.tlgl.ui.activity.LoginActivity;
import com.drarania.tlgl.ui.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputChecksTest {

    @Test
    public void emptyAndIllFormedFieldsAreRefusedWithoutRequest() throws Exception {
        Hosts.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosts.settle(500);
        int mark = Hosts.log().length();
        login.btOperation.performClick();
        assertEquals("咦？还没输入手机号呢！", ShadowToast.getTextOfLatestToast());
        login.etPhone.setText("13800000001");
        login.btOperation.performClick();
        assertEquals("咦？还没输入密码呢！", ShadowToast.getTextOfLatestToast());
        login.etPwd.setText("abc");
        login.btOperation.performClick();
        assertTip(login, "密码输入有误");

        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        register.btPhoneCode.performClick();
        assertEquals("咦？还没输入手机号呢！", ShadowToast.getTextOfLatestToast());
        register.etPhone.setText("13900000009");
        register.etCode.setText("12345");
        register.btOperation.performClick();
        assertTip(register, "验证码输入有误");

        login.findViewById(R.id.tv_fogetPwd).performClick();
        Intent reset = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, reset).setup().get();
        forget.etPhone.setText("13900000009");
        forget.etCode.setText("123456");
        forget.etPwd.setText("abcdefg");
        forget.btOperation.performClick();
        assertTip(forget, forget.getString(R.string.modifypass_note));

        Hosts.settle(1000);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(register.getSupportFragmentManager().findFragmentByTag("CaptChaDialog"));
        assertFalse("no captcha or code", Hosts.log().substring(mark).matches("(?s).*standin (captcha|SMS).*"));
    }

    static void assertTip(FragmentActivity screen, String message) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment tip = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
        assertEquals(message, ((TextView) tip.requireView().findViewById(R.id.dilaog_msg_tv)).getText().toString());
    }
}
