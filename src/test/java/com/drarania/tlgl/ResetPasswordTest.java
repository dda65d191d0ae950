/* Reset the password: from the login screen through the image captcha, SMS code and new password; the new one signs in, the old one no longer does; an unregistered phone is told so. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.drarania.tlgl.ui.activity.ForgetPasswordActivity;
import com.drarania.tlgl.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    @Test
    public void resetPasswordThenNewOneSignsInAndOldOneDoesNot() throws Exception {
        try {
            reset("13800000001", "xyz98765");
            assertNotNull("new password signs in", shadowOf(signIn("13800000001", "xyz98765")).getNextStartedActivity());
            LoginActivity old = signIn("13800000001", "abc12345");
            assertNull("old password refused", shadowOf(old).getNextStartedActivity());
            DialogFragment tip = (DialogFragment) old.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
            assertEquals("密码错误，请重新输入", ((TextView) tip.requireView().findViewById(R.id.dilaog_msg_tv)).getText().toString());
        } finally {
            reset("13800000001", "abc12345");
        }
        assertNotNull(shadowOf(signIn("13800000001", "abc12345")).getNextStartedActivity());
    }

    @Test
    public void unregisteredPhoneIsToldSoAndGetsNoCode() throws Exception {
        ForgetPasswordActivity forget = openForget();
        forget.etPhone.setText("13700000000");
        forget.btPhoneCode.performClick();
        assertTrue("message shown", Hosts.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("该手机号未注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("获取验证码", forget.btPhoneCode.getText().toString());
    }

    /** 不经启动页：打开登录页，填手机号和密码点登录 */
    private static LoginActivity signIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosts.settle(500);
        login.etPhone.setText(phone);
        login.etPwd.setText(password);
        login.btOperation.performClick();
        Hosts.settle(3000);
        return login;
    }

    /** 登录页点忘记密码：手机号、图形验证码、短信验证码、新密码，完成后回到登录页 */
    static void reset(String phone, String newPassword) throws Exception {
        ForgetPasswordActivity forget = openForget();
        forget.etPhone.setText(phone);
        forget.btPhoneCode.performClick();
        assertTrue("captcha shown", Hosts.settleUntil(() -> forget.getSupportFragmentManager().findFragmentByTag("CaptChaDialog") != null, 10000));
        DialogFragment captcha = (DialogFragment) forget.getSupportFragmentManager().findFragmentByTag("CaptChaDialog");
        ((EditText) captcha.requireView().findViewById(R.id.captcha_code_et)).setText(Hosts.last("standin captcha \\w+ text (\\w+)"));
        captcha.requireView().findViewById(R.id.captcha_code_btn).performClick();
        assertTrue("countdown started", Hosts.settleUntil(() -> forget.btPhoneCode.getText().toString().endsWith("秒后可重新获取"), 10000));
        forget.etCode.setText(Hosts.last("standin SMS to " + phone + " code (\\d{6})"));
        forget.etPwd.setText(newPassword);
        forget.btOperation.performClick();
        assertTrue(Hosts.settleUntil(forget::isFinishing, 10000));
        Intent back = shadowOf(forget).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
    }

    /** 登录页点忘记密码，打开找回密码页 */
    private static ForgetPasswordActivity openForget() throws Exception {
        Hosts.start();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosts.settle(500);
        login.findViewById(R.id.tv_fogetPwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        Hosts.settle(500);
        return forget;
    }
}
