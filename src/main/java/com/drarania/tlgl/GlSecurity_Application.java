/*
 * Application subclass that keeps a static handle to the live instance and, at process start, sets
 * up networking, two notification channels, broadcast receivers, crash reporting and the X5 web
 * engine. onCreate sets instance first, because the background receiver task and the static
 * helpers read it through getInstance or getAppInstance. onTerminate unregisters the receivers
 * under the same SDK check used to register them. getGlUser and getXmppUser share the static
 * AppFlags.glUser cache and fill it through ZZBUtil.loadGlUser when it is empty.
 */
package com.drarania.tlgl;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.baidu.mobstat.StatService;
import com.drarania.tlgl.bean.GlUserBean;
import com.drarania.tlgl.bean.XmppUserBean;
import com.drarania.tlgl.broadcast.BroadcastInfoReceiver;
import com.drarania.tlgl.broadcast.NotificationBroadcastReceiver;
import com.drarania.tlgl.common.BaseApplication;
import com.drarania.tlgl.mqtt.MqttPushService;
import com.drarania.tlgl.utils.ZZBUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

import unnamed.AppFlags;
import unnamed.StringUtils;
import unnamed.ThreadPoolHolder;
import unnamed.ToastUtil;
import unnamed.ApiRequests;
import unnamed.NotificationChannelUtil;
import unnamed.LogUtils;

public class GlSecurity_Application extends BaseApplication {
    /**
     * Set in onCreate and cleared in onTerminate, so it is null before startup and after
     * termination.
     */
    public static GlSecurity_Application instance;

    public ShowNoteReceiver showNoteReceiver;// 显示Note信息的广播接收者

    public BroadcastInfoReceiver broadcastInfoReceiver;// 开机及网络变化广播接收者

    public NotificationBroadcastReceiver notificationReceiver;// 通知广播

    /**
     * Filled lazily by getXmppUser and replaceable through setXmppUser; it stays null until a user
     * with a non-empty cyj id is found.
     */
    public XmppUserBean xmppUser;// XMPP用户

    public static GlSecurity_Application getInstance() {
        return instance;
    }

    public static GlSecurity_Application getAppInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded when onCreate runs.
        MultiDex.install(this);
    }

    /**
     * 初始化百度统计
     */
    public static void initStatService() {
        // 初始化（百度统计）
        ThreadPoolHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a pool thread and reads the static instance, which is null if
                // initStatService is called before onCreate has run.
                StatService.setAuthorizedState(getAppInstance(), true);
                StatService.start(getAppInstance());
                StatService.autoTrace(getAppInstance(), true, false);
            }
        });
    }

    public static void handleMqttPushService(MqttPushService ms) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the steps below because the background task started by registerReceivers
        // reads it through getInstance.
        instance = this;
        // 初始化网络
        ApiRequests.initNetwork(this);

        // 创建通知渠道
        NotificationChannelUtil
                .createChannel(this, "comcyjtlgl_channel_01", "【云帆+归来版】通知", NotificationManager.IMPORTANCE_HIGH);
        // 创建后台服务通知渠道
        NotificationChannelUtil.createChannel(this, "comcyjtlgl_channel_02",
                "后台服务", NotificationManager.IMPORTANCE_LOW, false, false);


        // 注册广播
        registerReceivers();

        // 初始化X5内核环境
        initX5Environment();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showNoteReceiver);
        // Same API 24 gate as in registerReceivers, so the two system receivers are unregistered
        // only where they were registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(broadcastInfoReceiver);
            unregisterReceiver(notificationReceiver);
        }
        instance = null;
    }

    /**
     * 注册若干广播
     */
    public final void registerReceivers() {
        // Registration runs on the shared pool, so onCreate returns before the receivers exist and
        // the receiver fields are assigned from the worker thread.
        ThreadPoolHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 注册本地广播显示消息
                showNoteReceiver = new ShowNoteReceiver();
                IntentFilter noteFilter = new IntentFilter();
                noteFilter.addAction("com.changyougl.asmack.show.note");
                LocalBroadcastManager.getInstance(GlSecurity_Application.getInstance()).registerReceiver(showNoteReceiver, noteFilter);
                // 注册系统广播
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 开机及网络变化广播
                    broadcastInfoReceiver = new BroadcastInfoReceiver();
                    // On API 24 and up, apps targeting that level no longer get
                    // CONNECTIVITY_ACTION through manifest-declared receivers, so this one is
                    // registered at runtime.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_BOOT_COMPLETED);
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    registerReceiver(broadcastInfoReceiver, filter);
                    // 注册通知广播
                    notificationReceiver = new NotificationBroadcastReceiver();
                    // A fresh filter is built so the notification receiver gets only boot
                    // broadcasts and no connectivity changes.
                    filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_BOOT_COMPLETED);
                    registerReceiver(notificationReceiver, filter);
                }
                // 崩溃捕获
                try {
                    // Any exception from crash-report setup is caught and printed, so it cannot
                    // escape the pool thread.
                    CrashReport.initCrashReport(getAppInstance(), "YOUR_BUGLY_APP_ID", false);
                    String model = android.os.Build.MODEL; // 手机型号
                    CrashReport.setDeviceModel(getAppInstance(), model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public GlUserBean getGlUser() {
        // Loads only when the shared static cache is empty; the result can still be null if
        // loading finds no user.
        if (AppFlags.glUser == null) {
            ZZBUtil.loadGlUser(this);
        }
        return AppFlags.glUser;
    }

    public XmppUserBean getXmppUser() {
        if (xmppUser == null) {
            if (AppFlags.glUser == null) {
                ZZBUtil.loadGlUser(this);
            }
            GlUserBean user = AppFlags.glUser;
            // The XMPP user is built only for a user with a non-empty cyj id; otherwise null is
            // returned and the lookup runs again on the next call.
            if (user != null && StringUtils
                    .isNotEmpty(user.getCyjId())) {
                xmppUser = ZZBUtil.getXmppUser(this, AppFlags.glUser.getCyjId());
            }
        }
        return xmppUser;
    }

    public void setXmppUser(XmppUserBean xmppUser) {
        this.xmppUser = xmppUser;
    }

    /**
     * 显示消息的广播接收者
     */
    public class ShowNoteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Shows the "msg" string extra as a toast; any exception is printed and swallowed,
                // so a malformed broadcast does not crash the receiver.
                ToastUtil.show(intent.getStringExtra("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化X5内核环境
     */
    public final void initX5Environment() {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // These settings are passed before initX5Environment so that they apply to that
            // initialization.
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(map);
            // 允许在非WiFi网络下下载X5内核
            QbSdk.setDownloadWithoutWifi(true);

            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean arg0) {
                    LogUtils.debug("app", " onViewInitFinished is " + arg0);
                }

                @Override
                public void onCoreInitFinished() {
                }
            };

            // Uses the application context and reports through cb, which only logs the view-init
            // result.
            QbSdk.initX5Environment(getApplicationContext(), cb);
        } catch (Exception e) {
            e.printStackTrace();
            // 强制使用系统WebView
            QbSdk.forceSysWebView();
        }
    }
}
