/* The my tab: the profile header from the server's user info, and where the header and each menu row lead. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.ui.activity.GlSecurity_AccountList;
import com.drarania.tlgl.ui.activity.GlSecurity_MyInfoSet;
import com.drarania.tlgl.ui.activity.PersonSetHomeActivity;
import com.drarania.tlgl.ui.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /** 登录后进入主页，切到"我的" */
    static MyFragment openMyTab(MainActivity main) throws Exception {
        Hosts.settle(1000);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 首页打开的页面不在此看
        }
        main.tabMain.getTabViews().get(1).performClick();
        Hosts.settle(1500);
        return (MyFragment) main.getSupportFragmentManager().findFragmentByTag("tag_my");
    }

    /** 点一个列表行，返回应用随之打开的页面的 Intent */
    static Intent clickRow(Activity from, RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void headerShowsServerProfileAndRowsOpenTheirScreens() throws Exception {
        Intent intent = shadowOf(LoginTest.loginWith("13800000005", "abc12345")).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MyFragment my = openMyTab(main);

        // 服务器上的昵称与实名标记（种子数据：星野小明，已实名）
        assertEquals("星野小明", my.tvCyjName.getText().toString());
        assertEquals(View.VISIBLE, my.ivAuth.getVisibility());
        assertEquals(R.drawable.df_girl, shadowOf(my.ivSex.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, my.tvCyjUser.getVisibility());
        assertEquals(main.app.getGlUser().getPhone(), my.tvCyjUser.getText().toString());

        String[] names = {"账号管理", "设置"};
        Class<?>[] screens = {GlSecurity_AccountList.class, GlSecurity_MyInfoSet.class};
        for (int i = 0; i < names.length; i++) {
            Intent opened = clickRow(main, my.lvMyinfo, i);
            assertEquals(names[i], ((TextView) my.lvMyinfo.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_myInfo1)).getText().toString());
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        my.rlMyinfo.performClick();
        assertEquals(PersonSetHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
