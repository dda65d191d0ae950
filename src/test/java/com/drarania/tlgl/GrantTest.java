/* Account grant: from the home tools a bound account is granted to another user's game account; both users' lists show it, the grantee takes it back; a whitelisted account grants through the dialog. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.ui.activity.AccountGrantHelpActivity;
import com.drarania.tlgl.mqtt.MqttPushService;
import com.drarania.tlgl.ui.activity.GlAccountGrantActivity;
import com.drarania.tlgl.ui.activity.GlSecurityAccountListSelect;
import com.drarania.tlgl.ui.activity.GlSecurityPushInfoMore;
import com.drarania.tlgl.ui.activity.LoginActivity;
import com.drarania.tlgl.ui.adapter.GameGeneralTools;
import com.drarania.tlgl.ui.dialog.GrantAccountDialog;
import com.drarania.tlgl.ui.fragment.HomeFragment;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class GrantTest {

    /** 首页工具“账号授权”→ 选择账号 → 授权页 */
    private static GlAccountGrantActivity openGrant(MainActivity main, String account) throws Exception {
        main.tabMain.getTabViews().get(0).performClick();
        Hosts.settle(300);
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tag_home");
        ((GameGeneralTools.ToolViewHolder) home.toolsView.findViewHolderForAdapterPosition(2)).itemRoot.performClick();
        GlSecurityAccountListSelect select = Robolectric.buildActivity(GlSecurityAccountListSelect.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Hosts.settleUntil(() -> select.accountAdapter != null, 10000));
        select.accountAdapter.getOnItemClickListener().onItemClick(select.accountAdapter, select.recyclerView,
                select.accountList.stream().map(a -> a.getAccount()).collect(Collectors.toList()).indexOf(account));
        assertTrue(Hosts.settleUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(GlAccountGrantActivity.class.getName(), intent.getComponent().getClassName());
        GlAccountGrantActivity grant = Robolectric.buildActivity(GlAccountGrantActivity.class, intent).setup().get();
        Hosts.settle(300);
        return grant;
    }

    private static void grantTo(GlAccountGrantActivity grant, String target) throws Exception {
        ShadowToast.reset();
        grant.tvAddGrant.performClick();
        grant.accountInput.setText(target);
        grant.btAddGrantNext.performClick();
        assertTrue(Hosts.settleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
    }

    private static String row(GlAccountGrantActivity grant, int recycler) {
        View item = ((RecyclerView) grant.findViewById(recycler)).getLayoutManager().findViewByPosition(0);
        return ((TextView) item.findViewById(R.id.tv_showGranted)).getText().toString();
    }

    private static Notification reminder(NotificationManager nm) {
        return shadowOf(nm).getAllNotifications().stream().filter(n ->
                String.valueOf(n.extras.getCharSequence("android.text")).endsWith("授权提醒")).findFirst().orElse(null);
    }

    @Test
    public void grantShowsForBothUsersAndTheGranteeTakesItBack() throws Exception {
        // 授权方：从启动页登录，绑定 grant021，授权给 grant022
        MainActivity main = LoginTest.signInToMain("13800000021", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        MqttPushService push = Robolectric.buildService(MqttPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertTrue(Hosts.settleUntil(Hosts::pushConnected, 10000));
        BindAccountTest.bind(BindAccountTest.openList(main), "grant021", "game021", "13900000021");
        GlAccountGrantActivity grant = openGrant(main, "gra***21");
        // 标题栏“帮助”打开授权说明页
        grant.getTitleBar().getTvRight().performClick();
        Intent help = shadowOf(grant).getNextStartedActivity();
        assertEquals(AccountGrantHelpActivity.class.getName(), help.getComponent().getClassName());
        AccountGrantHelpActivity helpPage = Robolectric.buildActivity(AccountGrantHelpActivity.class, help).setup().get();
        Hosts.settle(300);
        assertEquals(helpPage.faqUrl, shadowOf((WebView) helpPage.webView.getView()).getLastLoadedUrl());
        assertTrue(WebPageTest.served(helpPage.faqUrl).contains("<h3>账号授权</h3>"));
        grantTo(grant, "nobody99");
        assertEquals("被授权的账号不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(grant.grantedList.isEmpty());
        grantTo(grant, "grant022");
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertEquals("gra****t022", row(grant, R.id.recycler_granted_account));
        // 授权提醒：点通知打开详情，“重新授权”以完整的账号为当前账号发出授权请求
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Hosts.settleUntil(() -> reminder(nm) != null, 5000));
        shadowOf(app).clearNextStartedActivities();
        reminder(nm).contentIntent.send();
        Hosts.settle(300);
        GlSecurityPushInfoMore detail = Robolectric.buildActivity(GlSecurityPushInfoMore.class, shadowOf(app).getNextStartedActivity()).setup().get();
        detail.btAlterPwd.performClick();
        assertEquals("gra***21", AccountStore.getCurrentAccount());
        Hosts.settle(500);
        push.disconnectMqtt();

        // 被授权方：另一个用户在登录页登录，绑定 grant022，在授权页的“授权给我”一栏看到 grant021
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etPhone.setText("13800000022");
        login.etPwd.setText("abc12345");
        login.btOperation.performClick();
        assertTrue(Hosts.settleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
        MainActivity other = LoginTest.enterMain(shadowOf(login).getNextStartedActivity());
        BindAccountTest.bind(BindAccountTest.openList(other), "grant022", "game022", "13900000022");
        GlAccountGrantActivity toMe = openGrant(other, "gra***22");
        assertTrue(toMe.grantedList.isEmpty());
        assertEquals("gra****t021", row(toMe, R.id.recycler_grand_to_me));

        // 取消授权：确认后服务器删除，列表清空
        ShadowToast.reset();
        toMe.grantToMeAdapter.getViewByPosition(0, R.id.delete_granted_to).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Hosts.settleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
        assertTrue(toMe.grantToMeList.isEmpty());
        assertEquals(View.VISIBLE, toMe.tvNoGrantToMe.getVisibility());
        GlAccountGrantActivity white = openGrant(other, "gra***22");
        assertTrue(white.grantToMeList.isEmpty());

        // 白名单账号 grant022 在对话框里输入账号授权给 grant021，列出后关闭对话框，再取消授权
        white.tvAddGrant.performClick();
        Hosts.settle(100);
        GrantAccountDialog dialog = (GrantAccountDialog) white.getSupportFragmentManager().findFragmentByTag("GrantAccountDialog");
        dialog.accountInput.setText("grant021");
        ((ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(2)).getChildAt(1).performClick();
        assertTrue(Hosts.settleUntil(() -> !white.grantedList.isEmpty() && !dialog.isAdded(), 10000));
        assertEquals("gra****t021", row(white, R.id.recycler_granted_account));
        white.grantedAdapter.getViewByPosition(0, R.id.delete_granted_to).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Hosts.settleUntil(() -> white.grantedList.isEmpty(), 10000));
    }
}
