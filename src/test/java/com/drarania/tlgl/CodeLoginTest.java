/* Sign in with an SMS code: a password login from a new phone leads to the code-login screen; a lost stored key is fetched again before the code is sent and checked. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.drarania.tlgl.ui.activity.CodeLoginActivity;
import com.drarania.tlgl.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccountStore;
import unnamed.AppConfig3;

@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {
    @Test
    public void newPhoneSignsInWithSmsCode() throws Exception {
        CodeLoginActivity code = codeScreenOnNewPhone("0dd5eed0dd5eed01", false);
        code.etCode.setText(Hosts.last("standin SMS to 13800000001 code (\\d{6})"));
        code.getTitleBar().getTvRight().performClick();
        Hosts.settleUntil(code::isFinishing, 10000);

        Intent main = shadowOf(code).getNextStartedActivity();
        assertNotNull("main screen opened", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(code.isFinishing());
        assertEquals("138***01", AccountStore.getAccountName());
        assertTrue(AppConfig3.getSerialId().matches("[0-9a-f]{16}"));
    }

    @Test
    public void wrongCodeIsRefusedWithServerMessage() throws Exception {
        // 本机存的密钥失效：先取新密钥，再接着发验证码、提交验证码
        CodeLoginActivity code = codeScreenOnNewPhone("0dd5eed0dd5eed02", true);
        String right = Hosts.last("standin SMS to 13800000001 code (\\d{6})");
        code.etCode.setText(right.equals("000000") ? "111111" : "000000");
        AppConfig3.setLoginKey("");
        code.getTitleBar().getTvRight().performClick();
        assertTrue("server message shown", Hosts.settleUntil(() -> code.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog") != null, 10000));

        assertNull(shadowOf(code).getNextStartedActivity());
        DialogFragment tip = (DialogFragment) code.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
        assertEquals(code.getString(R.string.StrNewRet32),
                ((TextView) tip.requireView().findViewById(R.id.dilaog_msg_tv)).getText().toString());
        assertNull(AppConfig3.getSerialId());
    }

    /** 先在常用手机上登录过，再换一台手机用密码登录：服务器要求短信验证码，进入验证码登录页并发送验证码 */
    private CodeLoginActivity codeScreenOnNewPhone(String androidId, boolean keyLost) throws Exception {
        LoginActivity first = LoginTest.loginWith("13800000001", "abc12345");
        while (shadowOf(first).getNextStartedActivity() != null) {
        }
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("tlgl_Config", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosts.settle(500);
        login.etPhone.setText("13800000001");
        login.etPwd.setText("abc12345");
        login.btOperation.performClick();
        Hosts.settleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("code login opened", next);
        assertEquals(CodeLoginActivity.class.getName(), next.getComponent().getClassName());
        CodeLoginActivity code = Robolectric.buildActivity(CodeLoginActivity.class, next).setup().get();
        Hosts.settle(500);
        if (keyLost) {
            AppConfig3.setLoginKey("");
        }
        code.btSendCode.performClick();
        assertTrue("countdown started", Hosts.settleUntil(() -> code.btSendCode.getText().toString().endsWith("秒后可重新获取"), 10000));
        return code;
    }
}
