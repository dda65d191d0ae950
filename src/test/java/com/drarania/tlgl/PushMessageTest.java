/* The push service after sign-in: a message the server publishes for this device is stored, notified and broadcast once. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarania.tlgl.bean.AtomRetBean;
import com.drarania.tlgl.common.sqLite.DBLogic;
import com.drarania.tlgl.mqtt.MqttPushService;
import com.drarania.tlgl.ui.activity.GlCommonWebViewActivity;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiRequests;
import unnamed.AppConfig3;
import unnamed.HashUtil;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void bindingMessageIsStoredNotifiedAndBroadcastOnce() throws Exception {
        LoginTest.loginWith("13800000001", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MqttPushService.class.getName(), started.getComponent().getClassName());
        MqttPushService service = Robolectric.buildService(MqttPushService.class, started).create().startCommand(0, 1).get();
        assertTrue(Hosts.settleUntil(Hosts::pushConnected, 10000));
        Hosts.settle(500);

        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.ixraro.new.msg"));
        DBLogic db = new DBLogic(app);
        int before = db.getDb().countRows("select * from t_push_info", new String[0]);

        // 绑定一个游戏账号：服务器向本机的主题发出“账号绑定”消息
        String out = serverOutput(() -> {
            ApiRequests.fetch(AtomRetBean.class, "cerUser", "account", "player002", "password", "game002").blockingFirst();
            ApiRequests.fetch(AtomRetBean.class, "getCode", "accountId", "1000000002").blockingFirst();
        });
        Matcher code = Pattern.compile("code (\\d{6})").matcher(out);
        assertTrue(out, code.find());
        ApiRequests.fetch(AtomRetBean.class, "requestCer2", "data", "#" + code.group(1), "accountId", "1000000002").blockingFirst();
        String pushed = serverOutput(() -> {
            Object added = ApiRequests.<AtomRetBean>fetch(AtomRetBean.class, "requestAdd", "accountId", "1000000002").blockingFirst();
            bindId = new Gson().toJson(added).replaceAll(".*\"BINDID\":\"([^\"]+)\".*", "$1");
        });
        Matcher m = Pattern.compile("standin push to (\\S+): (.*)").matcher(pushed);
        assertTrue(pushed, m.find());
        assertEquals(AppConfig3.getPushId(), m.group(1));
        String payload = m.group(2);
        Hosts.settle(1500);

        assertEquals(before + 1, db.getDb().countRows("select * from t_push_info", new String[0]));
        assertTrue(!db.isPayloadNew(HashUtil.hash(payload)));
        assertTrue(broadcasts.contains("com.ixraro.new.msg"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().stream().filter(n ->
                String.valueOf(n.extras.getCharSequence("android.text")).contains("player002")).findFirst().get();

        // 点通知：NotificationBroadcastReceiver 打开消息页
        shadowOf(app).clearNextStartedActivities();
        shown.contentIntent.send();
        Hosts.settle(300);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GlCommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
        GlCommonWebViewActivity page = Robolectric.buildActivity(GlCommonWebViewActivity.class, opened).setup().get();
        Hosts.settle(300);
        String url = shadowOf((WebView) page.webView.getView()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/glmessage.html"));
        assertTrue(WebPageTest.served(url).contains("<h3>安全消息</h3>"));

        // 同一载荷再到一次：不再存
        MqttClient again = new MqttClient("tcp://127.0.0.1:" + Hosts.brokerPort, "test-again", new MemoryPersistence());
        again.connect();
        again.publish(m.group(1), new MqttMessage(payload.getBytes(StandardCharsets.UTF_8)));
        again.disconnect();
        again.close();
        Hosts.settle(1500);
        assertEquals(before + 1, db.getDb().countRows("select * from t_push_info", new String[0]));

        // 还原：解绑，断开推送
        ApiRequests.fetch(AtomRetBean.class, "unbindAccount", "bindId", bindId, "password", "game002").blockingFirst();
        Hosts.settle(500);
        service.disconnectMqtt();
    }

    String bindId;

    interface Step {
        void run() throws Exception;
    }

    static String serverOutput(Step step) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }
}
