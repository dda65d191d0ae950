/* Account security: the real-name info and prompt, the cancel row, and changing a bound account's verified phone with picture and SMS codes (a wrong one refused, the zone picked from the list). */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.ui.activity.GlAccountIdentifyPhone;
import com.drarania.tlgl.ui.activity.GlAccountSecurityActivity;
import com.drarania.tlgl.ui.activity.GlSecuritAccountCancel;
import com.drarania.tlgl.ui.activity.GlSecurity_AccountList;
import com.drarania.tlgl.ui.activity.GlSecurity_MyInfoSet;
import com.drarania.tlgl.ui.activity.GlWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppFlags;

@RunWith(RobolectricTestRunner.class)
public class AccountVerifyTest {

    /** 设置页（ActivityNavigator.startMyInfoSet 的 Intent）→ 账号与安全 */
    private static GlAccountSecurityActivity openSecurity() throws Exception {
        GlSecurity_MyInfoSet settings = Robolectric.buildActivity(GlSecurity_MyInfoSet.class,
                new Intent(RuntimeEnvironment.getApplication(), GlSecurity_MyInfoSet.class)).setup().get();
        row(settings.findViewById(R.id.recyclerView), 0).performClick();
        GlAccountSecurityActivity security = Robolectric.buildActivity(GlAccountSecurityActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Hosts.settle(1000);
        return security;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String note(GlAccountSecurityActivity security) {
        return ((TextView) row(security.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_note)).getText().toString();
    }

    /** “更换手机号”：查到认证手机后打开认证手机页 */
    private static ActivityController<GlAccountIdentifyPhone> openIdentifyPhone(GlAccountSecurityActivity security) throws Exception {
        row(security.findViewById(R.id.recyclerView), 1).performClick();
        return Robolectric.buildActivity(GlAccountIdentifyPhone.class, awaitStarted(security, GlAccountIdentifyPhone.class)).setup();
    }

    /** 等服务器回复后本页打开的那个页面 */
    private static Intent awaitStarted(GlAccountSecurityActivity security, Class<?> screen) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(Hosts.settleUntil(() -> {
            Intent started = shadowOf(security).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(screen.getName())) {
                next[0] = started;
            }
            return next[0] != null;
        }, 5000));
        return next[0];
    }

    /** 图形验证码：点图换一张（getVerifyCodeImage），等本页换上新图（它清空输入框），再填服务器画的字 */
    private static void solveCaptcha(GlAccountIdentifyPhone phone) throws Exception {
        assertTrue(Hosts.settleUntil(() -> phone.captchaDialog != null && phone.captchaDialog.isAdded(), 5000));
        View dialog = phone.captchaDialog.requireView();
        ImageView image = dialog.findViewById(R.id.captcha_code_iv);
        Object before = image.getDrawable();
        image.performClick();
        assertTrue(Hosts.settleUntil(() -> image.getDrawable() != before, 5000));
        ((EditText) dialog.findViewById(R.id.captcha_code_et)).setText(Hosts.last("standin captcha \\w+ text (\\w+)"));
        dialog.findViewById(R.id.captcha_code_btn).performClick();
    }

    @Test
    public void verifiedPhoneIsChangedWithPictureAndSmsCodes() throws Exception {
        GlSecurity_AccountList list = UnbindTest.bindOwn("guard005", "game005", "13800000001");
        try {
            GlAccountSecurityActivity security = openSecurity();
            assertEquals("110***********0011", note(security));
            ActivityController<GlAccountIdentifyPhone> page = openIdentifyPhone(security);
            GlAccountIdentifyPhone phone = page.get();
            assertEquals("138******01", phone.tvPhoneNow.getText().toString());
            // 认证手机也是登录手机号：先提示，“继续”后往原手机发码
            phone.btPhoneChange.performClick();
            assertTrue(Hosts.settleUntil(() -> phone.getSupportFragmentManager().findFragmentByTag("ChangePhoneDialog") != null, 5000));
            ((DialogFragment) phone.getSupportFragmentManager().findFragmentByTag("ChangePhoneDialog"))
                    .requireView().findViewById(R.id.cancel_tv).performClick();
            solveCaptcha(phone);
            assertTrue(Hosts.settleUntil(() -> phone.vf.getDisplayedChild() == 1, 5000));
            // 原手机验证码不对：服务器的提示，仍在本页
            String oldCode = Hosts.last("SMS to 13800000001 code (\\d{6})");
            phone.etOldPhoneCode.setText(oldCode.equals("000000") ? "111111" : "000000");
            phone.rightTextView.performClick();
            assertTrue(Hosts.settleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertEquals(1, phone.vf.getDisplayedChild());
            phone.etOldPhoneCode.setText(oldCode);
            phone.rightTextView.performClick();
            assertTrue(Hosts.settleUntil(() -> phone.vf.getDisplayedChild() == 2, 5000));
            Hosts.settle(1500);

            RegisterTest.pickZone(phone, "中国大陆(86)");

            phone.etNewPhone.setText("13900000015");
            phone.rlNewPhoneGet.performClick();
            solveCaptcha(phone);
            assertTrue(Hosts.settleUntil(() -> Hosts.log().contains("SMS to 13900000015"), 5000));
            phone.etNewPhoneCode.setText(Hosts.last("SMS to 13900000015 code (\\d{6})"));
            phone.rightTextView.performClick();
            assertTrue(Hosts.settleUntil(phone::isFinishing, 5000));
            page.pause().stop().destroy(); // 停下短信倒计时的 Timer，免得它在后面的测试里还在走
            // 服务器记下了新的认证手机
            assertEquals("13900000015", openIdentifyPhone(security).get().phoneNumber);
        } finally {
            UnbindTest.unbindQuietly(list, "1000000005", "game005");
        }
    }

    @Test
    public void unverifiedUserIsAskedForTheirRealName() throws Exception {
        Intent intent = shadowOf(LoginTest.loginWith("13800000009", "abc12345")).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(Hosts.settleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RealAuthDialog") != null, 5000));
        View prompt = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RealAuthDialog")).requireView();
        assertEquals("请完成实名认证", ((TextView) prompt.findViewById(R.id.dilaog_msg_tv)).getText().toString());
        prompt.findViewById(R.id.determine_tv).performClick();
        Intent web;
        do {
            // 资料不全时主页先打开完善资料页
            web = shadowOf(main).getNextStartedActivity();
        } while (!GlWebActivity.class.getName().equals(web.getComponent().getClassName()));
        assertTrue(web.getStringExtra("url").endsWith("glapprove?cyjId=" + AppFlags.glUser.getCyjId()));
        GlAccountSecurityActivity security = openSecurity();
        assertEquals("去认证", note(security));

        // “注销账号”一行：查过账号状态后打开注销页
        row(security.findViewById(R.id.recyclerView), 2).performClick();
        awaitStarted(security, GlSecuritAccountCancel.class);
    }
}
