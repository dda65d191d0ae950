/* Pull to refresh on the home tab: a pull ends with the layout settled again and the home still showing a current code. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarania.tlgl.ui.fragment.HomeFragment;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {

    @Test
    public void pullOnHomeEndsFinishedWithTheCodeShown() throws Exception {
        Intent intent = shadowOf(LoginTest.loginWith("13800000001", "abc12345")).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Hosts.settle(1500);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tag_home");

        // 如同用户下拉到底松手：布局进入刷新，首页的监听收尾
        assertTrue(home.refreshLayout.autoRefresh());
        Hosts.settle(1000);
        assertEquals(RefreshState.None, home.refreshLayout.getState());
        String code = DynamicPasswordTest.shown(home);
        assertTrue(code, code.matches("\\d{6}"));
    }
}
