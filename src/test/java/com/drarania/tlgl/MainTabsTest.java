/* The main screen's tabs: one fragment kept per tab, and two back presses within two seconds leave. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drarania.tlgl.ui.fragment.HomeFragment;
import com.drarania.tlgl.ui.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private MainActivity openMain() throws Exception {
        // 从登录页登录后进入主页
        return LoginTest.signInToMain("13800000001", "abc12345");
    }

    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsKeepOneFragmentEachAndTwoBacksLeave() throws Exception {
        MainActivity main = openMain();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = fm.findFragmentByTag("tag_home");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible());
        assertTrue(main.tabMain.getTabViews().get(0).imgTabIcon.isSelected());

        main.tabMain.getTabViews().get(1).performClick();
        Hosts.settle(300);
        Fragment my = fm.findFragmentByTag("tag_my");
        assertTrue(my instanceof MyFragment);
        assertTrue(my.isVisible());
        assertTrue(home.isHidden());
        assertTrue(main.tabMain.getTabViews().get(1).imgTabIcon.isSelected());
        assertFalse(main.tabMain.getTabViews().get(0).imgTabIcon.isSelected());

        main.tabMain.getTabViews().get(0).performClick();
        Hosts.settle(300);
        assertSame(home, fm.findFragmentByTag("tag_home"));
        assertTrue(home.isVisible());
        assertTrue(my.isHidden());
        assertEquals(2, fm.getFragments().size());

        pressBack(main);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.continue_to_exit), ShadowToast.getTextOfLatestToast());
        pressBack(main);
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void backPressesTwoSecondsApartDoNotLeave() throws Exception {
        MainActivity main = openMain();
        pressBack(main);
        Hosts.settle(2300);
        pressBack(main);
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
