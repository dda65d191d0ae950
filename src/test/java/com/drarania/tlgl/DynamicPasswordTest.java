/* The dynamic password on the home screen: the code the server accepts for the user's serial, its countdown and the turn of the minute, early or missed. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.ui.activity.LoginActivity;
import com.drarania.tlgl.ui.fragment.HomeFragment;
import com.ixraro.zb.CYJSecure;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.UiUtils;

@RunWith(RobolectricTestRunner.class)
public class DynamicPasswordTest {

    @Test
    public void homeShowsTheCodeTheServerAcceptsAndTurnsWithTheMinute() throws Exception {
        Hosts.start();
        Intent start = signInAndBind("13800000001", "abc12345", "player001", "game001", "1000000001");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Hosts.settle(1500);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tag_home");
        String code = shown(home);
        assertTrue(code, code.matches("\\d{6}"));
        assertEquals("ok", game("checkOtp?account=player001&otp=" + code));

        // 倒计时：剩余秒数随服务器时间走
        String left = home.timeText.getText().toString();
        assertTrue(left, left.matches("\\d{2}''"));
        long seconds = (UiUtils.getServerTime() / 1000) % 60;
        assertTrue(left, Math.floorMod(Long.parseLong(left.substring(0, 2)) - (59 - seconds), 60) <= 1);

        // 服务器时间来到本分钟最后一秒：整分时换新码，服务器也认（不足一秒时新码可能已提前生成，拨到下一分钟的最后一秒）
        long toTurn = 60000 - UiUtils.getServerTime() % 60000;
        AppConfig3.setOffsetTime(AppConfig3.getOffsetTime() + toTurn - 1000 + (toTurn <= 1000 ? 60000 : 0));
        Hosts.settle(2000);
        String next = shown(home);
        assertNotEquals(code, next);
        assertEquals("ok", game("checkOtp?account=player001&otp=" + next));

        // 错过提前换码（时间直接跳到下一分钟开头）：补生成的是已开始这一分钟的码
        long minute = UiUtils.getServerTime() / 60000 + 1;
        AppConfig3.setOffsetTime(AppConfig3.getOffsetTime() + minute * 60000 - UiUtils.getServerTime());
        Hosts.settle(1000);
        assertEquals(CYJSecure.otp6(GlSecurity_Application.getAppInstance(),
                CYJSecure.de(AppConfig3.getSerialValue()), Long.toString(minute)), shown(home));
    }

    static String shown(HomeFragment home) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(home.digitViews[i].getText());
        }
        return code.toString();
    }

    static String game(String query) throws Exception {
        URL url = new URL("http://127.0.0.1:" + Hosts.server.getPort() + "/game/" + query);
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            return in.nextLine();
        }
    }

    /** 从登录页登录（序列号由应用存下）；再按绑定接口绑定一个游戏账号（短信验证码取自服务器的输出） */
    static Intent signInAndBind(String phone, String password, String account, String gamePwd, String cnMaster) throws Exception {
        LoginActivity login = LoginTest.loginWith(phone, password);
        Intent main = shadowOf(login).getNextStartedActivity();
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            ApiRequests.fetch(AtomRetBean.class, "cerUser", "account", account, "password", gamePwd).blockingFirst();
            ApiRequests.fetch(AtomRetBean.class, "getCode", "accountId", cnMaster).blockingFirst();
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("code (\\d{6})").matcher(sms.toString(StandardCharsets.UTF_8));
        assertTrue(m.find());
        ApiRequests.fetch(AtomRetBean.class, "requestCer2", "data", "#" + m.group(1), "accountId", cnMaster).blockingFirst();
        ApiRequests.fetch(AtomRetBean.class, "requestAdd", "accountId", cnMaster).blockingFirst();
        return main;
    }
}
