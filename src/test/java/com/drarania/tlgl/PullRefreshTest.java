/* Pull to refresh on the home tab: a pull re-reads the server's time and ends with the code for the server's minute. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarania.tlgl.ui.fragment.HomeFragment;
import com.ixraro.zb.CYJSecure;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig3;
import unnamed.UiUtils;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {

    @Test
    public void pullOnHomeReloadsServerTimeAndCode() throws Exception {
        Intent intent = shadowOf(LoginTest.loginWith("13800000001", "abc12345")).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Hosts.settle(1500);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tag_home");

        // 本机时钟快了五分钟（走到那一分钟的末尾）：整分时换出的新码服务器不认
        long toTurn = 60000 - UiUtils.getServerTime() % 60000;
        AppConfig3.setOffsetTime(AppConfig3.getOffsetTime() + 5 * 60000 + toTurn - 1000);
        Hosts.settle(2000);
        assertFalse(serverAccepts(home));

        // 如同用户下拉到底松手：重新同步服务器时间，码回到服务器的这一分钟，刷新收起
        assertTrue(home.refreshLayout.autoRefresh());
        assertTrue(Hosts.settleUntil(() -> home.refreshLayout.getState() == RefreshState.None, 10000));
        Hosts.settle(500);
        assertTrue(Math.abs(AppConfig3.getOffsetTime()) < 5000);
        assertTrue(serverAccepts(home));
    }

    /** 与服务器一样按它的分钟（减 8 小时）及相邻一分钟计算动态密码 */
    private static boolean serverAccepts(HomeFragment home) {
        String shown = DynamicPasswordTest.shown(home);
        long minute = (System.currentTimeMillis() - 28800000L) / 60000L;
        for (long m = minute - 1; m <= minute + 1; m++) {
            if (CYJSecure.otp6(RuntimeEnvironment.getApplication(), home.presenter.deviceCode, Long.toString(m)).equals(shown)) {
                return true;
            }
        }
        return false;
    }
}
