/* Registration: from the login screen through the phone zone, image captcha, SMS code and password to the main screen. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.ui.activity.GlSecurity_PhoneZone;
import com.drarania.tlgl.ui.activity.LoginActivity;
import com.drarania.tlgl.ui.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppConfig3;
import unnamed.AppFlags;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Test
    public void registerWithZoneCaptchaAndSmsCodeOpensMain() throws Exception {
        Hosts.start();
        RegisterActivity register = openRegister();
        pickZone(register, "中国香港(852)");
        ((EditText) register.findViewById(R.id.et_phone)).setText("61234567");
        register.findViewById(R.id.bt_phoneCode).performClick();
        assertTrue("captcha shown", Hosts.settleUntil(() -> register.getSupportFragmentManager().findFragmentByTag("CaptChaDialog") != null, 10000));

        DialogFragment captcha = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("CaptChaDialog");
        ((EditText) captcha.requireView().findViewById(R.id.captcha_code_et)).setText(Hosts.last("standin captcha \\w+ text (\\w+)"));
        captcha.requireView().findViewById(R.id.captcha_code_btn).performClick();
        assertTrue("countdown started", Hosts.settleUntil(() -> register.btPhoneCode.getText().toString().endsWith("秒后可重新获取"), 10000));

        // 验证码不对：提示验证码错误，仍在注册页
        String code = Hosts.last("standin SMS to 852-61234567 code (\\d{6})");
        register.etCode.setText(code.equals("000000") ? "111111" : "000000");
        register.etPwd.setText("abc12345");
        register.findViewById(R.id.iv_check).performClick();
        register.findViewById(R.id.bt_operation).performClick();
        assertTrue(Hosts.settleUntil(() -> register.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog") != null, 10000));
        DialogFragment tip = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
        assertEquals(register.getString(R.string.StrNewRet32),
                ((TextView) tip.requireView().findViewById(R.id.dilaog_msg_tv)).getText().toString());
        assertFalse(register.isFinishing());

        register.etCode.setText(code);
        register.findViewById(R.id.bt_operation).performClick();
        assertTrue(Hosts.settleUntil(register::isFinishing, 10000));

        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppFlags.glUser != null && Integer.parseInt(AppFlags.glUser.getCyjId()) > 0);
        assertTrue(AppConfig3.getSerialId().matches("[0-9a-f]{16}"));
        assertTrue(AppConfig3.getSerialValue().matches("[0-9a-fA-F]{32}"));
    }

    @Test
    public void registeredPhoneGetsServerMessageAndNoCode() throws Exception {
        Hosts.start();
        RegisterActivity register = openRegister();
        int mark = Hosts.log().length();
        register.etPhone.setText("13800000001");
        register.findViewById(R.id.bt_phoneCode).performClick();
        assertTrue("server message shown", Hosts.settleUntil(() -> register.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog") != null, 10000));
        Hosts.settle(300);
        String log = Hosts.log().substring(mark);
        DialogFragment tip = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
        assertEquals("该手机号已注册，请直接登录",
                ((TextView) tip.requireView().findViewById(R.id.dilaog_msg_tv)).getText().toString());
        assertFalse(log.contains("standin SMS to 13800000001"));
        assertFalse(log.contains("standin captcha"));
        assertEquals("获取验证码", register.btPhoneCode.getText().toString());
    }

    /** 登录页点注册：先过电话权限提示与系统授权，再打开注册页 */
    private RegisterActivity openRegister() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosts.settle(500);
        login.findViewById(R.id.tv_register).performClick();
        Hosts.settle(300);
        DialogFragment tip = (DialogFragment) login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("PermissionTipDialog")).findFirst().orElse(null);
        assertNotNull("permission tip shown", tip);
        tip.requireView().findViewById(R.id.tv_allow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        Hosts.settle(500);
        return register;
    }

    /** 点区号打开地区列表，选中一项后带回原页面 */
    static void pickZone(Activity screen, String zone) throws Exception {
        TextView label = screen.findViewById(R.id.tv_phoneZone);
        label.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Activity zones = Robolectric.buildActivity(GlSecurity_PhoneZone.class, pick.intent).setup().get();
        Hosts.settle(1000);
        RecyclerView list = zones.findViewById(R.id.lv_phonzone_recy);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        int at = ((GlSecurity_PhoneZone) zones).zones.indexOf(zone);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        assertTrue(zones.isFinishing());
        shadowOf(screen).receiveResult(pick.intent, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        assertEquals(zone, label.getText().toString());
    }
}
