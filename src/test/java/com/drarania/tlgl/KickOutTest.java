/* Signed in elsewhere: the same user's sign-in on another phone pushes the kick to this phone, whose notice clears the login and opens the login screen. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.drarania.tlgl.mqtt.MqttPushService;
import com.drarania.tlgl.ui.activity.CodeLoginActivity;
import com.drarania.tlgl.ui.activity.DialogActivity;
import com.drarania.tlgl.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig3;

@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    @Test
    public void signInOnAnotherPhoneKicksThisOneToLogin() throws Exception {
        Intent main = shadowOf(LoginTest.loginWith("13800000001", "abc12345")).getNextStartedActivity();
        Application app = RuntimeEnvironment.getApplication();
        MqttPushService push = Robolectric.buildService(MqttPushService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        try {
            assertTrue(Hosts.settleUntil(Hosts::pushConnected, 10000));
            Hosts.settle(500);
            // 另一台手机用同一账号登录：新设备走短信验证码登录
            app.getSharedPreferences("tlgl_Config", Context.MODE_PRIVATE).edit().clear().commit();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0dd5eed0dd5eed03");
            LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
            other.etPhone.setText("13800000001");
            other.etPwd.setText("abc12345");
            other.btOperation.performClick();
            Intent[] next = new Intent[1];
            assertTrue(Hosts.settleUntil(() -> next[0] != null || (next[0] = started(app, CodeLoginActivity.class)) != null, 10000));
            CodeLoginActivity code = Robolectric.buildActivity(CodeLoginActivity.class, next[0]).setup().get();
            code.btSendCode.performClick();
            assertTrue(Hosts.settleUntil(() -> code.btSendCode.getText().toString().endsWith("秒后可重新获取"), 10000));
            code.etCode.setText(Hosts.last("standin SMS to 13800000001 code (\\d{6})"));
            code.getTitleBar().getTvRight().performClick();
            assertTrue(Hosts.settleUntil(code::isFinishing, 10000));
            assertTrue(AppConfig3.isLoggedIn());

            // 本机收到下线推送：提示页
            next[0] = null;
            assertTrue("kick notice", Hosts.settleUntil(() -> next[0] != null || (next[0] = started(app, DialogActivity.class)) != null, 10000));
            DialogActivity notice = Robolectric.buildActivity(DialogActivity.class, next[0]).setup().get();
            assertEquals(app.getString(R.string.StrNewRet50), notice.tvText.getText().toString());
            assertFalse("login cleared", AppConfig3.isLoggedIn());
            notice.findViewById(R.id.bt_button).performClick();
            Hosts.settle(300);
            assertTrue(notice.isFinishing());
            assertTrue("main screen closed", home.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
            assertFalse(AppConfig3.isLoggedIn());
        } finally {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0ffee0cafe");
            push.disconnectMqtt();
        }
    }

    /** 已启动的页面里找某一类（其余的丢弃） */
    static Intent started(Application app, Class<?> type) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
