/* Change the phone: captcha (and a new one), SMS code to the new phone, a wrong code refused; then the new phone signs in (the my tab shows it) and the old one no longer does. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import com.drarania.tlgl.ui.activity.GlSecurityModifyCyjPhone;
import com.drarania.tlgl.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActivityNavigator;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    @Test
    public void newPhoneSignsInAndOldOneNoLonger() throws Exception {
        // 种子用户 13800000007 专供本测试换号
        MainActivity main = LoginTest.signInToMain("13800000007", "abc12345");
        ActivityNavigator.startModifyCyjPhone(main);
        GlSecurityModifyCyjPhone change = Robolectric.buildActivity(GlSecurityModifyCyjPhone.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewFlipper pages = change.findViewById(R.id.vf_changeCyjPhone);
        assertEquals(0, pages.getDisplayedChild());

        // 先要图形验证码，过了才发短信到新手机
        ((EditText) change.findViewById(R.id.et_phone)).setText("13900000007");
        change.findViewById(R.id.bt_sendCode).performClick();
        assertTrue(Hosts.settleUntil(() -> change.getSupportFragmentManager().findFragmentByTag("CaptChaDialog") != null, 10000));
        DialogFragment captcha = (DialogFragment) change.getSupportFragmentManager().findFragmentByTag("CaptChaDialog");
        // 看不清换一张：用新图的字
        ImageView image = captcha.requireView().findViewById(R.id.captcha_code_iv);
        Object before = image.getDrawable();
        image.performClick();
        assertTrue(Hosts.settleUntil(() -> image.getDrawable() != before, 10000));
        ((EditText) captcha.requireView().findViewById(R.id.captcha_code_et)).setText(Hosts.last("standin captcha \\w+ text (\\w+)"));
        captcha.requireView().findViewById(R.id.captcha_code_btn).performClick();
        TextView send = change.findViewById(R.id.bt_sendCode);
        assertTrue(Hosts.settleUntil(() -> send.getText().toString().endsWith("秒后可重新获取"), 10000));
        String code = Hosts.last("standin SMS to 13900000007 code (\\d{6})");

        // 验证码不对：服务器的提示，仍在输入页
        EditText codeInput = change.findViewById(R.id.et_phoneCode);
        codeInput.setText((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        change.findViewById(R.id.bt_changePhone).performClick();
        assertTrue(Hosts.settleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, pages.getDisplayedChild());

        codeInput.setText(code);
        change.findViewById(R.id.bt_changePhone).performClick();
        assertTrue(Hosts.settleUntil(() -> pages.getDisplayedChild() == 1, 10000));
        assertTrue(((TextView) change.findViewById(R.id.tv_phoneInfo)).getText().toString().startsWith("成功更换手机号为 13900000007\n"));

        MainActivity signedIn = LoginTest.enterMain(shadowOf(signIn("13900000007")).getNextStartedActivity());
        assertEquals("139***07", MyTabTest.openMyTab(signedIn).tvCyjUser.getText().toString());
        LoginActivity old = signIn("13800000007");
        assertNull("old phone refused", shadowOf(old).getNextStartedActivity());
        assertTrue(old.dialog.isShowing());
    }

    /** 已同意过隐私政策：直接打开登录页，填手机号和密码点登录 */
    private static LoginActivity signIn(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Hosts.settle(500);
        login.etPhone.setText(phone);
        login.etPwd.setText("abc12345");
        login.btOperation.performClick();
        Hosts.settle(3000);
        return login;
    }
}
