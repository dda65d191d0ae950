/* The security message list from the home screen: messages the server pushes, newest first, unread dots and count, a tap opens the detail, clear keeps the default message only. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.mqtt.MqttPushService;
import com.drarania.tlgl.ui.activity.GlSecurityAqMsg;
import com.drarania.tlgl.ui.activity.GlSecurityPushInfoMore;
import com.drarania.tlgl.ui.fragment.HomeFragment;
import com.google.gson.Gson;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.AqMsgAdapter;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    static MqttPushService service;

    /** 登录、连上推送，打开主页；返回主页 */
    static MainActivity signedInWithPush() throws Exception {
        Intent next = shadowOf(LoginTest.loginWith("13800000001", "abc12345")).getNextStartedActivity();
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MqttPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertTrue(Hosts.settleUntil(Hosts::pushConnected, 10000));
        return LoginTest.enterMain(next);
    }

    /** 绑定 player002（服务器推“账号绑定”），返回绑定 id */
    static String bindPlayer002() {
        ApiRequests.fetch(AtomRetBean.class, "cerUser", "account", "player002", "password", "game002").blockingFirst();
        ApiRequests.fetch(AtomRetBean.class, "getCode", "accountId", "1000000002").blockingFirst();
        String code = Hosts.last("standin SMS to 13800000002 code (\\d{6})");
        ApiRequests.fetch(AtomRetBean.class, "requestCer2", "data", "#" + code, "accountId", "1000000002").blockingFirst();
        Object added = ApiRequests.<AtomRetBean>fetch(AtomRetBean.class, "requestAdd", "accountId", "1000000002").blockingFirst();
        return new Gson().toJson(added).replaceAll(".*\"BINDID\":\"([^\"]+)\".*", "$1");
    }

    /** 改游戏密码（改成原密码，服务器状态不变）：服务器推一条带 IP 的“修改密码”安全信息 */
    static void changePassword() {
        ApiRequests.fetch(AtomRetBean.class, "accountOperate", "type", "1", "data", "player002#game002").blockingFirst();
    }

    static void unbind(String bindId) throws Exception {
        ApiRequests.fetch(AtomRetBean.class, "unbindAccount", "bindId", bindId, "password", "game002").blockingFirst();
        Hosts.settle(500);
        service.disconnectMqtt();
    }

    private static AqMsgAdapter.RowHolder row(ListView lv, int position) {
        return (AqMsgAdapter.RowHolder) lv.getAdapter().getView(position, null, lv).getTag();
    }

    @Test
    public void pushedMessagesListNewestFirstTapOpensDetailClearKeepsDefault() throws Exception {
        MainActivity main = signedInWithPush();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tag_home");
        home.msgImage.performClick();
        ActivityController<GlSecurityAqMsg> ctl = Robolectric.buildActivity(GlSecurityAqMsg.class, shadowOf(main).getNextStartedActivity()).setup();
        GlSecurityAqMsg list = ctl.get();
        ListView lv = list.findViewById(R.id.lv_aqMsg);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("系统消息", row(lv, 0).titleView.getText().toString());
        int unread = AppConfig3.getAqCount();

        String bindId = bindPlayer002();
        try {
            changePassword();
            // 列表开着：新消息的广播刷新它，城市由 IP 查得
            assertTrue(Hosts.settleUntil(() -> lv.getAdapter().getCount() == 3
                    && "本机".equals(((HashMap<?, ?>) lv.getAdapter().getItem(0)).get("CITY")), 5000));
            assertEquals("安全信息", row(lv, 0).titleView.getText().toString());
            assertEquals("player002  地点：本机", row(lv, 0).contentView.getText().toString());
            assertEquals("游戏公告", row(lv, 1).titleView.getText().toString());
            assertEquals("您的游戏账号 player002 已绑定到本机", row(lv, 1).contentView.getText().toString());
            assertEquals(View.VISIBLE, row(lv, 0).dotView.getVisibility());
            assertEquals(unread + 2, AppConfig3.getAqCount());

            // 点最新的一条：未读数减一，反馈点击，打开详情，详情页标为已读
            int mark = Hosts.log().length();
            lv.performItemClick(null, 0, 0);
            assertEquals(unread + 1, AppConfig3.getAqCount());
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertEquals(GlSecurityPushInfoMore.class.getName(), opened.getComponent().getClassName());
            GlSecurityPushInfoMore detail = Robolectric.buildActivity(GlSecurityPushInfoMore.class, opened).setup().get();
            assertEquals("player002", detail.loginAccount.getText().toString());
            assertEquals("安全信息", detail.showType.getText().toString());
            RecyclerView rows = detail.lvAddAccount;
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            String[][] expected = {{"操作", "修改密码"}, {"时间", opened.getStringExtra("LoginDate")}, {"地点", "本机"}, {"IP    ", "127.0.0.1"}};
            for (int i = 0; i < expected.length; i++) {
                View item = rows.getLayoutManager().findViewByPosition(i);
                assertEquals(expected[i][0], ((TextView) item.findViewById(R.id.detail_title)).getText().toString());
                assertEquals(expected[i][1], ((TextView) item.findViewById(R.id.detail_detail)).getText().toString());
            }
            Hosts.settle(300);
            assertTrue(Hosts.log().substring(mark).matches("(?s).*standin msgFeedback \\{[^}]*\\bmsgKind=2[,}].*"));
            ctl.pause().resume();
            assertEquals(View.INVISIBLE, row(lv, 0).dotView.getVisibility());
            assertEquals(View.VISIBLE, row(lv, 1).dotView.getVisibility());

            // 清空：只留默认消息，未读数归零；再清空时默认消息不能删
            list.getTitleBar().getTvRight().performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Hosts.settle(100);
            assertEquals("消息已删除成功", ShadowToast.getTextOfLatestToast());
            assertEquals(1, lv.getAdapter().getCount());
            assertEquals("系统消息", row(lv, 0).titleView.getText().toString());
            assertEquals(0, AppConfig3.getAqCount());
            list.getTitleBar().getTvRight().performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Hosts.settle(100);
            assertEquals("默认消息不能删除", ShadowToast.getTextOfLatestToast());
        } finally {
            unbind(bindId);
        }
    }
}
