/*
 * Cancelling the account, from the settings screen, for users registered here: with no condition
 * left the SMS code removes the account at the server and signs out; a bound game account is
 * listed as an unmet condition instead.
 */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.ui.activity.GlCancelAccountActivity;
import com.drarania.tlgl.ui.activity.GlSecuritAccountCancel;
import com.drarania.tlgl.ui.activity.GlSecurity_MyInfoSet;
import com.drarania.tlgl.ui.activity.LoginActivity;
import com.drarania.tlgl.ui.activity.RegisterActivity;
import com.drarania.tlgl.ui.activity.WeclomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiRequests;
import unnamed.AppConfig3;

@RunWith(RobolectricTestRunner.class)
public class CancelAccountTest {

    /** 登录页点注册，填手机号、图片验证码、短信验证码和密码；返回注册后打开主页的 Intent */
    static Intent register(String phone) throws Exception {
        Hosts.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        Hosts.settle(500);
        register.etPhone.setText(phone);
        register.btPhoneCode.performClick();
        assertTrue(Hosts.settleUntil(() -> register.getSupportFragmentManager().findFragmentByTag("CaptChaDialog") != null, 10000));
        View captcha = ((DialogFragment) register.getSupportFragmentManager().findFragmentByTag("CaptChaDialog")).requireView();
        ((EditText) captcha.findViewById(R.id.captcha_code_et)).setText(Hosts.last("standin captcha \\w+ text (\\w+)"));
        captcha.findViewById(R.id.captcha_code_btn).performClick();
        assertTrue(Hosts.settleUntil(() -> Hosts.log().contains("standin SMS to " + phone + " code"), 10000));
        register.etCode.setText(Hosts.last("standin SMS to " + phone + " code (\\d{6})"));
        register.etPwd.setText("abc12345");
        register.findViewById(R.id.iv_check).performClick();
        register.findViewById(R.id.bt_operation).performClick();
        assertTrue(Hosts.settleUntil(register::isFinishing, 10000));
        return shadowOf(register).getNextStartedActivity();
    }

    /** 设置页最后一行“注销账号”，等倒计时结束后勾选同意、点申请 */
    private static GlSecuritAccountCancel applyForCancel() throws Exception {
        GlSecurity_MyInfoSet settings = UpgradeTest.clickSettingsRow(9);
        GlSecuritAccountCancel cancel = Robolectric.buildActivity(GlSecuritAccountCancel.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue("countdown over", Hosts.settleUntil(cancel.agreeCb::isEnabled, 15000));
        assertEquals("注销账号", cancel.applyCancelTv.getText().toString());
        cancel.agreeCb.performClick();
        cancel.applyCancelTv.performClick();
        Hosts.settle(1000);
        return cancel;
    }

    @Test
    public void cancelRemovesTheAccountAndSignsOut() throws Exception {
        register("13900000301");
        GlSecuritAccountCancel cancel = applyForCancel();
        Intent next = shadowOf(cancel).getNextStartedActivity();
        assertEquals(GlCancelAccountActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<GlCancelAccountActivity> page = Robolectric.buildActivity(GlCancelAccountActivity.class, next).setup();
        GlCancelAccountActivity confirm = page.get();
        int mark = Hosts.log().length();
        confirm.findViewById(R.id.getCodeTv).performClick();
        assertTrue(Hosts.settleUntil(() -> Hosts.log().indexOf("standin SMS to 13900000301 code", mark) > 0, 10000));
        String code = Hosts.last("standin SMS to 13900000301 code (\\d{6})");

        // 错的验证码：服务器的提示，账号还在
        enterCode(confirm, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        assertTrue(AppConfig3.isLoggedIn());

        enterCode(confirm, code);
        assertEquals("账号注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Hosts.settleUntil(confirm::isFinishing, 5000));
        Intent restart = shadowOf(confirm).getNextStartedActivity();
        assertEquals(WeclomActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse("signed out", AppConfig3.isLoggedIn());
        page.pause().stop().destroy(); // 停下短信倒计时，免得它在后面的测试里还在走

        // 服务器上已无此账号：用它登录不进主页
        assertNull(shadowOf(LoginTest.loginWith("13900000301", "abc12345")).getNextStartedActivity());
    }

    private static void enterCode(GlCancelAccountActivity confirm, String code) throws Exception {
        ((EditText) confirm.findViewById(R.id.codeEt)).setText(code);
        confirm.findViewById(R.id.nextStepTv).performClick();
        Hosts.settle(100);
        DialogFragment sure = (DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("tag_CommonTipDialog");
        sure.requireView().findViewById(R.id.determine_tv).performClick();
        Hosts.settle(1500);
    }

    @Test
    public void boundGameAccountIsListedAsUnmetCondition() throws Exception {
        register("13900000302");
        ApiRequests.fetch(AtomRetBean.class, "cerUser", "account", "hero004", "password", "game004").blockingFirst();
        ApiRequests.fetch(AtomRetBean.class, "getCode", "accountId", "1000000004").blockingFirst();
        String code = Hosts.last("standin SMS to 13800000004 code (\\d{6})");
        ApiRequests.fetch(AtomRetBean.class, "requestCer2", "data", "C" + code, "accountId", "1000000004").blockingFirst();
        ApiRequests.fetch(AtomRetBean.class, "requestAdd", "accountId", "1000000004").blockingFirst();

        GlSecuritAccountCancel cancel = applyForCancel();
        assertNull(shadowOf(cancel).getNextStartedActivity());
        assertEquals(cancel.getString(R.string.cancel_fail), cancel.cancelTitleTv.getText().toString());
        assertEquals(View.GONE, cancel.applyCancelTv.getVisibility());
        cancel.reasonRv.measure(0, 0);
        cancel.reasonRv.layout(0, 0, 1080, 2000);
        View row = cancel.reasonRv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("解绑全部游戏账号", ((TextView) row.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("您还有 1 个已绑定的游戏账号", ((TextView) row.findViewById(R.id.cancelDesTv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancelDesTv).getVisibility());

        // 返回：回到注销说明，账号仍在
        cancel.getTitleBar().getImgBack().performClick();
        assertFalse(cancel.isFinishing());
        assertEquals(cancel.getString(R.string.cancel_des1), cancel.cancelConditionAdapter.getData().get(0).getTitle());
        assertTrue(AppConfig3.isLoggedIn());
    }
}
