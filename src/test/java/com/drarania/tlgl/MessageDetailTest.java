/* A security message's detail opened from its notification: its fields and the place of its IP, asked of the server; the public accounts cache resolves a public account's name; a game-operation message shows each of its fields once. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.ui.activity.GlSecurityPushInfoMore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppFlags;
import unnamed.UserCache;
import unnamed.XmppUserDao;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    private static String place(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return ((TextView) rows.getLayoutManager().findViewByPosition(2).findViewById(R.id.detail_detail)).getText().toString();
    }

    @Test
    public void notifiedMessageDetailShowsFieldsAndAsksThePlaceOfItsIp() throws Exception {
        MessageListTest.signedInWithPush();
        Application app = RuntimeEnvironment.getApplication();
        String bindId = MessageListTest.bindPlayer002();
        try {
            MessageListTest.changePassword();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(Hosts.settleUntil(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n ->
                    "player002 修改密码".equals(String.valueOf(n.extras.getCharSequence("android.text")))), 5000));
            Notification shown = shadowOf(nm).getAllNotifications().stream().filter(n ->
                    "player002 修改密码".equals(String.valueOf(n.extras.getCharSequence("android.text")))).findFirst().get();
            // 相隔一秒以上的通知才响铃：服务的第一条通知响铃
            assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n -> (n.defaults & Notification.DEFAULT_SOUND) != 0));

            // 点通知：打开详情；通知不带城市，详情页向服务器查 IP 的地点
            shadowOf(app).clearNextStartedActivities();
            int mark = Hosts.log().length();
            shown.contentIntent.send();
            Hosts.settle(300);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(GlSecurityPushInfoMore.class.getName(), opened.getComponent().getClassName());
            assertEquals("", opened.getStringExtra("LoginCity"));
            GlSecurityPushInfoMore detail = Robolectric.buildActivity(GlSecurityPushInfoMore.class, opened).setup().get();
            assertEquals("player002", detail.loginAccount.getText().toString());
            assertEquals("安全信息", detail.showType.getText().toString());
            assertTrue(Hosts.settleUntil(() -> "本机".equals(place(detail.lvAddAccount)), 5000));
            assertEquals("本机", detail.loginCity);
            assertTrue(Hosts.log().substring(mark).matches("(?s).*standin msgFeedback \\{[^}]*Notify[^}]*}.*"));
        } finally {
            MessageListTest.unbind(bindId);
        }

        // 公众号缓存：待查的 pub_ 号由后台线程向服务器查名字，存入本机库与内存
        UserCache.getInstance().pendingJids.add("pub_10000");
        assertTrue(Hosts.settleUntil(() -> UserCache.getInstance().memoryUsers.containsKey("pub_10000"), 5000));
        assertEquals("账号安全中心", UserCache.getInstance().memoryUsers.get("pub_10000").getNickName());
        XmppUserDao dao = new XmppUserDao(app);
        assertTrue(dao.queryUsers(AppFlags.glUser.getCyjId()).stream().anyMatch(u ->
                "pub_10000".equals(u.getJid()) && "账号安全中心".equals(u.getNickName())));
        dao.close();
    }

    @Test
    public void gameOperationMessageShowsEachFieldOnce() throws Exception {
        // 游戏操作消息（j）：内容为 账号:时间:服务器:角色名，扩展为 操作#…，按消息列表打开详情时的参数
        Hosts.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GlSecurityPushInfoMore.class)
                .putExtra("MsgType", "j").putExtra("LoginAccount", "player002").putExtra("LoginDate", "2026-12-18 08:00:00")
                .putExtra("LoginType", "一区").putExtra("LoginIP", "角色甲").putExtra("LoginCity", "未知")
                .putExtra("payloadContent", "player002:2026-12-18 08:00:00:一区:角色甲").putExtra("payloadExtend", "创建角色#1");
        GlSecurityPushInfoMore detail = Robolectric.buildActivity(GlSecurityPushInfoMore.class, intent).setup().get();
        RecyclerView rows = detail.lvAddAccount;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.getLayoutManager().findViewByPosition(i);
            shown.append(((TextView) row.findViewById(R.id.detail_title)).getText().toString().trim()).append('=')
                    .append(((TextView) row.findViewById(R.id.detail_detail)).getText()).append(';');
        }
        assertEquals("操作=创建角色;时间=2026-12-18 08:00:00;服务器=一区;角色名=角色甲;", shown.toString());
    }
}
