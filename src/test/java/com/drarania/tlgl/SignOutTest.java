/* Sign out when the server says the session is gone: code 50 clears the login data, the restart dialog leads back to the login screen. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.drarania.tlgl.ui.activity.LoginActivity;
import com.drarania.tlgl.ui.activity.WeclomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConfig3;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void goneSessionClearsLoginAndReturnsToLoginScreen() throws Exception {
        Intent main = shadowOf(LoginTest.loginWith("13800000001", "abc12345")).getNextStartedActivity();
        assertTrue(AppConfig3.isLoggedIn());
        // 别处找回密码（设回同一密码），服务器上这台手机的会话随之失效
        ResetPasswordTest.reset("13800000001", "abc12345");

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue("restart dialog shown", Hosts.settleUntil(() -> ShadowAlertDialog.getLatestDialog() != null, 10000));
        AlertDialog restart = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.StrNewRet50), shadowOf(restart).getMessage().toString());
        assertFalse("login data cleared", AppConfig3.isLoggedIn());

        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hosts.settle(300);
        assertTrue(home.isFinishing());
        Intent launch = shadowOf(home).getNextStartedActivity();
        assertEquals(WeclomActivity.class.getName(), launch.getComponent().getClassName());
        WeclomActivity splash = Robolectric.buildActivity(WeclomActivity.class, launch).setup().get();
        Hosts.settle(1500);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
