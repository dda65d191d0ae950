/* Sign in with password: the login screen the start leads to, against the stand-in server. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.drarania.tlgl.ui.activity.LoginActivity;
import com.drarania.tlgl.ui.activity.WeclomActivity;
import com.drarania.tlgl.utils.ZZBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountStore;
import unnamed.AppConfig3;
import unnamed.AppFlags;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** 从启动页同意隐私政策，进入登录页，填好手机号和密码点登录 */
    static LoginActivity loginWith(String phone, String password) throws Exception {
        Hosts.start();
        // 同一台手机：设备标识每次相同，先授权读取设备信息
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0ffee0cafe");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WeclomActivity splash = Robolectric.buildActivity(WeclomActivity.class, launch).setup().get();
        Hosts.settle(1000);
        DialogFragment consent = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("tag_PrivacyDialog");
        consent.requireView().findViewById(R.id.determine_tv).performClick();
        Hosts.settle(500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login.etPhone.setText(phone);
        login.etPwd.setText(password);
        login.btOperation.performClick();
        // 等服务器答复：打开下一页，或弹出提示
        Hosts.settleUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                || login.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog") != null, 15000);
        Hosts.settle(500);
        return login;
    }

    /** 登录后打开的主页：建起它，丢开它随即打开的页面 */
    static MainActivity enterMain(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Hosts.settle(1000);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 资料不全时主页会打开完善资料页
        }
        return main;
    }

    /** 登录并进入主页 */
    static MainActivity signInToMain(String phone, String password) throws Exception {
        return enterMain(shadowOf(loginWith(phone, password)).getNextStartedActivity());
    }

    @Test
    public void passwordLoginStoresAccountAndOpensMain() throws Exception {
        LoginActivity login = loginWith("13800000001", "abc12345");

        Intent main = shadowOf(login).getNextStartedActivity();
        assertNotNull("main screen opened", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("138***01", AccountStore.getAccountName());
        assertEquals(16, AppConfig3.getSerialId().length());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Hosts.settle(3000);
        assertFalse(home.isFinishing());
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() throws Exception {
        LoginActivity login = loginWith("13800000001", "wrong999");

        assertNull(shadowOf(login).getNextStartedActivity());
        DialogFragment tip = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
        TextView message = tip.requireView().findViewById(R.id.dilaog_msg_tv);
        assertEquals("密码错误，请重新输入", message.getText().toString());
        assertNull(AppConfig3.getSerialId());
        ZZBUtil.loadGlUser(login);
        assertNull("no user row", AppFlags.glUser);
    }
}
