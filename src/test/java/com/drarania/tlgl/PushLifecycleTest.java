/*
 * The push service's life as Android drives it: a boot broadcast starts it, a connection the broker
 * drops comes back by itself, and a network that goes and returns reaches the main screen, which
 * re-runs the update check that failed while the server could not be reached.
 */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.drarania.tlgl.mqtt.MqttPushService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import unnamed.ApiEnvConfig;
import unnamed.AppConfig3;
import unnamed.RequestRegistry;

@RunWith(RobolectricTestRunner.class)
public class PushLifecycleTest {

    @Test
    public void bootStartsPushServiceAndDroppedConnectionComesBack() throws Exception {
        LoginTest.loginWith("13800000001", "abc12345");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MqttPushService.class.getName(), started.getComponent().getClassName());

        MqttPushService service = Robolectric.buildService(MqttPushService.class, started).create().startCommand(0, 1).get();
        try {
            Hosts.settleUntil(Hosts::pushConnected, 10000);
            MqttClient first = MqttPushService.mqttClient;
            assertTrue(first.isConnected());
            // 保活：每 15 分钟以 KEEP_ALIVE 重启服务
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            assertEquals(MqttPushService.keepAliveAction,
                    shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());

            // 另一连接以同一 clientId 登入，broker 断开服务的连接；服务自行重连，又把它挤掉
            MqttClient other = new MqttClient("tcp://127.0.0.1:" + Hosts.brokerPort, AppConfig3.getPushId(), new MemoryPersistence());
            other.connect();
            Hosts.settleUntil(() -> MqttPushService.mqttClient != first && Hosts.pushConnected() && !other.isConnected(), 10000);
            assertNotSame(first, MqttPushService.mqttClient);
            assertTrue(MqttPushService.mqttClient.isConnected());
            assertFalse(other.isConnected());
            other.close();
        } finally {
            service.disconnectMqtt();
        }
    }

    @Test
    public void returningNetworkRerunsTheUpdateCheckOnMainScreen() throws Exception {
        Intent toMain = shadowOf(LoginTest.loginWith("13800000001", "abc12345")).getNextStartedActivity();
        ApiEnvConfig env = ApiEnvConfig.getInstance();
        String address = env.serverAddress;
        try {
            // 主页打开时服务器连不上：更新检查失败
            env.serverAddress = "http://127.0.0.1:1/";
            Robolectric.buildActivity(MainActivity.class, toMain).setup();
            Hosts.settle(1000);
            env.serverAddress = address;
            Hosts.server.publishRelease(2, "1.1.0", "修复若干问题");

            Application app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Hosts.settle(200);
            assertFalse(RequestRegistry.isNetworkAvailable);

            // 网络恢复：系统回调 NetworkStateCallback，主页重新检查更新并提示新版本
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            assertTrue(RequestRegistry.isNetworkAvailable);
            Hosts.settleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_version) != null, 10000);
            Dialog upgrade = ShadowDialog.getLatestDialog();
            assertEquals("1.1.0", ((TextView) upgrade.findViewById(R.id.tv_version)).getText().toString());
        } finally {
            env.serverAddress = address;
            RequestRegistry.isNetworkAvailable = true;
            Hosts.server.publishRelease(0, null, null);
        }
    }
}
